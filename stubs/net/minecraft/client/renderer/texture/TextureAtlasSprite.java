// Stand-in of Minecraft 26.3's TextureAtlasSprite: a name only, there are no textures.
package net.minecraft.client.renderer.texture;

public record TextureAtlasSprite(String name) {}
