/*
 * Holds a fixed set of colour palettes, each an immutable bundle of packed 0xAARRGGBB tokens, plus
 * static helpers for choosing a palette and working with those colours. Lookup by id never returns
 * null, because anything unmatched falls back to the first palette. The helpers blend two colours
 * channel by channel, replace the alpha byte, and read red, green or blue as a 0 to 1 float.
 */
package com.belrevo.visuals.theme;

/**
 * Dust Visuals theme engine.
 * Implements 6 design palettes. Each palette is a set of color tokens that the UI reads. */
public final class DustTheme {
    /**
     * Key that byId compares case-insensitively.
     */
    public final String id;
    public final String name;
    public final int accent;       // primary accent
    public final int accent2;      // secondary accent
    /**
     * In PALETTES the backgrounds are translucent (alpha 0xDE or 0xE2 for panels, 0xA8 for cards),
     * while the accents and text are opaque.
     */
    public final int panelBg;      // main panel background
    public final int cardBg;       // card / section background
    public final int text;         // primary text color
    public final int muted;        // dimmed text color

    public DustTheme(String id, String name, int accent, int accent2, int panelBg, int cardBg, int text, int muted) {
        this.id = id;
        this.name = name;
        this.accent = accent;
        this.accent2 = accent2;
        this.panelBg = panelBg;
        this.cardBg = cardBg;
        this.text = text;
        this.muted = muted;
    }

    /**
     * Index 0 is the fallback palette that byId returns.
     */
    public static final DustTheme[] PALETTES = new DustTheme[] {
        new DustTheme("horizon", "Horizon",
            0xFF6355F5, 0xFFFFB74D,
            0xDE0E0D22, 0xA8181633,
            0xFFFFFFFF, 0xFFA5A2C8),
        new DustTheme("alatic", "Alatic Mono",
            0xFFF8FAFC, 0xFF94A3B8,
            0xE2090A0F, 0xA813151E,
            0xFFFFFFFF, 0xFF9CA3AF),
        new DustTheme("fixxed", "Fixxed Crimson",
            0xFFEF4444, 0xFFFB7185,
            0xE2110C10, 0xA81C1318,
            0xFFFFFFFF, 0xFFB899A2),
        new DustTheme("clarity", "Clarity Gold",
            0xFFF59E0B, 0xFFFDE047,
            0xE2120F0A, 0xA81E1810,
            0xFFFFFFFF, 0xFFC2B299),
        new DustTheme("nebula", "Nebula Cyan",
            0xFF38BDF8, 0xFF6366F1,
            0xE208101C, 0xA8111C2E,
            0xFFFFFFFF, 0xFF90A4B8),
        new DustTheme("emerald", "Emerald",
            0xFF1BD96A, 0xFF14B8A6,
            0xE2081410, 0xA810221A,
            0xFFFFFFFF, 0xFF8FB8A3)
    };

    public static DustTheme byId(String id) {
        // For example, "NEBULA" matches nebula, while null or "ocean" yields horizon.
        if (id == null) return PALETTES[0];
        for (DustTheme t : PALETTES) if (t.id.equalsIgnoreCase(id)) return t;
        return PALETTES[0];
    }

    /** Linear interpolation between two tints (ARGB). */
    public static int lerp(int c1, int c2, float t) {
        // An out-of-range t returns an endpoint unchanged, so the blend never overshoots.
        if (t <= 0f) return c1;
        if (t >= 1f) return c2;
        int a1 = (c1 >>> 24) & 0xFF; int r1 = (c1 >>> 16) & 0xFF; int g1 = (c1 >>> 8) & 0xFF; int b1 = c1 & 0xFF;
        int a2 = (c2 >>> 24) & 0xFF; int r2 = (c2 >>> 16) & 0xFF; int g2 = (c2 >>> 8) & 0xFF; int b2 = c2 & 0xFF;
        // The cast truncates, so a channel going from 0 to 255 at t = 0.5 gives 127, not 128.
        int a = (int)(a1 + (a2 - a1) * t);
        int r = (int)(r1 + (r2 - r1) * t);
        int g = (int)(g1 + (g2 - g1) * t);
        int b = (int)(b1 + (b2 - b1) * t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    public static int withAlpha(int rgb, int alpha) {
        // For example, withAlpha(0xFF6355F5, 0x80) gives 0x806355F5.
        return ((alpha & 0xFF) << 24) | (rgb & 0xFFFFFF);
    }

    /**
     * Maps a channel byte to the range 0 to 1: 0xFF gives 1.0 and 0x80 gives about 0.502.
     */
    public static float rF(int argb) { return ((argb >>> 16) & 0xFF) / 255f; }
    public static float gF(int argb) { return ((argb >>> 8) & 0xFF) / 255f; }
    public static float bF(int argb) { return (argb & 0xFF) / 255f; }
}
