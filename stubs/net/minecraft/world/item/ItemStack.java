// Stand-in of Minecraft 26.3's ItemStack: one item, or empty.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);
    private final Item item;

    public ItemStack(Item item) { this.item = item; }

    /**
     * EMPTY gives null here, while in Minecraft it gives air.
     */
    public Item getItem() { return item; }
    public boolean is(Item other) { return item != null && item == other; }
    public boolean isEmpty() { return item == null; }
}
