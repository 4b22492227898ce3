package com.belrevo.visuals;

import static org.junit.jupiter.api.Assertions.*;

import com.belrevo.visuals.config.DustConfig;
import com.belrevo.visuals.gui.DustMenuScreen;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Function;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.main.Main;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test drives a fresh client with Main.run commands and reads back what the HUD and menu
 * draw.
 */
class DustJobsTest {
    @TempDir Path dir;
    Minecraft mc;

    /**
     * Keyed by the drawn string, so text drawn twice keeps only its last spot; fills are {x0, y0,
     * x1, y1, colour}.
     */
    static class Rec extends GuiGraphicsExtractor {
        final Map<String, int[]> at = new HashMap<>();
        final List<int[]> f = new ArrayList<>();
        /**
         * A 1 by 1 ARGB image; only the recorded calls matter.
         */
        Rec() { super(new BufferedImage(1, 1, 2)); }
        public void text(Font n, String s, int x, int y, int c, boolean h) { at.put(s, new int[]{x, y, c}); }
        public void fill(int a, int b, int c, int d, int e) { f.add(new int[]{a, b, c, d, e}); }
        public void item(ItemStack s, int x, int y) { at.put(s.getItem().name, new int[]{x, y}); }
        boolean has(String s) { return at.containsKey(s); }
        boolean hasFill(int... a) { return f.stream().anyMatch(x -> Arrays.equals(x, a)); }
    }

    @BeforeEach
    void boot() throws Exception {
        // A fresh game in each test's temp dir, so saved config never carries over.
        mc = TestGame.start(dir);
    }

    static DustConfig c() { return DustConfig.get(); }
    static float rad(double d) { return (float) Math.toRadians(d); }
    String file() throws Exception { return Files.readString(dir.resolve("config/dust_visuals.json")); }
    float fov() { return mc.gameRenderer.mainCamera().getFov(); }

    Rec hud() {
        Rec r = new Rec();
        HudElementRegistry.ELEMENTS.get(Identifier.fromNamespaceAndPath("dust_visuals", "hud"))
                .extractRenderState(r, mc.getDeltaTracker());
        return r;
    }

    Rec menu() {
        Rec r = new Rec();
        mc.gui.screen().extractRenderState(r, 0, 0, 1);
        return r;
    }

    /**
     * Offsets are from the text's top-left; the position is returned for any drag that follows.
     */
    int[] click(String s, int dx, int dy) {
        int[] p = menu().at.get(s);
        Main.run("click " + (p[0] + dx) + " " + (p[1] + dy));
        return p;
    }

    void open() { mc.gui.setScreen(new DustMenuScreen()); }

    @Test
    void rshiftOpensMenuAndRshiftOrEscapeClosesAndSaves() throws Exception {
        Main.run("press RSHIFT", "tick");
        assertInstanceOf(DustMenuScreen.class, mc.gui.screen());
        c().chinaHat = true;
        Main.run("press ESCAPE");
        assertNull(mc.gui.screen());
        assertTrue(file().contains("\"chinaHat\": true"));
        Main.run("press RSHIFT", "tick", "press RSHIFT");
        assertNull(mc.gui.screen());
    }

    @Test
    void rctrlFlipsMasterSavesAnnouncesAndOffSilencesHudAndMixins() throws Exception {
        DustConfig g = c();
        g.timeChanger = g.weatherChanger = g.fullbright = true;
        g.customWeather = "Thunder";
        DustVisualsMod.zoomBlend = 1;
        Main.run("press RCTRL", "focus off", "tick");
        // Off, the status shows untouched fov, time, weather, frame cap, gamma and hand pose.
        assertTrue(Main.status().contains("msg Dust Visuals OFF | fov 70.0 | time 6000 | rain 0.0 | thunder 0.0 | fps limit 120"
                + " | gamma 0.5 | hand (0.56, -0.52, -0.72) x1.00"), Main.status());
        assertTrue(file().contains("\"masterEnabled\": false"));
        assertTrue(hud().f.isEmpty());
        Main.run("press RCTRL", "tick");
        assertTrue(Main.status().contains("msg Dust Visuals ON"));
        // On again, Dusk, thunder, the unfocused 24 fps cap and gamma 12 all return.
        assertTrue(Main.status().contains("time 12750 | rain 1.0 | thunder 1.0 | fps limit 24 | gamma 12.0"), Main.status());
    }

