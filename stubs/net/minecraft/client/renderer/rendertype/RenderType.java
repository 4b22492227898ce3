// Stand-in of Minecraft 26.3's RenderType: a name and whether it draws lines or quads.
package net.minecraft.client.renderer.rendertype;

public record RenderType(String name, boolean lines) {}
