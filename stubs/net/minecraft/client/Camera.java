// Stand-in of Minecraft 26.3's Camera: follows the player each frame, 4 blocks behind when detached.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    public boolean detached;
    private Vec3 position = Vec3.ZERO;
    private float yRot, xRot, fov;
    private Entity entity;

    public void setup(Minecraft minecraft, float partialTick) {
        entity = minecraft.player;
        yRot = entity.getYRot();
        xRot = entity.getXRot();
        double eyeX = entity.xo + (entity.getX() - entity.xo) * partialTick;
        // Eye height is fixed at 1.62 and the 4-block back-off ignores blocks; Minecraft uses the
        // entity's eye height and clips against terrain.
        double eyeY = entity.yo + (entity.getY() - entity.yo) * partialTick + 1.62;
        double eyeZ = entity.zo + (entity.getZ() - entity.zo) * partialTick;
        double back = detached ? 4.0 : 0.0;
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        position = new Vec3(eyeX + Math.sin(yaw) * Math.cos(pitch) * back, eyeY + Math.sin(pitch) * back,
                eyeZ - Math.cos(yaw) * Math.cos(pitch) * back);
        fov = calculateFov(partialTick);
    }

    private float calculateFov(float partialTick) { return Minecraft.getInstance().options.fov().get(); }

    public float getFov() { return fov; }
    public Vec3 position() { return position; }
    public float yRot() { return yRot; }
    public float xRot() { return xRot; }
    public boolean isDetached() { return detached; }
    public Entity entity() { return entity; }
}
