package com.belrevo.visuals.mixin;

import com.belrevo.visuals.config.DustConfig;

import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Overrides the client's view of {@code getDefaultClockTime},
 * {@code getRainLevel} and {@code getThunderLevel} with values
 * driven by the user's Time Changer / Weather Changer settings.
 *
 * Hooks at HEAD with {@code cancellable=true}; the mixin casts {@code (Level)(Object)this}
 * and checks {@code isClientSide()} so only client-side levels are affected.
 */
@Mixin(Level.class)
public abstract class ClientLevelMixin {

    /**
     * Cancelling at HEAD replaces the returned time only; the level's stored time is never
     * written.
     */
    @Inject(method = "getDefaultClockTime", at = @At("HEAD"), cancellable = true)
    private void dust$customTime(CallbackInfoReturnable<Long> cir) {
        Level self = (Level)(Object)this;
        // Server-side levels share this class, so returning early keeps their time untouched.
        if (!self.isClientSide()) return;
        DustConfig cfg = DustConfig.get();
        if (!cfg.masterEnabled || !cfg.timeChanger) return;
        long t;
        // Any unrecognised or misspelled name falls to the default case and yields the Sunset
        // value.
        switch (cfg.customTime) {
            case "Dawn":     t = 23200L; break;
            case "Noon":     t = 6000L;  break;
            case "Midnight": t = 18000L; break;
            case "Sunset":
            default:         t = 12750L; break;
        }
        cir.setReturnValue(t);
    }

    @Inject(method = "getRainLevel", at = @At("HEAD"), cancellable = true)
    private void dust$customRain(float delta, CallbackInfoReturnable<Float> cir) {
        Level self = (Level)(Object)this;
        if (!self.isClientSide()) return;
        DustConfig cfg = DustConfig.get();
        if (!cfg.masterEnabled || !cfg.weatherChanger) return;
        // Every value other than "Clear", including "Thunder", reports full rain, which thunder
        // also needs.
        cir.setReturnValue("Clear".equals(cfg.customWeather) ? 0.0f : 1.0f);
    }

    @Inject(method = "getThunderLevel", at = @At("HEAD"), cancellable = true)
    private void dust$customThunder(float delta, CallbackInfoReturnable<Float> cir) {
        Level self = (Level)(Object)this;
        if (!self.isClientSide()) return;
        DustConfig cfg = DustConfig.get();
        if (!cfg.masterEnabled || !cfg.weatherChanger) return;
        // Thunder level is 1 only for "Thunder"; "Rain" gives rain without thunder.
        cir.setReturnValue("Thunder".equals(cfg.customWeather) ? 1.0f : 0.0f);
    }
}
