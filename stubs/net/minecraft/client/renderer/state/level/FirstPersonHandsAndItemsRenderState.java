// Stand-in of Minecraft 26.3's FirstPersonHandsAndItemsRenderState.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.item.ItemStack;

public class FirstPersonHandsAndItemsRenderState {
    public float attackAnim, xRot;
    public ItemStack mainHandItem = ItemStack.EMPTY, offhandItem = ItemStack.EMPTY;
}
