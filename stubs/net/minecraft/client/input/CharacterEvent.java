// Stand-in of Minecraft 26.3's CharacterEvent.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint) {
    // Chat takes printable characters except the section sign.
    public boolean isAllowedChatCharacter() { return codepoint >= 32 && codepoint != 127 && codepoint != 0xA7; }
    public String codepointAsString() { return Character.toString(codepoint); }
}
