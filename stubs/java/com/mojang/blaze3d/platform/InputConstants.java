// Stand-in for Minecraft 1.20.1's InputConstants (GLFW key codes).
package com.mojang.blaze3d.platform;

public class InputConstants {
	public static final int KEY_ESCAPE = 256;
	public static final int KEY_L = 76;

	public enum Type {
		KEYSYM
	}
}
