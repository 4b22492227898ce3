package com.belrevo.visuals.mixin;

import com.belrevo.visuals.config.DustConfig;
import com.mojang.blaze3d.platform.FramerateLimitTracker;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Throttles the framerate target while the game window is not focused.
 * This runs at the end of {@code FramerateLimitTracker.getFramerateLimit} so
 * the returned limit is clamped to 24 FPS whenever
 * {@code Minecraft.isWindowActive()} is false.
 */
@Mixin(FramerateLimitTracker.class)
public class MinecraftMixin {
    /**
     * Hooks at RETURN so the cap is applied after the vanilla limit has been computed.
     */
    @Inject(method = "getFramerateLimit", at = @At("RETURN"), cancellable = true)
    private void dust$unfocusedThrottle(CallbackInfoReturnable<Integer> cir) {
        DustConfig cfg = DustConfig.get();
        Minecraft mc = Minecraft.getInstance();
        if (!cfg.masterEnabled) return;
        if (!cfg.unfocusedFpsThrottle) return;
        // The instance can be absent early in startup, so no throttle applies then.
        if (mc == null) return;
        if (!mc.isWindowActive()) {
            // Math.min keeps a user limit already below 24 rather than raising it.
            cir.setReturnValue(Math.min(cir.getReturnValue(), 24));
        }
    }
}
