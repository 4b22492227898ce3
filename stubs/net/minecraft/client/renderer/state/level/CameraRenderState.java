// Stand-in of Minecraft 26.3's CameraRenderState.
package net.minecraft.client.renderer.state.level;

public class CameraRenderState {
    public final CameraEntityRenderState entityRenderState = new CameraEntityRenderState();
}
