// Stand-in for Minecraft 1.20.1 (SRG names), not served: a key binding; a press of its key is counted until consumeClick takes it.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.LinkedHashSet;
import java.util.Set;

public class KeyMapping {
	/** The key mappings registered in the controls (RegisterKeyMappingsEvent). */
	public static final Set<KeyMapping> REGISTERED = new LinkedHashSet<>();
	private final int key;
	private int clickCount;

	public KeyMapping(String name, InputConstants.Type type, int key, String category) {
		this.key = key;
	}

	/** click: the game's keyboard handler counts a press of a key for every registered mapping bound to it. */
	public static void m_90835_(int key) {
		for (KeyMapping mapping : REGISTERED)
			if (mapping.key == key)
				mapping.clickCount++;
	}

	public boolean m_90859_() {
		if (clickCount == 0)
			return false;
		clickCount--;
		return true;
	}
}
