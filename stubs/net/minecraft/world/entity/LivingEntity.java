// Stand-in of Minecraft 26.3's LivingEntity: health, hurt time and equipment.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public int hurtTime;
    public float yBodyRot;
    private float health;
    private final float maxHealth;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    public LivingEntity(Level level, String name, float maxHealth) {
        super(level, name);
        this.health = this.maxHealth = maxHealth;
    }

    public boolean isAlive() { return health > 0; }
    public float getHealth() { return health; }
    public float getMaxHealth() { return maxHealth; }
    /**
     * Always 0 here, unlike Minecraft, where absorption from effects adds to this.
     */
    public float getAbsorptionAmount() { return 0f; }
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    // The stand-in world has no blocks, so nothing stands in the way.
    public boolean hasLineOfSight(Entity other) { return true; }

    /**
     * Lowers health directly, unlike Minecraft, which applies armour and invulnerability ticks.
     */
    public void hurt(float damage) {
        health = Math.max(0f, health - damage);
        hurtTime = 10;
    }
}
