// Stand-in of Minecraft 26.3's OptionInstance: a plain store (no range checks).
package net.minecraft.client;

public class OptionInstance<T> {
    private T value;

    public OptionInstance(T value) { this.value = value; }

    public T get() { return value; }
    public void set(T value) { this.value = value; }
}
