// Stand-in of Minecraft 26.3's Level: clock, rain and thunder as the session sets them.
package net.minecraft.world.level;

public abstract class Level {
    private final boolean clientSide;
    public long clockTime = 6000L;
    public float rainLevel, thunderLevel;

    protected Level(boolean clientSide) { this.clientSide = clientSide; }

    public boolean isClientSide() { return clientSide; }
    public long getDefaultClockTime() { return clockTime; }
    /**
     * partialTick is ignored, while Minecraft blends in the last tick's value.
     */
    public float getRainLevel(float partialTick) { return rainLevel; }
    public float getThunderLevel(float partialTick) { return thunderLevel; }
}
