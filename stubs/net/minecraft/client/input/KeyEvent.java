// Stand-in of Minecraft 26.3's KeyEvent.
package net.minecraft.client.input;

public record KeyEvent(int key, int keycode, int modifiers) {}
