// Stand-in of Minecraft 26.3's InputConstants: keys are SDL scancodes.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public enum Type { KEYBOARD, MOUSE }

    public static final int KEY_ESCAPE = 41, KEY_BACKSPACE = 42, KEY_RSHIFT = 229, KEY_RCONTROL = 228, KEY_C = 6;
    public static final int KEY_W = 26, KEY_A = 4, KEY_S = 22, KEY_D = 7;
    public static final int MOUSE_BUTTON_LEFT = 1, MOUSE_BUTTON_RIGHT = 3;

    private InputConstants() {}
}
