// Stand-in for Minecraft 1.20.1 (SRG names), not served: chat text with a style and appended parts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class MutableComponent implements Component {
	private final String text;
	private final List<Component> siblings = new ArrayList<>();
	private Style style = Style.f_131099_;

	MutableComponent(String text) {
		this.text = text;
	}

	public MutableComponent m_7220_(Component sibling) {
		siblings.add(sibling);
		return this;
	}

	public MutableComponent m_130938_(UnaryOperator<Style> styleUpdater) {
		style = styleUpdater.apply(style);
		return this;
	}

	@Override
	public String getString() {
		StringBuilder sb = new StringBuilder(text);
		siblings.forEach(s -> sb.append(s.getString()));
		return sb.toString();
	}
}
