// Stand-in of Fabric API's LevelRenderEvents: the submit-collecting pass of the level render.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

public final class LevelRenderEvents {
    public static final Event<CollectSubmits> COLLECT_SUBMITS = new Event<>(listeners -> context -> {
        for (CollectSubmits listener : listeners) listener.collectSubmits(context);
    });

    private LevelRenderEvents() {}

    @FunctionalInterface
    public interface CollectSubmits {
        void collectSubmits(LevelRenderContext context);
    }
}