    @Test
    void bpsIsHorizontalSpeedShownInStatsWidget() {
        Main.run("move -0.3 5 -0.4", "tick");
        // Horizontal only: sqrt(0.3² + 0.4²) = 0.5 a tick, times 20 ticks a second gives 10; the y
        // of 5 is ignored.
        assertEquals(10, DustVisualsMod.currentBps, 1e-9);
        // Coordinates are floored, so -0.3 and -0.4 both show as -1.
        assertTrue(hud().has("XYZ  -1, 5, -1"));
    }

    @Test
    void cpsCountsAttackEdgesOfTheLastSecondUpTo48() throws Exception {
        // Lets earlier clicks age out of the one-second window.
        Thread.sleep(1001);
        // Held for three ticks, this still counts as one edge.
        Main.run("size 96 54", "hold MOUSE1", "tick 3", "release MOUSE1", "tick");
        assertEquals(1, DustVisualsMod.getLeftCps());
        for (int i = 0; i < 50; i++) Main.run("press MOUSE1", "tick 2");
        // 50 presses inside the window show as the cap of 48.
        assertTrue(hud().has("BPS  0.00   ·   CPS  48"));
        Thread.sleep(1001);
        assertEquals(0, DustVisualsMod.getLeftCps());
    }

    @Test
    void holdingCEasesFovToThirtyPercentFloorEighteenNotUnderAScreen() {
        Main.run("hold C", "tick");
        assertEquals(56.28f, fov(), 1e-3);
        mc.options.fov().set(50);
        Main.run("tick 40");
        // 30% of 50 is 15, below the floor of 18.
        assertEquals(18, fov(), 1e-3);
        open();
        Main.run("tick 20");
        // Opening a screen drops the zoom at once and gives back the set fov.
        assertEquals(0, DustVisualsMod.zoomBlend);
        assertEquals(50, fov());
    }

    @Test
    void fullbrightForcesGammaAndOffDropsOnlyHighGamma() {
        c().fullbright = true;
        Main.run("tick");
        assertEquals(12, mc.options.gamma().get());
        c().fullbright = false;
        Main.run("tick");
        // Off turns the forced 12 back to 1, but a gamma the user set to 1.4 stays.
        assertEquals(1, mc.options.gamma().get());
        mc.options.gamma().set(1.4);
        Main.run("tick");
        assertEquals(1.4, mc.options.gamma().get());
    }

    @Test
    void timeAndWeatherChangersRewriteClientLevelsOnly() {
        DustConfig g = c();
        g.timeChanger = g.weatherChanger = true;
        String[] t = {"Midnight", "Dawn", "Noon", "Dusk"};
        long[] v = {18000, 23200, 6000, 12750};
        for (int i = 0; i < 4; i++) {
            g.customTime = t[i];
            assertEquals(v[i], mc.level.getDefaultClockTime());
        }
        String[] w = {"Clear", "Rain", "Thunder"};
        for (int i = 0; i < 3; i++) {
            g.customWeather = w[i];
            // Rain for both Rain and Thunder; i / 2 gives thunder only for Thunder.
            assertEquals(i > 0 ? 1 : 0, mc.level.getRainLevel(1));
            assertEquals(i / 2, mc.level.getThunderLevel(1));
        }
        // A non-client level keeps its own time and weather.
        Level server = new Level(false) {};
        server.rainLevel = .5f;
        assertEquals(6000, server.getDefaultClockTime());
        assertEquals(.5f, server.getRainLevel(1));
        assertEquals(0, server.getThunderLevel(1));
    }

