package com.belrevo.visuals.mixin;

import com.belrevo.visuals.config.DustConfig;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.ScreenEffectRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Low Fire: draws the first-person fire overlay lower on the screen.
 */
@Mixin(ScreenEffectRenderer.class)
public class LowFireMixin {

    /**
     * Runs at HEAD on the overlay's fresh pose stack, so the shift sits under vanilla's own placement of both
     * flames.
     */
    @Inject(method = "submitFire", at = @At("HEAD"))
    private static void dust$lowFire(PoseStack poseStack, SubmitNodeCollector collector, TextureAtlasSprite sprite,
                                     CallbackInfo ci) {
        DustConfig cfg = DustConfig.get();
        // Both the master switch and Low Fire must be on; with either off the stack is left
        // exactly as vanilla gets it.
        if (!cfg.masterEnabled || !cfg.lowFire) return;
        // Moves the overlay 0.3 down in its own space; both flames are placed after this and
        // inherit the shift.
        poseStack.translate(0f, -0.3f, 0f);
    }
}
