/*
 * Checks that booting the game ran the mod's entrypoint by looking at what it left behind: the
 * config file with the master switch on, exactly three key mappings under the mod's key prefix,
 * the registered HUD element and the scaled main-hand pose.
 */
package com.belrevo.visuals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DustVisualsModTest {
    @TempDir Path dir;

    @Test
    void loadRunsTheEntrypointFromFabricModJson() throws Exception {
        Minecraft mc = TestGame.start(dir);
        // the entrypoint wrote the defaults where the game started
        Path boot = TestGame.BOOT_DIR.resolve("config/dust_visuals.json");
        assertTrue(JsonParser.parseString(Files.readString(boot)).getAsJsonObject().get("masterEnabled").getAsBoolean());
        // The count is exact, so adding or removing a key binding means changing this number.
        assertEquals(3, KeyMapping.ALL.stream().filter(k -> k.getName().startsWith("key.dust_visuals.")).count());
        assertTrue(HudElementRegistry.ELEMENTS.containsKey(Identifier.fromNamespaceAndPath("dust_visuals", "hud")));
        // ItemInHandRendererMixin is woven: the default view model scales the arm to 0.92
        assertEquals(0.92f, mc.gameRenderer.handsRenderer.mainHandPose.getScale(new org.joml.Vector3f()).x, 1e-4);
    }
}
