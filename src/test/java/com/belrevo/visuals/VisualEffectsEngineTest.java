/*
 * Checks VisualEffectsEngine by counting what one rendered frame submitted per render type: each
 * test turns on only the effects it names, runs scripted input and ticks, then reads lastSubmits.
 * The counts follow the engine's geometry, such as one quad per four-corner shape, so changing a
 * shape table or an effect's lifetime changes the numbers expected here.
 */
package com.belrevo.visuals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrevo.visuals.config.DustConfig;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VisualEffectsEngineTest {
    private static final List<String> EFFECTS = List.of("jumpCircles", "motionTrail", "orbitingOrbs", "hitParticles",
            "killEffects", "totemPopFx", "angelWings", "chinaHat", "glowingHalo", "skyAurora", "ambientParticles");
    private static final RenderType LINES = RenderTypes.lines(), QUADS = RenderTypes.debugQuads();

    @TempDir Path dir;

    // Fresh game with only the named effects on.
    private Minecraft only(String... on) throws Exception {
        Minecraft mc = TestGame.start(dir);
        // Sets each public boolean field by reflection, so every string in EFFECTS must match a
        // DustConfig field name exactly.
        for (String e : EFFECTS) DustConfig.class.getField(e).setBoolean(DustConfig.get(), List.of(on).contains(e));
        return mc;
    }

    private static int count(Minecraft mc, RenderType type) {
        return mc.gameRenderer.lastSubmits.count(type);
    }

    private static int all(Minecraft mc) {
        // Lines, debug quads and lightning are the only types the engine submits, so this sum is
        // zero only when nothing was drawn.
        return count(mc, LINES) + count(mc, QUADS) + count(mc, RenderTypes.lightning());
    }

    @Test
    void hitKillAndTotemBurstsAppearAndExpire() throws Exception {
        Minecraft mc = only("hitParticles");
        DustConfig.get().hitParticleCount = 10;
        Main.run("spawn zombie 20", "attack 2", "tick");
        // one slim quad a spark
        assertEquals(10, count(mc, QUADS));
        // Hit sparks live 12 to 19 ticks, so 20 more ticks expire every one.
        Main.run("tick 20");
        assertEquals(0, all(mc));

        only("killEffects");
        DustConfig.get().killEffectMode = "Lightning";
        Main.run("spawn zombie 4", "attack 2", "tick");
        // The expected zero means the first hit did not kill; the burst comes only with the
        // second.
        assertEquals(0, all(mc));
        Main.run("attack 2", "tick");
        assertTrue(count(mc, RenderTypes.lightning()) > 0);

        only("totemPopFx");
        Main.run("give totem", "tick", "hurt", "tick");
        assertTrue(count(mc, QUADS) > 0);
        // Totem sparkles live at most 24 + 11 = 35 ticks, so 40 ticks clear them.
        Main.run("tick 40");
        assertEquals(0, all(mc));
    }

    @Test
    void leavingAndLandingOnTheGroundEachGiveARingAtTheFeet() throws Exception {
        Minecraft mc = only("jumpCircles");
        Main.run("move 0 0.4 0", "ground off", "tick");
        // the take-off spot is 0.4 + 1.62 below the eye; the ring grows to the set radius
        List<SubmitNodeStorage.Vertex> ring = mc.gameRenderer.lastSubmits.vertices.get(LINES);
        // The take-off spot is at -2.02 relative to the camera, and the ring's 0.02 lift makes
        // -2.0; the eased radius factor never goes above 1.
        assertTrue(ring.stream().allMatch(v -> Math.abs(v.position().y + 2.0f) < 1e-3
                && Math.hypot(v.position().x, v.position().z) <= DustConfig.get().jumpCircleRadius));
        // Rings are dropped once they reach RING_LIFE, 18 ticks.
        Main.run("tick 20");
        assertEquals(0, all(mc));
        Main.run("ground on", "tick");
        assertTrue(count(mc, LINES) > 0);
    }

    @Test
    void trailHoldsAtMostTrailLengthPointsAndShrinksWhenStill() throws Exception {
        Minecraft mc = only("motionTrail");
        DustConfig.get().trailLength = 12;
        int most = 0;
        for (int i = 0; i < 30; i++) {
            Main.run("move 0 0 0.3", "tick");
            most = Math.max(most, count(mc, QUADS));
        }
        // 12 points make 11 ribbon segments, one quad each, since each segment joins a point to
        // the one before it.
        assertEquals(11, most);
        // Standing still drops one point a tick, and fewer than two points draw nothing.
        Main.run("tick 12");
        assertEquals(0, all(mc));
    }

    @Test
    void orbsNumberOrbCountAndAmbientParticlesKeepToTheirDensity() throws Exception {
        Minecraft mc = only("orbitingOrbs");
        DustConfig.get().orbCount = 7;
        Main.run("tick");
        assertEquals(7, count(mc, QUADS));

        only("ambientParticles");
        DustConfig.get().ambientDensity = 6;
        // Two are added a tick, so six are reached within three ticks, and each lives at least 60,
        // so none expire before the count.
        Main.run("tick 30");
        // two quads to a stardust star
        assertEquals(12, count(mc, QUADS));
    }

    @Test
    void cosmeticsShowOnlyInThirdPerson() throws Exception {
        for (String e : List.of("angelWings", "chinaHat", "glowingHalo")) {
            Minecraft mc = only(e);
            Main.run("tick");
            assertEquals(0, all(mc), e);
            Main.run("view third", "tick");
            assertTrue(all(mc) > 0, e);
        }
    }

    @Test
    void eachEffectDrawsOnlyWhileItsToggleIsOn() throws Exception {
        // One script that triggers every effect: a totem pop, a kill, a jump with take-off,
        // movement for the trail and the third-person view for the cosmetics.
        String[] everything = {"give totem", "tick", "spawn zombie 2", "attack 2", "hurt", "view third",
            "move 0 0.4 0.3", "ground off", "tick", "move 0 0 0.3", "tick"};
        Minecraft mc = only();
        Main.run(everything);
        assertEquals(0, all(mc));
        for (String e : EFFECTS) {
            only(e);
            Main.run(everything);
            assertTrue(all(mc) > 0, e);
        }
    }
}
