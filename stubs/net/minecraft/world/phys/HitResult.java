// Stand-in of Minecraft 26.3's HitResult.
package net.minecraft.world.phys;

public abstract class HitResult {}
