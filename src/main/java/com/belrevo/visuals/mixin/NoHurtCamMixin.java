package com.belrevo.visuals.mixin;

import com.belrevo.visuals.config.DustConfig;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * No Hurt Cam: drops the camera's damage tilt.
 */
@Mixin(GameRenderer.class)
public class NoHurtCamMixin {

    /**
     * Cancelling at HEAD skips the whole tilt; the hurt state itself is left alone.
     */
    @Inject(method = "bobHurt", at = @At("HEAD"), cancellable = true)
    private void dust$noHurtCam(CameraRenderState cameraState, PoseStack poseStack, CallbackInfo ci) {
        DustConfig cfg = DustConfig.get();
        // With either switch off, vanilla tilts the camera as usual.
        if (!cfg.masterEnabled || !cfg.noHurtCam) return;
        // The config is read on every call, so toggling takes effect on the next frame.
        ci.cancel();
    }
}
