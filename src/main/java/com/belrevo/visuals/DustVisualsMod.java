/*
 * Turns client gameplay events into shared static state that the world renderer, the HUD and
 * VisualEffectsEngine read. The attack callback records the last living entity hit and when it
 * happened. The end-of-tick handler first drains the menu and master-toggle key presses. Then,
 * while a player exists, it updates speed, click history, the kill and totem bursts, zoom easing
 * and gamma, and last hands the tick to VisualEffectsEngine. The config is loaded before any hook
 * is registered, because the callbacks read DustConfig.get() from their first call.
 */
package com.belrevo.visuals;

import com.belrevo.visuals.config.DustConfig;
import com.belrevo.visuals.gui.DustMenuScreen;
import com.belrevo.visuals.hud.DustHudRenderer;
import com.belrevo.visuals.render.VisualEffectsEngine;
import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;

/**
 * Client entry point. Registers key mappings, the attack hook, per-tick
 * tracking, world rendering and the HUD element (DustHudRenderer).
 */
public final class DustVisualsMod implements ClientModInitializer {

    public static KeyMapping MENU_KEY;
    public static KeyMapping MASTER_TOGGLE_KEY;
    public static KeyMapping ZOOM_KEY;

    /** State fed from gameplay events, consumed in world render / HUD. */
    public static volatile LivingEntity lastHitTarget = null;
    /**
     * Wall-clock milliseconds of the last recorded hit; a kill burst only fires if the target dies
     * within 5000 ms of it.
     */
    public static volatile long lastHitTimeMs = 0L;
    public static volatile double currentBps = 0.0;

    /** Smoothed zoom amount for the cinematic zoom module. */
    public static volatile float zoomBlend = 0f;

    /** Left-click timestamps for CPS. */
    private static final long[] LEFT_CLICKS = new long[48];
    /**
     * Write position in the LEFT_CLICKS ring buffer; it wraps modulo 48, so the oldest timestamp
     * is overwritten and getLeftCps can never report more than 48.
     */
    private static int leftClickIdx = 0;
    /**
     * Attack-key state from the previous tick, used to count only the press edge, not every tick
     * the key is held.
     */
    private static boolean wasAttackDown = false;
    /**
     * Whether either hand held a totem on the previous tick; a totem pop is detected as this going
     * from true to false.
     */
    private static boolean hadTotemLastTick = false;

