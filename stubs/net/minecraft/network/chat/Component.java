// Stand-in of Minecraft 26.3's Component: literal text only.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static Component literal(String text) { return () -> text; }
}
