// Stand-in of Minecraft 26.3's CameraEntityRenderState: what view bobbing and hurt tilt read.
package net.minecraft.client.renderer.state.level;

public class CameraEntityRenderState {
    public boolean isPlayer;
    public float hurtTime, hurtDuration = 10f, backwardsInterpolatedWalkDistance, bob;
}
