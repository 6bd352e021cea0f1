// Stand-in for Minecraft 1.20.1's RenderSystem: the stand-in GuiGraphics always blends, so these change nothing.
package com.mojang.blaze3d.systems;

public class RenderSystem {
	public static void enableBlend() {
	}

	public static void defaultBlendFunc() {
	}

	public static void disableBlend() {
	}
}
