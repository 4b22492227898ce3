/*
 * Draws client-side HUD overlays every frame from the current config and theme. render is the
 * single entry point: it stops when the master switch is off or there is no player, refreshes a
 * cached clock string, then calls each enabled widget renderer in a fixed order with the
 * GUI-scaled screen size. Most widgets read live client state such as position, key bindings, the
 * crosshair hit and equipment, or counters kept on DustVisualsMod, and draw through Draw2D
 * helpers. Only the clock cache and one smoothed health value persist between frames.
 */
package com.belrevo.visuals.hud;

import com.belrevo.visuals.DustVisualsMod;
import com.belrevo.visuals.config.DustConfig;
import com.belrevo.visuals.gui.Draw2D;
import com.belrevo.visuals.theme.DustTheme;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;

/**
 * Draws the mod's HUD widgets.
 */
public final class DustHudRenderer {

    private static final DateTimeFormatter CLOCK_FMT = DateTimeFormatter.ofPattern("HH:mm");
    /**
     * Because lastClockCheck starts at 0, the first frame that reaches the clock step refreshes
     * it, so the status pill never shows the initial "00:00".
     */
    private static String cachedTime = "00:00";
    private static long lastClockCheck = 0L;

    /**
     * A single value shared by every target, so when the target changes the bar glides from the
     * previous target's health rather than jumping.
     */
    private static float smoothedTargetHp = 20f;

    private DustHudRenderer() {}

    public static void render(GuiGraphicsExtractor g) {
        DustConfig cfg = DustConfig.get();
        if (!cfg.masterEnabled) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        Font font = mc.font;
        DustTheme th = DustConfig.theme();
        int sw = mc.getWindow().getGuiScaledWidth();
        int sh = mc.getWindow().getGuiScaledHeight();

        long now = System.currentTimeMillis();
        // Formats the wall-clock time at most about once per second instead of every frame, using
        // the system default time zone.
        if (now - lastClockCheck > 1000) {
            cachedTime = LocalTime.now().format(CLOCK_FMT);
            lastClockCheck = now;
        }

        // The widgets are called in this order on every frame; each one is independently toggled
        // by its own config flag.
        if (cfg.statusPill) renderStatusPill(g, font, mc, th, sw);
        if (cfg.statsHud) renderStatsWidget(g, font, mc, th, sw);
        if (cfg.keystrokes) renderKeystrokes(g, font, mc, th, sh);
        if (cfg.targetHud) renderTargetHud(g, font, mc, th, sw, sh);
        if (cfg.armorHud) renderArmorHud(g, mc, th, sw, sh);
        if (cfg.customHotbar) renderCustomHotbar(g, mc, th, sw, sh);
        if (cfg.customCrosshair) renderCustomCrosshair(g, th, sw, sh);
        if (cfg.activeList) renderActiveList(g, font, cfg, th, sw);
    }

    // ============== Status pill ==============
    private static void renderStatusPill(GuiGraphicsExtractor g, Font font, Minecraft mc, DustTheme th, int sw) {
        String text = cachedTime + "  |  Dust Visuals  |  " + mc.getFps() + " fps";
        // The panel is sized from the whole string plus 11 px padding per side, but the text is
        // then drawn in coloured pieces whose x offsets must add up to the same widths.
        int pw = font.width(text) + 22;
        int ph = 20;
        int px = (sw - pw) / 2;
        int py = 8;
        Draw2D.glassPanel(g, px, py, pw, ph, 10, th.panelBg, th.accent);
        int tx = px + 11;
        Draw2D.drawTextShadow(g, font, cachedTime, tx, py + 6, th.muted);
        // Offset of "Dust Visuals": the time plus "  |  ", so it lands exactly where it would in
        // the full string; the first separator sits after only the time and two spaces.
        int w1 = font.width(cachedTime + "  |  ");
        Draw2D.drawText(g, font, "|", tx + font.width(cachedTime + "  "), py + 6, 0x55FFFFFF);
        Draw2D.drawTextShadow(g, font, "Dust Visuals", tx + w1, py + 6, th.text);
        int w2 = font.width("Dust Visuals  ");
        Draw2D.drawText(g, font, "|", tx + w1 + w2, py + 6, 0x55FFFFFF);
        // The fps part starts after the second separator and its two trailing spaces, matching the
        // "  |  " spacing used in the measured string.
        Draw2D.drawTextShadow(g, font, mc.getFps() + " fps", tx + w1 + w2 + font.width("|  "), py + 6, th.accent);
    }

