// Stand-in for Minecraft 1.20.1 (SRG names), not served: a text field; typed characters reach it while it has focus.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/**
 * Key presses are not handled here, so Backspace and the arrow keys do nothing, unlike Minecraft's
 * text field.
 */
public class EditBox implements Renderable, GuiEventListener {
	private final Font font;
	private int x;
	private int y;
	private final int width;
	private final int height;
	private String value = "";
	private int maxLength = 32;
	private Component hint;
	private boolean bordered = true;
	private boolean focused;
	private Consumer<String> responder;

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		this.font = font;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void m_94199_(int length) {
		maxLength = length;
	}

	public void m_257771_(Component hint) {
		this.hint = hint;
	}

	public void m_94182_(boolean bordered) {
		this.bordered = bordered;
	}

	public void m_94151_(Consumer<String> responder) {
		this.responder = responder;
	}

	public void m_252865_(int x) {
		this.x = x;
	}

	public void m_253211_(int y) {
		this.y = y;
	}

	@Override
	public void m_93692_(boolean focused) {
		this.focused = focused;
	}

	@Override
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		return button == 0 && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
	}

	@Override
	public boolean m_5534_(char codePoint, int modifiers) {
		if (!focused || value.length() >= maxLength)
			return false;
		// Always appends at the end, with no cursor, selection or character filter; Minecraft
		// inserts at the cursor, replaces any selection and drops disallowed characters.
		value += codePoint;
		if (responder != null)
			responder.accept(value);
		return true;
	}

	@Override
	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		if (bordered) {
			graphics.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
			graphics.m_280509_(x, y, x + width, y + height, 0xFF000000);
		}
		boolean showHint = value.isEmpty() && hint != null && !focused;
		graphics.m_280056_(font, showHint ? hint.getString() : value + (focused ? "_" : ""), x + 4, y + (height - 8) / 2,
				showHint ? 0xFF707070 : 0xFFE0E0E0, true);
	}
}
