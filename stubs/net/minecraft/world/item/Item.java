// Stand-in of Minecraft 26.3's Item: a name and the slot it is worn in, if any.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class Item {
    public final String name;
    public final EquipmentSlot slot;

    public Item(String name, EquipmentSlot slot) { this.name = name; this.slot = slot; }
}
