// Stand-in for Minecraft 1.20.1 (SRG names), not served: text formats.
package net.minecraft;

public enum ChatFormatting {
	GOLD
}
