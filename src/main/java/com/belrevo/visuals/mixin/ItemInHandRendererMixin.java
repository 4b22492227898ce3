/*
 * Runs at the start of the first-person arm-and-item submit call and edits its pose stack before
 * the method draws. With the master switch on, an optional user offset, uniform scale and Z tilt
 * are applied first, mirrored for the off hand. An optional extra swing is then layered on the
 * main hand only.
 */
package com.belrevo.visuals.mixin;

import com.belrevo.visuals.config.DustConfig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.FirstPersonHandsAndItemsRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Custom view-model transform + smooth swing for the first-person item.
 */
@Mixin(FirstPersonHandsAndItemsRenderer.class)
public class ItemInHandRendererMixin {

    @Inject(method = "submitArmWithItem", at = @At("HEAD"))
    private void dust$applyCustomViewModel(
            PlayerRenderState player,
            FirstPersonHandsAndItemsRenderState itemRenderState,
            float partialTicks,
            float xRot,
            InteractionHand hand,
            float swingProgress,
            ItemStack stack,
            float equipProgress,
            PoseStack poseStack,
            SubmitNodeCollector collector,
            int combinedLight,
            CallbackInfo ci) {

        DustConfig cfg = DustConfig.get();
        if (!cfg.masterEnabled) return;

        // Mirror factor: handX = 0.1 moves the main hand +0.1 and the off hand -0.1 on X, and the
        // tilt flips the same way.
        float side = (hand == InteractionHand.MAIN_HAND) ? 1f : -1f;

        if (cfg.customViewModel) {
            poseStack.translate(cfg.handX * side, cfg.handY, cfg.handZ);
            poseStack.scale(cfg.handScale, cfg.handScale, cfg.handScale);
            // Tilts within 0.01 degrees of zero skip the rotation entirely.
            if (Math.abs(cfg.handTilt) > 0.01f) {
                poseStack.rotateDegrees(Axis.ZP, cfg.handTilt * side);
            }
        }

        // Progress at or below 0.001 counts as no swing in progress, so idle frames are left
        // untouched.
        if (cfg.smoothSwing && swingProgress > 0.001f && hand == InteractionHand.MAIN_HAND) {
            // sin(progress·π) rises from 0 to 1 and back to 0, so Smooth and Push end at rest. At
            // progress 0.5, Smooth shifts by (0, -0.06, -0.08) and tilts -26 degrees.
            float s = (float) Math.sin(swingProgress * Math.PI);
            switch (cfg.swingMode) {
                case "Smooth":
                    poseStack.translate(0f, -0.06f * s, -0.08f * s);
                    poseStack.rotateDegrees(Axis.XP, -26f * s);
                    break;
                case "Push":
                    poseStack.translate(0f, 0f, -0.18f * s);
                    poseStack.rotateDegrees(Axis.XP, -14f * s);
                    break;
                case "Spin":
                    // Spin uses the raw progress instead of the sine, giving one full turn per
                    // swing: progress 0.25 gives 90 degrees.
                    poseStack.rotateDegrees(Axis.ZP, 360f * swingProgress);
                    break;
                case "Vanilla":
                // "Vanilla" and any unknown mode leave the vanilla swing untouched.
                default:
                    break;
            }
        }
    }
}