    @Test
    void viewModelMirrorsOffHandAndSwingModesBendOnlyTheirCurve() {
        var h = mc.gameRenderer.handsRenderer;
        for (int s = -1; s < 2; s += 2) {
            // s mirrors x and the roll, so the off hand is the main hand's reflection.
            assertTrue(new Matrix4f().translate(.08f * s, -.06f, -.08f).scale(.92f).rotateZ(rad(6 * s))
                    .translate(.56f * s, -.52f, -.72f).equals(s > 0 ? h.mainHandPose : h.offHandPose, 1e-5f));
        }
        c().customViewModel = false;
        Function<String, Matrix4f> swing = m -> {
            c().swingMode = m;
            Main.run("press MOUSE1", "tick");
            return new Matrix4f(h.mainHandPose);
        };
        Matrix4f v = swing.apply("Vanilla");
        // sin(pi/3), about 0.866, scales the Smooth offset and its -26 degree tilt on top of the
        // vanilla pose.
        float s = (float) Math.sin(Math.PI / 3);
        assertTrue(new Matrix4f().translate(0, -.06f * s, -.08f * s).rotateX(rad(-26 * s)).mul(v)
                .equals(swing.apply("Smooth"), 1e-5f));
        // Spin only adds a 120 degree roll.
        assertTrue(new Matrix4f().rotateZ(rad(120)).mul(v).equals(swing.apply("Spin"), 1e-5f));
    }

    @Test
    void unfocusedWindowCapsFramerateAt24() {
        var t = mc.getFramerateLimitTracker();
        Main.run("focus off");
        assertEquals(24, t.getFramerateLimit());
        // A user cap below 24 is kept.
        t.framerateLimit = 10;
        assertEquals(10, t.getFramerateLimit());
        t.framerateLimit = 120;
        c().unfocusedFpsThrottle = false;
        assertEquals(120, t.getFramerateLimit());
        c().unfocusedFpsThrottle = true;
        Main.run("focus on");
        assertEquals(120, t.getFramerateLimit());
    }

    @Test
    void statusPillIsCentredTimeTitleFps() {
        Rec r = hud();
        String time = r.at.keySet().stream().filter(s -> s.matches("\\d\\d:\\d\\d")).findFirst().orElseThrow();
        // x of the clock, title and fps text in the centred pill.
        assertArrayEquals(new int[]{378, 438, 540},
                new int[]{r.at.get(time)[0], r.at.get("Dust Visuals")[0], r.at.get("120 fps")[0]});
    }

    @Test
    void keystrokesLightHeldKeys() {
        Main.run("hold W", "hold MOUSE3");
        Rec r = hud();
        // Held keys draw white (-1), idle ones 0xFFA5A2C8; the S row sits 25 below W.
        assertEquals(-1, r.at.get("W")[2]);
        assertEquals(-1, r.at.get("RMB")[2]);
        assertEquals(0xFFA5A2C8, r.at.get("S")[2]);
        assertEquals(0xFFA5A2C8, r.at.get("LMB")[2]);
        assertEquals(r.at.get("W")[1] + 25, r.at.get("S")[1]);
    }

    @Test
    void targetHudCutsLongNamesEasesBarAndKeepsLastHitBriefly() {
        Main.run("spawn ABCDEFGHIJKLMNOPQR 20", "tick 40");
        // 18 characters fit; 19 are cut to 17 plus an ellipsis.
        assertTrue(hud().has("ABCDEFGHIJKLMNOPQR"));
        Main.run("spawn ABCDEFGHIJKLMNOPQRS 20", "attack 10");
        mc.hitResult = null;
        Rec r = hud();
        assertTrue(r.has("ABCDEFGHIJKLMNOPQ…") && r.has("10.0 / 20 HP"));
        // The widest fill in the bar row ends at 629 for 10 of 20 HP.
        assertEquals(512 + 117, r.f.stream().filter(a -> a[1] == 312 && a[3] == 320).mapToInt(a -> a[2]).max().orElse(0));
        // A hit 3.3 seconds old is no longer shown, nor one whose target has moved 20 away.
        DustVisualsMod.lastHitTimeMs -= 3300;
        assertFalse(hud().has("10.0 / 20 HP"));
        DustVisualsMod.lastHitTimeMs += 3300;
        DustVisualsMod.lastHitTarget.setPos(0, 0, 20);
        assertFalse(hud().has("10.0 / 20 HP"));
    }

