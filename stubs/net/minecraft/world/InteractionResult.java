// Stand-in of Minecraft 26.3's InteractionResult: the three outcomes an attack callback gives.
package net.minecraft.world;

public enum InteractionResult { SUCCESS, FAIL, PASS }
