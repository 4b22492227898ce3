// Stand-in of Minecraft 26.3's Options: movement and mouse keys, gamma and FOV.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    public final KeyMapping keyUp = key("key.forward", InputConstants.KEY_W);
    public final KeyMapping keyLeft = key("key.left", InputConstants.KEY_A);
    public final KeyMapping keyDown = key("key.back", InputConstants.KEY_S);
    public final KeyMapping keyRight = key("key.right", InputConstants.KEY_D);
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, InputConstants.MOUSE_BUTTON_LEFT, KeyMapping.Category.MISC);
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, InputConstants.MOUSE_BUTTON_RIGHT, KeyMapping.Category.MISC);
    private final OptionInstance<Double> gamma = new OptionInstance<>(0.5);
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);

    /**
     * Every key goes in MISC here; Minecraft files the movement keys under movement and attack and
     * use under gameplay.
     */
    private static KeyMapping key(String name, int key) { return new KeyMapping(name, InputConstants.Type.KEYBOARD, key, KeyMapping.Category.MISC); }

    public OptionInstance<Double> gamma() { return gamma; }
    public OptionInstance<Integer> fov() { return fov; }
}
