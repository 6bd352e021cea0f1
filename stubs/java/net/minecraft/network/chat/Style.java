// Stand-in for Minecraft 1.20.1 (SRG names), not served: a text style.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class Style {
	public static final Style f_131099_ = new Style(null, false);
	private final ChatFormatting color;
	private final boolean bold;

	private Style(ChatFormatting color, boolean bold) {
		this.color = color;
		this.bold = bold;
	}

	public Style m_131140_(ChatFormatting format) {
		return new Style(format, bold);
	}

	/**
	 * A null argument throws on unboxing here, while the game's style takes null as bold unset.
	 */
	public Style m_131136_(Boolean bold) {
		return new Style(color, bold);
	}
}
