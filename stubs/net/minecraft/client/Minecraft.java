// Stand-in of Minecraft 26.3's Minecraft: the client's parts, a client tick and nothing more.
package net.minecraft.client;

import com.mojang.blaze3d.platform.FramerateLimitTracker;
import com.mojang.blaze3d.platform.Window;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance;
    public final Font font = new Font();
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public final Gui gui = new Gui(this);
    public ClientLevel level = new ClientLevel();
    public LocalPlayer player = new LocalPlayer(level);
    public HitResult hitResult;
    public boolean windowActive = true;
    private final Window window = new Window();
    private final User user = new User("Player");
    private final FramerateLimitTracker framerateLimitTracker = new FramerateLimitTracker();

    public Minecraft() { instance = this; }

    public static Minecraft getInstance() { return instance; }

    // Frames are drawn at the frame-rate limit.
    public int getFps() { return framerateLimitTracker.getFramerateLimit(); }
    public User getUser() { return user; }
    public boolean isWindowActive() { return windowActive; }
    public Window getWindow() { return window; }
    /**
     * Partial tick is always 1 here, so interpolation lands on the current tick; Minecraft's
     * DeltaTracker gives the fraction elapsed between ticks.
     */
    public DeltaTracker getDeltaTracker() { return runsNormally -> 1f; }
    public FramerateLimitTracker getFramerateLimitTracker() { return framerateLimitTracker; }

    public void tick() {
        if (player != null) player.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
