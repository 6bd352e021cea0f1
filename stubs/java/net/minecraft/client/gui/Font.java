// Stand-in for Minecraft 1.20.1 (SRG names), not served: the text font, here 6 px a character; § codes take no room.
package net.minecraft.client.gui;

public class Font {
	public int m_92895_(String text) {
		return 6 * text.replaceAll("§.?", "").length();
	}
}
