// Stand-in for Minecraft 1.20.1 (SRG names), not served: draws onto an image: fills and text in their colours (§ codes applied), tooltips, and textures as blank placeholder squares.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
	private static final int[] FORMAT_COLORS = { 0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00,
			0xAAAAAA, 0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF };
	private final BufferedImage image;
	private final Graphics2D g;
	/** The text drawn, without its § codes, for the example host to print. */
	public final List<String> texts = new ArrayList<>();

	public GuiGraphics(BufferedImage image) {
		this.image = image;
		this.g = image.createGraphics();
		g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9));
	}

	public BufferedImage image() {
		return image;
	}

	public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
		g.setColor(new Color(argb, true));
		g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
	}

	/**
	 * The shadow flag is ignored here; Minecraft, when it is true, draws a darker copy of the text
	 * one pixel down and to the right.
	 */
	public int m_280056_(Font font, String text, int x, int y, int argb, boolean shadow) {
		texts.add(text.replaceAll("§.?", ""));
		int color = argb;
		boolean bold = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '§' && i + 1 < text.length()) {
				int code = Character.digit(text.charAt(++i), 16);
				char f = text.charAt(i);
				if (code >= 0) {
					color = argb & 0xFF000000 | FORMAT_COLORS[code];
					bold = false;
				} else if (f == 'l') {
					bold = true;
				} else if (f == 'r') {
					color = argb;
					bold = false;
				}
				continue;
			}
			g.setColor(new Color(color, true));
			g.drawString(String.valueOf(c), x, y + 7);
			if (bold)
				g.drawString(String.valueOf(c), x + 1, y + 7);
			x += 6;
		}
		return x;
	}

	public void m_280137_(Font font, String text, int x, int y, int argb) {
		m_280056_(font, text, x - font.m_92895_(text) / 2, y, argb, true);
	}

	public void m_280666_(Font font, List<Component> lines, int x, int y) {
		int w = lines.stream().mapToInt(l -> font.m_92895_(l.getString())).max().orElse(0);
		int h = lines.size() * 10 - 2;
		int tx = Math.min(x + 12, image.getWidth() - w - 4);
		int ty = Math.max(4, Math.min(y - 12, image.getHeight() - h - 4));
		m_280509_(tx - 3, ty - 3, tx + w + 3, ty + h + 3, 0xF0100010);
		m_280509_(tx - 3, ty - 3, tx + w + 3, ty - 2, 0x505000FF);
		m_280509_(tx - 3, ty + h + 2, tx + w + 3, ty + h + 3, 0x505000FF);
		for (Component line : lines) {
			m_280056_(font, line.getString(), tx, ty, 0xFFFFFFFF, true);
			ty += 10;
		}
	}

	public void m_280163_(ResourceLocation atlas, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
		m_280509_(x, y, x + width, y + height, 0xFF6E6E7E);
	}
}
