// Stand-in of Minecraft 26.3's Items: the totem and the armour a session can give.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public final class Items {
    public static final Item TOTEM_OF_UNDYING = new Item("totem", EquipmentSlot.MAINHAND);
    public static final Item DIAMOND_HELMET = new Item("helmet", EquipmentSlot.HEAD);
    public static final Item DIAMOND_CHESTPLATE = new Item("chestplate", EquipmentSlot.CHEST);
    public static final Item DIAMOND_LEGGINGS = new Item("leggings", EquipmentSlot.LEGS);
    public static final Item DIAMOND_BOOTS = new Item("boots", EquipmentSlot.FEET);

    private Items() {}
}
