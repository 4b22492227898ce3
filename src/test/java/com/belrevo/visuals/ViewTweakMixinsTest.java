/*
 * Drives the three camera tweaks through real renders and checks them against vanilla by flipping
 * config fields between frames. Each test relies on the state start leaves, with the tweak under
 * test on or off by default as its first assertion expects.
 */
package com.belrevo.visuals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrevo.visuals.config.DustConfig;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.ScreenEffectRenderer;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ViewTweakMixinsTest {
    @TempDir Path dir;

    private static float roll(Minecraft mc) {
        // A frame at full partial tick leaves this frame's camera rotation in viewPose, whose z
        // Euler angle is the roll the hurt tilt adds.
        mc.gameRenderer.render(1f);
        return mc.gameRenderer.viewPose.getEulerAnglesZYX(new Vector3f()).z;
    }

    @Test
    void noHurtCamDropsTheDamageTilt() throws Exception {
        Minecraft mc = TestGame.start(dir);
        Main.run("hurt", "tick");
        assertEquals(0f, roll(mc), 1e-6);
        DustConfig.get().noHurtCam = false;
        assertTrue(Math.abs(roll(mc)) > 0.1f);
    }

    @Test
    void minimalViewBobReducesTheWalkingBobWithoutRemovingIt() throws Exception {
        Minecraft mc = TestGame.start(dir);
        for (int i = 0; i < 6; i++) Main.run("move 0.25 0 0", "tick");
        float vanilla = mc.gameRenderer.viewPose.m31();
        DustConfig.get().minimalViewBob = true;
        mc.gameRenderer.render(1f);
        float reduced = mc.gameRenderer.viewPose.m31();
        assertTrue(vanilla < -0.05f);
        // 0.35 is the factor ViewBobMixin applies to the bob strength at the head of bobView.
        assertEquals(vanilla * 0.35f, reduced, 1e-4);
        // the state's strength is restored, so the next frame is reduced once, not twice
        mc.gameRenderer.render(1f);
        assertEquals(reduced, mc.gameRenderer.viewPose.m31(), 1e-6);
    }

    @Test
    void lowFireLowersTheOverlayAndMasterOffRestoresVanilla() throws Exception {
        Minecraft mc = TestGame.start(dir);
        Main.run("fire on", "hurt", "tick");
        float low = ScreenEffectRenderer.fireTop;
        DustConfig.get().masterEnabled = false;
        float vanillaRoll = roll(mc);
        // With the master switch off, LowFireMixin skips its -0.3 translate, so the flame top
        // rises by exactly that much; the same frame shows the hurt tilt back, since No Hurt Cam
        // also obeys the master switch.
        assertEquals(low + 0.3f, ScreenEffectRenderer.fireTop, 1e-4);
        assertTrue(Math.abs(vanillaRoll) > 0.1f);
    }
}
