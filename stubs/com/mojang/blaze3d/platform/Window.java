// Stand-in of Minecraft 26.3's Window: only its GUI-scaled size (the session's `size`).
package com.mojang.blaze3d.platform;

public class Window {
    /**
     * Fixed fields here; the game's Window derives them from framebuffer size and GUI scale.
     */
    public int guiScaledWidth = 960, guiScaledHeight = 540;

    public int getGuiScaledWidth() { return guiScaledWidth; }
    public int getGuiScaledHeight() { return guiScaledHeight; }
}
