// Stand-in of Minecraft 26.3's Entity: position, rotation, ground and fire as the session sets them.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    public double xo, yo, zo;
    protected Vec3 position = Vec3.ZERO;
    protected float yRot, xRot;
    public boolean onGround = true, onFire;
    private final Level level;
    private final String name;

    protected Entity(Level level, String name) { this.level = level; this.name = name; }

    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public Vec3 position() { return position; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public boolean onGround() { return onGround; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    /**
     * The height is fixed at 1.8 for every entity, whereas Minecraft reads it from each entity's
     * dimensions.
     */
    public float getBbHeight() { return 1.8f; }
    public Component getName() { return Component.literal(name); }
    public Level level() { return level; }
    public boolean isOnFire() { return onFire; }
    public float distanceTo(Entity other) { return (float) position.distanceTo(other.position); }
}