    // ============== Stats widget ==============
    private static void renderStatsWidget(GuiGraphicsExtractor g, Font font, Minecraft mc,
                                          DustTheme th, int sw) {
        LocalPlayer p = mc.player;
        if (p == null) return;
        int x = 10;
        int y = 10;

        // Math.floor before the int cast so negative coordinates round down, e.g. -0.5 gives -1,
        // where a plain cast would give 0.
        String coords = String.format(Locale.ROOT, "XYZ  %d, %d, %d",
                (int) Math.floor(p.getX()), (int) Math.floor(p.getY()), (int) Math.floor(p.getZ()));
        // Locale.ROOT keeps the decimal separator a dot whatever the user's locale.
        String bps = String.format(Locale.ROOT, "BPS  %.2f   ·   CPS  %d",
                DustVisualsMod.currentBps, DustVisualsMod.getLeftCps());

        int w = Math.max(font.width(coords), font.width(bps)) + 18;
        int h = 34;
        Draw2D.glassPanel(g, x, y, w, h, 9, th.panelBg, th.accent);
        Draw2D.drawText(g, font, coords, x + 9, y + 6, th.text);
        Draw2D.drawText(g, font, bps, x + 9, y + 19, th.muted);
    }

    // ============== Keystrokes ==============
    private static void renderKeystrokes(GuiGraphicsExtractor g, Font font, Minecraft mc,
                                         DustTheme th, int sh) {
        int bx = 12;
        // The block is 68 px tall (two 22 px rows, a 3 px gap, another gap, then an 18 px mouse
        // row), so it ends 16 px above the screen bottom.
        int by = sh - 84;
        final int s = 22;
        final int gap = 3;

        drawKey(g, font, "W", bx + s + gap, by,             s, s, mc.options.keyUp.isDown(), th);
        drawKey(g, font, "A", bx,           by + s + gap,   s, s, mc.options.keyLeft.isDown(), th);
        drawKey(g, font, "S", bx + s + gap, by + s + gap,   s, s, mc.options.keyDown.isDown(), th);
        drawKey(g, font, "D", bx + (s + gap) * 2, by + s + gap, s, s, mc.options.keyRight.isDown(), th);

        // Each mouse button is half the key row minus one gap: (66 + 6 - 3) / 2 = 34, so the row
        // is 34 + 3 + 34 = 71 px wide, against 72 px for the A-S-D row.
        int mbW = (s * 3 + gap * 2 - gap) / 2;
        int mbY = by + (s + gap) * 2;
        drawKey(g, font, "LMB", bx,                        mbY, mbW, 18, mc.options.keyAttack.isDown(), th);
        drawKey(g, font, "RMB", bx + mbW + gap,            mbY, mbW, 18, mc.options.keyUse.isDown(), th);
    }

    private static void drawKey(GuiGraphicsExtractor g, Font font, String label,
                                int x, int y, int w, int h, boolean down, DustTheme th) {
        int bg = down ? DustTheme.withAlpha(th.accent, 170) : th.panelBg;
        Draw2D.roundedRect(g, x, y, w, h, 6, bg);
        Draw2D.roundedBorder(g, x, y, w, h, 6, down ? th.accent : 0x26FFFFFF);
        int tw = font.width(label);
        int tx = x + (w - tw) / 2;
        // Centres the label assuming 8 px tall glyphs: 7 px down on 22 px keys, 5 px on 18 px
        // mouse buttons.
        int ty = y + (h - 8) / 2;
        Draw2D.drawTextShadow(g, font, label, tx, ty, down ? 0xFFFFFFFF : th.muted);
    }

