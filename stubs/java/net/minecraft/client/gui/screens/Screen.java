// Stand-in for Minecraft 1.20.1 (SRG names), not served: a screen with its widgets; a click focuses the widget it lands on, typing goes to the focused one.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen implements Renderable, GuiEventListener {
	private final Component title;
	protected Minecraft f_96541_;
	public int f_96543_;
	public int f_96544_;
	protected Font f_96547_;
	private final List<Renderable> renderables = new ArrayList<>();
	private final List<GuiEventListener> children = new ArrayList<>();
	private GuiEventListener focused;

	protected Screen(Component title) {
		this.title = title;
	}

	public Component m_96636_() {
		return title;
	}

	/** init: called by Minecraft.setScreen with the window's scaled size. */
	public final void m_6575_(Minecraft minecraft, int width, int height) {
		f_96541_ = minecraft;
		f_96547_ = minecraft.f_91062_;
		f_96543_ = width;
		f_96544_ = height;
		renderables.clear();
		children.clear();
		focused = null;
		m_7856_();
	}

	protected void m_7856_() {
	}

	protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
		renderables.add(widget);
		children.add(widget);
		return widget;
	}

	public void m_280273_(GuiGraphics graphics) {
		// A flat fill; Minecraft draws a vertical gradient over the world, or a dirt texture when
		// no world is loaded.
		graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
	}

	@Override
	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		for (Renderable renderable : renderables)
			renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
	}

	@Override
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		for (GuiEventListener child : children)
			if (child.m_6375_(mouseX, mouseY, button)) {
				if (focused != null)
					focused.m_93692_(false);
				focused = child;
				child.m_93692_(true);
				return true;
			}
		return false;
	}

	@Override
	public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
		// Escape always closes here; Minecraft first asks shouldCloseOnEsc, and it also moves
		// focus on Tab.
		if (keyCode == 256) {
			m_7379_();
			return true;
		}
		return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
	}

	@Override
	public boolean m_5534_(char codePoint, int modifiers) {
		return focused != null && focused.m_5534_(codePoint, modifiers);
	}

	public void m_7379_() {
		f_96541_.m_91152_(null);
	}

	public boolean m_7043_() {
		return true;
	}
}
