package com.belrevo.visuals.mixin;

import com.belrevo.visuals.config.DustConfig;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Minimal View Bob: the walking bob is kept but scaled down.
 */
@Mixin(GameRenderer.class)
public class ViewBobMixin {

    /**
     * Only meaningful between the HEAD and RETURN of a single bobView call.
     */
    @Unique
    private float dust$fullBob;

    /**
     * Scales the bob strength for this call only; vanilla then bobs by the smaller amount.
     */
    @Inject(method = "bobView", at = @At("HEAD"))
    private void dust$minimalViewBob(CameraRenderState cameraState, PoseStack poseStack, CallbackInfo ci) {
        // Saved before the switch check, so RETURN always writes back a real value, unchanged when
        // the feature is off.
        dust$fullBob = cameraState.entityRenderState.bob;
        DustConfig cfg = DustConfig.get();
        if (!cfg.masterEnabled || !cfg.minimalViewBob) return;
        // Keeps 35% of the bob, e.g. a strength of 1.0 becomes 0.35 for this call.
        cameraState.entityRenderState.bob *= 0.35f;
    }

    /**
     * The frame's state is shared with the hand's bob, so the full strength is put back and a second call is not
     * reduced twice.
     */
    @Inject(method = "bobView", at = @At("RETURN"))
    private void dust$restoreViewBob(CameraRenderState cameraState, PoseStack poseStack, CallbackInfo ci) {
        cameraState.entityRenderState.bob = dust$fullBob;
    }
}
