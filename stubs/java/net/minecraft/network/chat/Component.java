// Stand-in for Minecraft 1.20.1 (SRG names), not served: chat text.
package net.minecraft.network.chat;

public interface Component {
	String getString();

	static MutableComponent m_237113_(String text) {
		return new MutableComponent(text);
	}
}