    // ============== Target HUD ==============
    private static void renderTargetHud(GuiGraphicsExtractor g, Font font, Minecraft mc,
                                        DustTheme th, int sw, int sh) {
        LivingEntity target = null;
        // The entity under the crosshair wins; otherwise the last entity hit is kept only while
        // alive, hit within 3.2 s, closer than 16 blocks and in line of sight.
        if (mc.hitResult instanceof EntityHitResult ehr && ehr.getEntity() instanceof LivingEntity le && le.isAlive()) {
            target = le;
        } else if (DustVisualsMod.lastHitTarget != null && DustVisualsMod.lastHitTarget.isAlive()
                && System.currentTimeMillis() - DustVisualsMod.lastHitTimeMs < 3200
                && mc.player != null
                && mc.player.distanceTo(DustVisualsMod.lastHitTarget) < 16f
                && mc.player.hasLineOfSight(DustVisualsMod.lastHitTarget)) {
            target = DustVisualsMod.lastHitTarget;
        }
        if (target == null) return;

        // Absorption is added to health, so the raw ratio can exceed 1; for example 20 health plus
        // 4 absorption on a 20-max target is clamped to a full bar.
        float hp = target.getHealth() + target.getAbsorptionAmount();
        // A floor of 1 keeps the division below from dividing by zero.
        float maxHp = Math.max(1f, target.getMaxHealth());
        // Each frame closes 22% of the gap; going from 20 to 10 gives 17.8, then 16.08, and so on,
        // so the glide is quicker at higher frame rates.
        smoothedTargetHp += (hp - smoothedTargetHp) * 0.22f;
        float ratio = Math.max(0f, Math.min(1f, smoothedTargetHp / maxHp));

        String name = target.getName().getString();
        // Longer names are cut to 17 characters plus an ellipsis, keeping the result at 18
        // characters.
        if (name.length() > 18) name = name.substring(0, 17) + "…";
        // The text shows the real health, not the smoothed value used for the bar.
        String hpText = String.format(Locale.ROOT, "%.1f / %.0f HP", Math.max(0, hp), maxHp);

        int w = 152;
        int h = 42;
        int x = sw / 2 + 22;
        int y = sh / 2 + 18;
        Draw2D.glassPanel(g, x, y, w, h, 10, th.panelBg, th.accent);
        Draw2D.drawTextShadow(g, font, name, x + 10, y + 7, th.text);
        Draw2D.drawText(g, font, hpText, x + w - font.width(hpText) - 10, y + 7, th.muted);

        int bx = x + 10;
        int by = y + 24;
        int bw = w - 20;
        int bh = 8;
        Draw2D.roundedRect(g, bx, by, bw, bh, 4, 0x35FFFFFF);
        // At least 4 px is filled so the bar never vanishes; on the 132 px track a ratio of 0.5
        // fills 66 px.
        int fillW = Math.max(4, (int) (bw * ratio));
        Draw2D.horizontalGradient(g, bx, by, fillW, bh, th.accent, th.accent2);
    }

    // ============== Armour stack ==============
    private static void renderArmorHud(GuiGraphicsExtractor g, Minecraft mc, DustTheme th, int sw, int sh) {
        LocalPlayer p = mc.player;
        if (p == null) return;
        EquipmentSlot[] slots = new EquipmentSlot[]{
                EquipmentSlot.HEAD,
                EquipmentSlot.CHEST,
                EquipmentSlot.LEGS,
                EquipmentSlot.FEET
        };
        int count = 0;
        // Empty slots are counted first so the panel height fits only the items drawn; with none,
        // nothing is drawn.
        for (EquipmentSlot s : slots) if (!p.getItemBySlot(s).isEmpty()) count++;
        if (count == 0) return;
        int x = sw - 30;
        // Centres the column vertically: three items give a height of 60, so y = sh/2 - 30.
        int y = sh / 2 - count * 20 / 2;
        Draw2D.glassPanel(g, x - 4, y - 4, 24, count * 20 + 6, 8, th.panelBg, th.accent);
        int idx = 0;
        for (EquipmentSlot s : slots) {
            ItemStack st = p.getItemBySlot(s);
            if (st.isEmpty()) continue;
            // idx grows only for drawn items, so empty slots leave no gaps in the column.
            g.item(st, x, y + idx * 20);
            idx++;
        }
    }

