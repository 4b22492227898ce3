/*
 * Brings the game up for a test and resets everything an earlier test may have changed, so each
 * test starts from the same config, player, world, view and input. start boots with the game dir
 * set to BOOT_DIR, then switches it to the caller's directory before the config reset, so files
 * written later land in the per-test folder.
 */
package com.belrevo.visuals;

import com.belrevo.visuals.config.DustConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;

/** Boots the stand-in game once per JVM (entrypoints run once), then gives each test fresh state and config dir. */
final class TestGame {
    static final Path BOOT_DIR;

    static {
        try {
            // Made in the static initializer so every test in the JVM shares one boot directory;
            // an I/O failure makes the class fail to load.
            BOOT_DIR = Files.createTempDirectory("dust-boot");
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private TestGame() {}

    static Minecraft start(Path gameDir) throws Exception {
        System.setProperty("fabric.gameDir", BOOT_DIR.toString());
        Minecraft mc = Main.boot();
        System.setProperty("fabric.gameDir", gameDir.toString());
        DustConfig.resetDefaults();
        for (KeyMapping key : KeyMapping.ALL) {
            // Drains clicks queued by earlier input so no key binding fires on this test's first
            // tick.
            while (key.consumeClick()) { }
        }
        Main.run("release MOUSE1", "release MOUSE3", "release C", "release W", "view first", "focus on", "size 960 540");
        mc.gui.setScreen(null);
        mc.gui.overlayMessage = null;
        mc.hitResult = null;
        mc.player = new LocalPlayer(mc.level);
        mc.level.clockTime = 6000L;
        mc.level.rainLevel = mc.level.thunderLevel = 0f;
        mc.options.gamma().set(0.5);
        mc.options.fov().set(70);
        mc.getFramerateLimitTracker().framerateLimit = 120;
        DustVisualsMod.lastHitTarget = null;
        DustVisualsMod.zoomBlend = 0f;
        Main.run("tick");
        return mc;
    }
}
