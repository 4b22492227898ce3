// Stand-in of Minecraft 26.3's Player.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public Player(Level level, String name) { super(level, name, 20f); }
}
