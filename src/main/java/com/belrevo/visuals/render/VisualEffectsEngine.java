package com.belrevo.visuals.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.entity.LivingEntity;

public final class VisualEffectsEngine {
    private VisualEffectsEngine() {}

    public static void spawnHitBurst(LivingEntity target) {}
    public static void spawnKillBurst(LivingEntity target) {}
    public static void spawnTotemBurst(LivingEntity player) {}
    public static void onClientTick(Minecraft mc) {}
    public static void renderWorld(PoseStack poseStack, SubmitNodeCollector collector, Camera camera, float partialTick) {}
}