    // ============== Custom hotbar frames ==============
    private static void renderCustomHotbar(GuiGraphicsExtractor g, Minecraft mc, DustTheme th, int sw, int sh) {
        // Draws only a translucent rounded frame, 186 by 24, centred 2 px above the bottom edge;
        // no items are drawn here.
        int hw = 186;
        int hh = 24;
        int hx = (sw - hw) / 2;
        int hy = sh - hh - 2;
        Draw2D.roundedRect(g, hx, hy, hw, hh, 8, DustTheme.withAlpha(th.panelBg, 0x80));
        Draw2D.roundedBorder(g, hx, hy, hw, hh, 8, DustTheme.withAlpha(th.accent, 0x55));
    }

    // ============== Custom crosshair ==============
    private static void renderCustomCrosshair(GuiGraphicsExtractor g, DustTheme th, int sw, int sh) {
        int cx = sw / 2;
        int cy = sh / 2;
        int c = th.accent;
        // A 2 by 2 white centre dot with four accent arms set a few pixels away from it.
        g.fill(cx - 1, cy - 1, cx + 1, cy + 1, 0xFFFFFFFF);
        g.fill(cx - 6, cy, cx - 2, cy + 1, c);
        g.fill(cx + 3, cy, cx + 7, cy + 1, c);
        g.fill(cx, cy - 6, cx + 1, cy - 2, c);
        g.fill(cx, cy + 3, cx + 1, cy + 7, c);
    }

    // ============== Active module list ==============
    private static void renderActiveList(GuiGraphicsExtractor g, Font font, DustConfig cfg,
                                         DustTheme th, int sw) {
        // The list is rebuilt from the config toggles on every frame; two entries also show their
        // selected mode.
        List<String> active = new ArrayList<>();
        if (cfg.jumpCircles)        active.add("Jump Circles");
        if (cfg.motionTrail)        active.add("Motion Trail");
        if (cfg.orbitingOrbs)       active.add("Orbiting Orbs · " + cfg.orbMode);
        if (cfg.hitParticles)       active.add("Hit Particles");
        if (cfg.killEffects)        active.add("Kill Effects");
        if (cfg.angelWings)         active.add("Angel Wings");
        if (cfg.chinaHat)           active.add("China Hat");
        if (cfg.glowingHalo)        active.add("Glowing Halo");
        if (cfg.skyAurora)          active.add("Sky Aurora");
        if (cfg.ambientParticles)   active.add("Ambient · " + cfg.ambientMode);
        if (cfg.customViewModel)    active.add("ViewModel");
        if (cfg.fullbright)         active.add("Fullbright");
        // Sorted widest first so the right-aligned rows form a staircase narrowing downward.
        active.sort((a, b) -> Integer.compare(font.width(b), font.width(a)));
        int y = 10;
        for (int i = 0; i < active.size(); i++) {
            String s = active.get(i);
            int w = font.width(s) + 12;
            int x = sw - w - 10;
            // Spreads the colour from accent on the top row to accent2 on the bottom; five rows
            // get t = 0, 0.25, 0.5, 0.75, 1, and a single row uses t = 0 to avoid dividing by
            // zero.
            float t = active.size() <= 1 ? 0f : (float) i / (active.size() - 1);
            int col = DustTheme.lerp(th.accent, th.accent2, t);
            Draw2D.roundedRect(g, x, y, w, 14, 5, DustTheme.withAlpha(th.panelBg, 0xB8));
            // A 2 px colour strip along the right edge of each row.
            g.fill(x + w - 2, y + 2, x + w, y + 12, col);
            Draw2D.drawTextShadow(g, font, s, x + 5, y + 3, th.text);
            // Rows are 14 px tall, so the 16 px step leaves a 2 px gap between them.
            y += 16;
        }
    }
}
