// Stand-in of Minecraft 26.3's KeyMapping: clicks counted, held state kept, looked up by key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    public static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final InputConstants.Type type;
    private final int key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name; this.type = type; this.key = key;
        ALL.add(this);
    }

    public String getName() { return name; }
    public boolean isDown() { return down; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** A key went down (click) or up, for every mapping bound to it. */
    public static void set(InputConstants.Type type, int key, boolean down) {
        for (KeyMapping m : ALL) {
            if (m.type != type || m.key != key) continue;
            if (down && !m.down) m.clickCount++;
            m.down = down;
        }
    }

    public record Category(Identifier id) {
        public static final Category MISC = new Category(Identifier.withDefaultNamespace("misc"));
    }
}
