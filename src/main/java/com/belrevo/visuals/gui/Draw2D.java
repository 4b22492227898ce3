/*
 * Draws rounded GUI shapes using only rectangle fills. Each corner row is narrowed by an inset
 * taken from a per-radius table that is computed once and cached. roundedRect and roundedBorder
 * both clamp the radius and then use that table. glassPanel layers a shadow, the body, a highlight
 * line and a tinted border. The gradient and text helpers are thin layers over the same fill and
 * text calls.
 */
package com.belrevo.visuals.gui;

import com.belrevo.visuals.theme.DustTheme;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Cached rounded primitives. Corner insets for a radius are computed once and
 * reused for every rect of that size.
 */
public final class Draw2D {

    private Draw2D() {}

    /**
     * Grows by one entry for each distinct radius ever drawn, and entries are never removed.
     */
    private static final Map<Integer, int[]> INSET_CACHE = new HashMap<>();

    private static int[] cornerInsets(int r) {
        return INSET_CACHE.computeIfAbsent(r, rad -> {
            int[] arr = new int[rad];
            for (int i = 0; i < rad; i++) {
                int dy = rad - i;
                // Row i sits dy rows from the circle's centre line. For r=4 the result is
                // [4,1,1,0], because sqrt(16-dy*dy) for dy=4,3,2,1 rounds to 0,3,3,4. So the top
                // row of a radius-4 rect starts 4 px in and the fourth row is full width.
                arr[i] = rad - (int) Math.round(Math.sqrt((double) rad * rad - dy * dy));
            }
            return arr;
        });
    }

    public static void roundedRect(GuiGraphicsExtractor g, int x, int y, int w, int h, int r, int color) {
        if (w <= 0 || h <= 0) return;
        // Radius is clamped between 1 and half the shorter side; for w=10, h=6, r=8 it becomes 3,
        // so the corner caps never overlap.
        r = Math.max(1, Math.min(r, Math.min(w, h) / 2));
        int[] ins = cornerInsets(r);
        for (int i = 0; i < r; i++) {
            int inset = ins[i];
            g.fill(x + inset, y + i, x + w - inset, y + i + 1, color);
            // Mirrors the same inset onto the bottom rows, counting upward from the last pixel
            // row.
            g.fill(x + inset, y + h - 1 - i, x + w - inset, y + h - i, color);
        }
        // The middle band is drawn only when the height exceeds both caps; when h equals 2r, the
        // caps already cover every row.
        if (h > r * 2) {
            g.fill(x, y + r, x + w, y + h - r, color);
        }
    }

    /** One-pixel rounded outline. */
    public static void roundedBorder(GuiGraphicsExtractor g, int x, int y, int w, int h, int r, int color) {
        // Needs at least 3 px on each side so the four straight edges do not collapse onto each
        // other.
        if (w <= 2 || h <= 2) return;
        r = Math.max(1, Math.min(r, Math.min(w, h) / 2));
        // Straight edges run between the corners; the corner loop below adds one pixel per row at
        // each of the four corners.
        g.fill(x + r, y, x + w - r, y + 1, color);
        g.fill(x + r, y + h - 1, x + w - r, y + h, color);
        g.fill(x, y + r, x + 1, y + h - r, color);
        g.fill(x + w - 1, y + r, x + w, y + h - r, color);
        int[] ins = cornerInsets(r);
        for (int i = 0; i < r; i++) {
            int inset = ins[i];
            g.fill(x + inset, y + i, x + inset + 1, y + i + 1, color);
            g.fill(x + w - inset - 1, y + i, x + w - inset, y + i + 1, color);
            g.fill(x + inset, y + h - 1 - i, x + inset + 1, y + h - i, color);
            g.fill(x + w - inset - 1, y + h - 1 - i, x + w - inset, y + h - i, color);
        }
    }

    public static void glassPanel(GuiGraphicsExtractor g, int x, int y, int w, int h, int r, int bg, int accent) {
        // wide soft drop shadow
        roundedRect(g, x - 2, y + 2, w + 4, h + 3, r + 2, 0x33000000);
        // The body is drawn over the shadow, so the order of these calls decides what stays
        // visible.
        roundedRect(g, x, y, w, h, r, bg);
        // inner top highlight line
        g.fill(x + r, y + 1, x + w - r, y + 2, 0x26FFFFFF);
        // accent-tinted 1px border
        roundedBorder(g, x, y, w, h, r, DustTheme.withAlpha(accent, 72));
    }

    public static void pillSwitch(GuiGraphicsExtractor g, int x, int y, boolean on, int accent) {
        // The 32x16 track with radius 8 is fully rounded; the 12 px knob sits at x+2 when off or
        // x+18 when on, leaving a 2 px margin on each side.
        int track = on ? accent : 0x3AFFFFFF;
        roundedRect(g, x, y, 32, 16, 8, track);
        int knobX = on ? x + 18 : x + 2;
        roundedRect(g, knobX, y + 2, 12, 12, 6, 0xFFFFFFFF);
    }

    public static void horizontalGradient(GuiGraphicsExtractor g, int x, int y, int w, int h,
                                          int leftColor, int rightColor) {
        if (w <= 0 || h <= 0) return;
        // Uses at most 24 bands; for w=100, band i spans from i*100/24 to (i+1)*100/24, and
        // integer division spreads the leftover pixels so the bands together cover exactly w.
        int steps = Math.min(w, 24);
        for (int i = 0; i < steps; i++) {
            int sx = x + (i * w / steps);
            int ex = x + ((i + 1) * w / steps);
            // t runs from 0 on the first band to 1 on the last, so the end bands are exactly
            // leftColor and rightColor; a 1 px width has one band and uses leftColor.
            float t = steps <= 1 ? 0f : (float) i / (steps - 1);
            g.fill(sx, y, ex, y + h, DustTheme.lerp(leftColor, rightColor, t));
        }
    }

    public static void drawText(GuiGraphicsExtractor g, Font font, String text, int x, int y, int color) {
        // The final false draws the text with no drop shadow.
        g.text(font, text, x, y, color, false);
    }

    public static void drawTextShadow(GuiGraphicsExtractor g, Font font, String text, int x, int y, int color) {
        // The final true draws the text with a drop shadow.
        g.text(font, text, x, y, color, true);
    }
}
