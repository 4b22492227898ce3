// Stand-in of Minecraft 26.3's PlayerRenderState.
package net.minecraft.client.renderer.state.level;

public class PlayerRenderState {
    public String name = "";
}