    @Override
    public void onInitializeClient() {
        DustConfig.load();

        MENU_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.dust_visuals.menu", InputConstants.Type.KEYBOARD, InputConstants.KEY_RSHIFT,
                KeyMapping.Category.MISC));
        MASTER_TOGGLE_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.dust_visuals.master_toggle", InputConstants.Type.KEYBOARD, InputConstants.KEY_RCONTROL,
                KeyMapping.Category.MISC));
        ZOOM_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.dust_visuals.zoom", InputConstants.Type.KEYBOARD, InputConstants.KEY_C,
                KeyMapping.Category.MISC));

        // Only client-side hits on living entities are recorded, and only while the master switch
        // is on; returning PASS leaves the attack itself unchanged.
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            if (world.isClientSide() && entity instanceof LivingEntity living && DustConfig.get().masterEnabled) {
                lastHitTarget = living;
                lastHitTimeMs = System.currentTimeMillis();
                VisualEffectsEngine.spawnHitBurst(living);
            }
            return InteractionResult.PASS;
        });

        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            // keybinds consumed in a loop so rapid presses never get swallowed
            while (MENU_KEY.consumeClick()) {
                // The menu key opens the menu only when no screen is showing and closes only this
                // mod's own screen, so other open screens are left alone.
                if (mc.gui.screen() == null) {
                    mc.gui.setScreen(new DustMenuScreen());
                } else if (mc.gui.screen() instanceof DustMenuScreen) {
                    mc.gui.setScreen(null);
                }
            }
            while (MASTER_TOGGLE_KEY.consumeClick()) {
                DustConfig cfg = DustConfig.get();
                cfg.masterEnabled = !cfg.masterEnabled;
                // Each toggle writes the config file, so several presses in one tick each cause a
                // save.
                DustConfig.save();
                if (mc.player != null) {
                    mc.player.sendOverlayMessage(Component.literal(
                            cfg.masterEnabled ? "§dDust Visuals §aON" : "§dDust Visuals §cOFF"));
                }
            }

            DustConfig cfg = DustConfig.get();
            LocalPlayer player = mc.player;
            if (player != null) {
                // bps
                double dx = player.getX() - player.xo;
                double dz = player.getZ() - player.zo;
                // xo/zo hold the position from the previous tick, and there are 20 ticks per
                // second; for example, moving 0.28 blocks horizontally in one tick gives 5.6
                // blocks per second. Vertical motion is ignored.
                currentBps = Math.sqrt(dx * dx + dz * dz) * 20.0;

                // cps tracking via attack key
                boolean attackDown = mc.options.keyAttack.isDown();
                // A timestamp is stored only on the tick the key goes from up to down, so holding
                // the key counts as one click.
                if (attackDown && !wasAttackDown) {
                    LEFT_CLICKS[leftClickIdx] = System.currentTimeMillis();
                    leftClickIdx = (leftClickIdx + 1) % LEFT_CLICKS.length;
                }
                wasAttackDown = attackDown;

                // kill reward burst on the previously hit target
                if (lastHitTarget != null && !lastHitTarget.isAlive()
                        && System.currentTimeMillis() - lastHitTimeMs < 5000) {
                    // The burst fires once, because clearing lastHitTarget stops it from repeating
                    // on the following ticks while the entity stays dead.
                    VisualEffectsEngine.spawnKillBurst(lastHitTarget);
                    lastHitTarget = null;
                }

                // totem pop
                boolean hasTotem = player.getMainHandItem().is(Items.TOTEM_OF_UNDYING)
                        || player.getOffhandItem().is(Items.TOTEM_OF_UNDYING);
                // A pop is inferred when a totem was in a hand last tick, none is in either hand
                // now and the player is currently hurt; moving a totem out of hand without taking
                // damage does not trigger it.
                if (hadTotemLastTick && !hasTotem && player.hurtTime > 0) {
                    VisualEffectsEngine.spawnTotemBurst(player);
                }
                hadTotemLastTick = hasTotem;

                // smooth zoom blend
                boolean zooming = cfg.masterEnabled && cfg.smoothZoom && ZOOM_KEY.isDown()
                        && mc.gui.screen() == null;
                // Exponential easing: each tick covers 28% of the remaining gap. Holding the key
                // from 0 gives 0.28, then 0.4816, then about 0.627; after release it decays the
                // same way and is snapped to 0 once it drops below 0.005.
                zoomBlend += ((zooming ? 1f : 0f) - zoomBlend) * 0.28f;
                if (zoomBlend < 0.005f) zoomBlend = 0f;

                // Gamma is forced to 12.0 while fullbright is active; otherwise it is reset to 1.0
                // only if it is above 1.5, so ordinary gamma values are left untouched.
                if (cfg.masterEnabled && cfg.fullbright) {
                    mc.options.gamma().set(12.0);
                } else if (mc.options.gamma().get() > 1.5) {
                    mc.options.gamma().set(1.0);
                }
            }

            // Runs on every tick, even with no player and with the master switch off.
            VisualEffectsEngine.onClientTick(mc);
        });

        LevelRenderEvents.COLLECT_SUBMITS.register(ctx -> {
            if (!DustConfig.get().masterEnabled) return;
            Minecraft mc = Minecraft.getInstance();
            // Bail out when the context or game renderer is not ready, so renderWorld always gets
            // non-null arguments.
            if (ctx.poseStack() == null || ctx.submitNodeCollector() == null || mc.gameRenderer == null) return;
            VisualEffectsEngine.renderWorld(ctx.poseStack(), ctx.submitNodeCollector(),
                    mc.gameRenderer.mainCamera(),
                    mc.getDeltaTracker().getGameTimeDeltaPartialTick(true));
        });

        // Added last among HUD elements; the renderer gets the graphics object but not the tick
        // counter.
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("dust_visuals", "hud"),
                (graphics, tickCounter) -> DustHudRenderer.render(graphics));
    }

    /**
     * Counts the stored press timestamps from the last 1000 ms. Unused slots hold 0, which is
     * always outside the window, so they never count.
     */
    public static int getLeftCps() {
        long now = System.currentTimeMillis();
        long window = now - 1000;
        int count = 0;
        for (long t : LEFT_CLICKS) {
            if (t >= window) count++;
        }
        return count;
    }
}
