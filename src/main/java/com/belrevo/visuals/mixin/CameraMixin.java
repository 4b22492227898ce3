package com.belrevo.visuals.mixin;

import com.belrevo.visuals.DustVisualsMod;
import com.belrevo.visuals.config.DustConfig;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Smooth zoom: blends the returned FOV toward a zoomed-in target
 * (30% of the base FOV, but never below 18) by the current zoom blend.
 */
@Mixin(Camera.class)
public class CameraMixin {

    /**
     * Runs at RETURN so the vanilla FOV, including any other effects already applied, is the base
     * that gets blended toward the zoom target.
     */
    @Inject(method = "calculateFov", at = @At("RETURN"), cancellable = true)
    private void dust$smoothZoomFov(float partialTick, CallbackInfoReturnable<Float> cir) {
        DustConfig cfg = DustConfig.get();
        if (!cfg.masterEnabled || !cfg.smoothZoom) return;
        float blend = DustVisualsMod.zoomBlend;
        // Below this blend the zoom is treated as fully released and the vanilla value is kept
        // unchanged.
        if (blend <= 0.005f) return;

        float base = cir.getReturnValue();
        // Example: base 70 gives target 21; base 50 gives 15, raised to 18.
        float target = Math.max(18f, base * 0.3f);
        cir.setReturnValue(base + (target - base) * blend);
    }
}
