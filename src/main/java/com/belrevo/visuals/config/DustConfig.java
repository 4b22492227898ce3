/*
 * Keeps every user setting as a public field on one shared instance that is written to and read
 * from the config directory as a whole JSON object through Gson. Callers change fields on get()
 * directly and call save to persist them. load replaces the instance with the parsed file, writes
 * the defaults when no file exists, and falls back to defaults on any error. Because the class has
 * a no-argument constructor, Gson builds it through that constructor, so keys missing from the
 * file keep their field defaults.
 */
package com.belrevo.visuals.config;

import com.belrevo.visuals.theme.DustTheme;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.fabricmc.loader.api.FabricLoader;

/** Single config object persisted as JSON in config/dust_visuals.json. */
public final class DustConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Replaced by load and resetDefaults, so a caller that keeps an old get() result will not see
     * those changes; re-read get() instead.
     */
    private static DustConfig INSTANCE = new DustConfig();

    // core
    public boolean masterEnabled = true;
    public String themeId = "horizon";

    // world effects
    public boolean jumpCircles = true;
    public String jumpCircleMode = "Ripple";
    public float jumpCircleRadius = 1.35f;
    public boolean motionTrail = true;
    public int trailLength = 36;
    public float trailAlpha = 0.72f;
    public boolean orbitingOrbs = true;
    public String orbMode = "Cards";
    public int orbCount = 5;
    public float orbRadius = 1.15f;
    public float orbSpeed = 1.0f;
    public float orbSize = 0.24f;
    public boolean hitParticles = true;
    public String hitParticleMode = "Sparks";
    public int hitParticleCount = 14;
    public boolean killEffects = true;
    public String killEffectMode = "Star Nova";
    public boolean totemPopFx = true;
    public boolean angelWings = false;
    public float wingScale = 1.0f;
    public boolean chinaHat = false;
    public boolean glowingHalo = true;
    public boolean skyAurora = true;
    public boolean ambientParticles = true;
    public String ambientMode = "Stardust";
    public int ambientDensity = 24;
    public boolean timeChanger = false;
    public String customTime = "Sunset";
    public boolean weatherChanger = false;
    public String customWeather = "Clear";
    public boolean fullbright = false;

    // transforms
    public boolean customViewModel = true;
    public float handX = 0.08f;
    public float handY = -0.06f;
    public float handZ = -0.08f;
    public float handScale = 0.92f;
    public float handTilt = 6.0f;
    public boolean smoothSwing = true;
    public String swingMode = "Smooth";
    public boolean lowFire = true;
    public boolean noHurtCam = true;
    public boolean minimalViewBob = false;
    public boolean smoothZoom = true;

    // hud
    public boolean statusPill = true;
    public boolean keystrokes = true;
    public boolean targetHud = true;
    public boolean statsHud = true;
    public boolean armorHud = true;
    public boolean customCrosshair = false;
    public boolean customHotbar = true;
    public boolean activeList = false;
    public boolean unfocusedFpsThrottle = true;

    public static DustConfig get() {
        return INSTANCE;
    }

    public static DustTheme theme() {
        // Resolved again from themeId on every call, so a changed themeId takes effect
        // immediately.
        return DustTheme.byId(INSTANCE.themeId);
    }

    private static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("dust_visuals.json");
    }

    public static void load() {
        try {
            Path p = configPath();
            if (Files.exists(p)) {
                String raw = Files.readString(p, StandardCharsets.UTF_8);
                DustConfig loaded = GSON.fromJson(raw, DustConfig.class);
                // Gson returns null for an empty file; in that case the current instance is kept.
                if (loaded != null) INSTANCE = loaded;
            } else {
                // On first run the defaults are written out, so a file exists to edit.
                save();
            }
        } catch (Exception e) {
            // A read or parse error falls back to the defaults. The bad file stays on disk and is
            // copied to dust_visuals.json.bak, so the next save does not lose the user's settings.
            System.err.println("Dust Visuals: config unreadable, defaults used: " + e);
            INSTANCE = new DustConfig();
            try {
                Path p = configPath();
                // If the bad file cannot be copied, the error is ignored and the defaults stay in
                // use.
                Files.copy(p, p.resolveSibling("dust_visuals.json.bak"), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception ignored) {
            }
        }
    }

    public static void save() {
        try {
            Path p = configPath();
            // Creates the config directory if it is missing, so the write below does not fail for
            // that reason.
            Files.createDirectories(p.getParent());
            // Any write error is swallowed; settings then live only in memory until a later save
            // succeeds.
            Files.writeString(p, GSON.toJson(INSTANCE), StandardCharsets.UTF_8);
        } catch (Exception ignored) {
        }
    }

    public static void resetDefaults() {
        // Replaces the whole instance rather than editing fields, then saves it straight away.
        INSTANCE = new DustConfig();
        save();
    }
}
