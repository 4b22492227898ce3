// Stand-in of Minecraft 26.3's PlayerRenderState: handed through, read by nothing here.
package net.minecraft.client.renderer.state.level;

public class PlayerRenderState {}
