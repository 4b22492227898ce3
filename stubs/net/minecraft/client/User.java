// Stand-in of Minecraft 26.3's User: the player's name.
package net.minecraft.client;

public class User {
    private final String name;

    public User(String name) { this.name = name; }

    public String getName() { return name; }
}