    @Test
    void armorHudStacksWornPiecesHeadToFeet() {
        Main.run("give boots", "give helmet");
        Rec r = hud();
        // Helmet above boots, 20 apart, whatever order they were given in.
        assertArrayEquals(new int[]{930, 250}, r.at.get("helmet"));
        assertArrayEquals(new int[]{930, 270}, r.at.get("boots"));
    }

    @Test
    void hotbarBackdropAndCrosshairFollowTheirToggles() {
        Rec r = hud();
        // The backdrop fill and a 2 by 2 white crosshair dot each follow their own switch.
        assertTrue(r.hasFill(387, 522, 573, 530, 0x800E0D22));
        assertFalse(r.hasFill(479, 269, 481, 271, -1));
        c().customHotbar = false;
        c().customCrosshair = true;
        r = hud();
        assertFalse(r.hasFill(387, 522, 573, 530, 0x800E0D22));
        assertTrue(r.hasFill(479, 269, 481, 271, -1));
    }

    @Test
    void activeListIsWidestFirstFromAccentToAccent2() {
        c().activeList = true;
        Rec r = hud();
        assertEquals(13, r.at.get("Orbiting Orbs · Cards")[1]);
        assertArrayEquals(new int[]{889, 141}, Arrays.copyOf(r.at.get("ViewModel"), 2));
        List<Integer> bars = r.f.stream().filter(a -> a[0] == 948 && a[2] == 950).map(a -> a[4]).toList();
        // Every fourth bar samples the gradient: accent, a middle mix, accent2.
        assertEquals(List.of(0xFF6355F5, 0xFFB186A1, 0xFFFFB74D), List.of(bars.get(0), bars.get(4), bars.get(8)));
    }

    @Test
    void categoryFiltersCards() {
        open();
        click("World", 2, 2);
        Rec r = menu();
        assertTrue(r.has("Modules / World") && r.has("Sky Aurora") && r.has("Fullbright"));
        assertFalse(r.has("Status Pill") || r.has("Jump Circles ▸"));
    }

    @Test
    void searchFocusesOnClickTakes28CharsAndMatchesCategory() {
        open();
        Main.run("type x");
        click("Search visuals...", 2, 2);
        Main.run("type HUD");
        Rec r = menu();
        assertTrue(r.has("HUD|") && r.has("Keystrokes + CPS") && !r.has("Sky Aurora"));
        Main.run("type " + "a".repeat(30));
        // Input stops at 28 of the 30 characters, so 28 backspaces leave only the caret.
        for (int i = 0; i < 28; i++) Main.run("press BACKSPACE");
        assertTrue(menu().has("|"));
        // Clicking elsewhere drops focus; typing then goes nowhere and the placeholder returns.
        click("DUST VISUALS", 2, 2);
        Main.run("type y");
        assertTrue(menu().has("Search visuals..."));
    }

    @Test
    void switchBodyClickAndOneExpandedCard() throws Exception {
        open();
        click("China Hat", 2, 2);
        // Far right on the row flips the switch; the left end expands the card, and expanding
        // another collapses it.
        click("Jump Circles ▸", 225, 2);
        click("Jump Circles ▸", 2, 2);
        click("Motion Trail ▸", 2, 2);
        Rec r = menu();
        assertTrue(c().chinaHat && !c().jumpCircles);
        assertTrue(r.has("Jump Circles ▸") && r.has("Motion Trail ▾") && r.has("Length") && !r.has("Style"));
        assertTrue(file().contains("\"chinaHat\": true") && file().contains("\"jumpCircles\": false"));
    }

    @Test
    void modeButtonCyclesWrapsAndRecoversFromUnknown() throws Exception {
        open();
        click("Time Changer ▸", 2, 2);
        // Sunset wraps to Midnight; Noon and an unknown value both step to Sunset.
        click("Sunset", 2, 2);
        assertEquals("Midnight", c().customTime);
        assertTrue(file().contains("\"customTime\": \"Midnight\""));
        for (String v : new String[]{"Noon", "Bogus"}) {
            c().customTime = v;
            click(v, 2, 2);
            assertEquals("Sunset", c().customTime);
        }
    }

