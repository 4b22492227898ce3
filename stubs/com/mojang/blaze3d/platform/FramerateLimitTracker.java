// Stand-in of Minecraft 26.3's FramerateLimitTracker: the options' limit, plainly.
package com.mojang.blaze3d.platform;

public class FramerateLimitTracker {
    public int framerateLimit = 120;

    /**
     * Always the set limit here; the game lowers it when minimized or idle.
     */
    public int getFramerateLimit() { return framerateLimit; }
}
