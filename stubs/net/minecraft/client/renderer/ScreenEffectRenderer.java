// Stand-in of Minecraft 26.3's ScreenEffectRenderer: the first-person fire overlay, its top edge kept.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.joml.Vector3f;

public class ScreenEffectRenderer {
    private static final TextureAtlasSprite FIRE = new TextureAtlasSprite("fire_1");
    /** Top of the fire overlay in screen units (-1 bottom, 1 top); NaN when none was drawn. */
    public static float fireTop = Float.NaN;

    public void submit(Minecraft minecraft, SubmitNodeCollector collector) {
        fireTop = Float.NaN;
        if (!minecraft.gameRenderer.mainCamera().isDetached() && minecraft.player.isOnFire()) {
            submitFire(new PoseStack(), collector, FIRE);
        }
    }

    /**
     * Unlike Minecraft, which draws textured fire quads, this draws nothing and only records the
     * overlay's top edge.
     */
    private static void submitFire(PoseStack poseStack, SubmitNodeCollector collector, TextureAtlasSprite sprite) {
        for (int i = 0; i < 2; i++) {
            poseStack.pushPose();
            poseStack.translate(-(i * 2 - 1) * 0.24f, -0.3f, 0f);
            poseStack.rotateDegrees(Axis.YP, (i * 2 - 1) * 10f);
            fireTop = poseStack.last().pose().transformPosition(0f, 0.5f, 0f, new Vector3f()).y;
            poseStack.popPose();
        }
    }
}