    @Test
    void slidersSnapToStepAndClampIntoRange() throws Exception {
        open();
        click("ViewModel", 2, 2);
        click("Custom ViewModel ▸", 2, 2);
        // An x of 100 snaps to -0.06; x 0 and a drag 400 right clamp Scale to 0.55 and 1.35.
        click("Offset X", 100, 14);
        assertEquals(-.06f, c().handX, 1e-6);
        int[] p = click("Scale", 0, 14);
        assertEquals(.55f, c().handScale, 1e-6);
        Main.run("drag " + (p[0] + 400) + " " + (p[1] + 14));
        assertEquals(1.35f, c().handScale, 1e-6);
        assertTrue(file().contains("\"handScale\": 1.35"));
    }

    @Test
    void scrollMovesCardsWithinLimits() {
        open();
        int y = menu().at.get("Totem Pop FX")[1];
        Main.run("scroll -3");
        // Three notches move 72, 24 each; five back stop at the top.
        assertEquals(y - 72, menu().at.get("Totem Pop FX")[1]);
        Main.run("scroll 5");
        assertEquals(y, menu().at.get("Totem Pop FX")[1]);
        Main.run("scroll -100");
        // Scrolling far down stops with Active List at 414.
        assertEquals(414, menu().at.get("Active List")[1]);
    }

    @Test
    void headerButtonFlipsMasterAndSavesOverScrolledCards() throws Exception {
        open();
        // the card scrolled under the header must not take the click
        Main.run("scroll -4");
        click("Visuals: ON", 2, 2);
        assertFalse(c().masterEnabled);
        assertTrue(file().contains("\"masterEnabled\": false") && menu().has("Visuals: OFF"));
    }

    @Test
    void resetRestoresWritesAndResyncsCards() throws Exception {
        c().orbCount = 9;
        DustConfig.save();
        open();
        click("Orbiting Orbs ▸", 2, 2);
        assertTrue(menu().has("9"));
        click("Reset", 2, 2);
        assertTrue(menu().has("5") && file().contains("\"orbCount\": 5"));
        click("China Hat", 2, 2);
        assertTrue(c().chinaHat);
    }

    @Test
    void themePickRecoloursMenuAndHudAndSaves() throws Exception {
        open();
        click("Themes", 2, 2);
        click("Nebula Cyan", 2, 2);
        assertEquals(0xFF90A4B8, menu().at.get("Reset")[2]);
        assertEquals(0xFF38BDF8, hud().at.get("120 fps")[2]);
        assertTrue(file().contains("\"themeId\": \"nebula\""));
    }

    @Test
    void configFileAbsentEmptyBrokenAndThemeIdLookup() throws Exception {
        Path f = dir.resolve("config/dust_visuals.json");
        Files.delete(f);
        DustConfig.load();
        assertTrue(file().contains("\"orbCount\": 5"));
        // The id matches regardless of case; keys absent from the file keep their defaults.
        Files.writeString(f, "{\"orbCount\": 9, \"themeId\": \"EMERALD\"}");
        DustConfig.load();
        assertTrue(c().orbCount == 9 && c().glowingHalo);
        assertEquals(0xFF1BD96A, hud().at.get("120 fps")[2]);
        Files.writeString(f, "");
        // An empty file changes nothing; a broken one resets to defaults and is left on disk as it
        // was.
        DustConfig.load();
        assertEquals(9, c().orbCount);
        Files.writeString(f, "{oops");
        DustConfig.load();
        assertEquals(5, c().orbCount);
        assertEquals("{oops", file());
        DustConfig.save();
        // Saving over a broken file copies it to .bak first.
        assertEquals("{oops", Files.readString(dir.resolve("config/dust_visuals.json.bak")));
        // null and unknown ids both fall back to the default theme's colour.
        for (String t : new String[]{null, "x"}) {
            c().themeId = t;
            assertEquals(0xFF6355F5, hud().at.get("120 fps")[2]);
        }
    }
}
