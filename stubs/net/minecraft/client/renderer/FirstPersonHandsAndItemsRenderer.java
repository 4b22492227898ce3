// Stand-in of Minecraft 26.3's FirstPersonHandsAndItemsRenderer: places each arm and keeps its final pose.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

public class FirstPersonHandsAndItemsRenderer {
    public final Matrix4f mainHandPose = new Matrix4f(), offHandPose = new Matrix4f();

    public void submitHandsWithItems(float partialTicks, PoseStack poseStack, SubmitNodeCollector collector,
                                     PlayerRenderState player, FirstPersonHandsAndItemsRenderState state) {
        for (InteractionHand hand : InteractionHand.values()) {
            boolean main = hand == InteractionHand.MAIN_HAND;
            poseStack.pushPose();
            submitArmWithItem(player, state, partialTicks, state.xRot, hand, main ? state.attackAnim : 0f,
                    main ? state.mainHandItem : state.offhandItem, 0f, poseStack, collector, 0xF000F0);
            poseStack.popPose();
        }
    }

    /**
     * This method only stores the arm's final pose. The stack, light, pitch and collector go
     * unused, and equip progress always arrives as zero, whereas Minecraft submits the arm and
     * item models with the equip animation.
     */
    private void submitArmWithItem(PlayerRenderState player, FirstPersonHandsAndItemsRenderState state, float partialTicks,
                                   float xRot, InteractionHand hand, float swingProgress, ItemStack stack, float equipProgress,
                                   PoseStack poseStack, SubmitNodeCollector collector, int light) {
        float side = hand == InteractionHand.MAIN_HAND ? 1f : -1f;
        float swing = (float) Math.sin(swingProgress * Math.PI);
        // the vanilla arm: rest position, then the swing arc
        poseStack.translate(side * 0.56f, -0.52f - equipProgress * 0.6f, -0.72f);
        poseStack.translate(-side * 0.4f * swing, 0.2f * swing, -0.2f * swing);
        poseStack.rotateDegrees(Axis.YP, side * 45f * swing);
        (hand == InteractionHand.MAIN_HAND ? mainHandPose : offHandPose).set(poseStack.last().pose());
    }
}
