// Stand-in of Minecraft 26.3's LocalPlayer: moves as the session says, swings, walks and gets hurt.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public double moveX, moveY, moveZ;
    public int swingTime = -1;
    public float walkDist, bob;

    public LocalPlayer(Level level) { super(level, "Player"); }

    public void sendOverlayMessage(Component message) { Minecraft.getInstance().gui.overlayMessage = message; }

    /**
     * This swing takes no hand and sends nothing to the server, unlike Minecraft's swing, which
     * takes an InteractionHand and sends a swing packet.
     */
    public void swing() { swingTime = 0; }

    public float getAttackAnim(float partialTick) { return swingTime < 0 ? 0f : Math.min(1f, (swingTime + partialTick) / 6f); }

    public void tick() {
        xo = getX(); yo = getY(); zo = getZ();
        setPos(xo + moveX, yo + moveY, zo + moveZ);
        float walked = (float) Math.sqrt(moveX * moveX + moveZ * moveZ);
        walkDist += walked * 0.6f;
        bob += ((onGround ? Math.min(0.1f, walked) : 0f) - bob) * 0.4f;
        moveX = moveY = moveZ = 0;
        if (hurtTime > 0) hurtTime--;
        if (swingTime >= 0 && ++swingTime >= 6) swingTime = -1;
    }
}
