// Stand-in for Minecraft 1.20.1 (SRG names), not served: access to a world.
package net.minecraft.world.level;

public interface LevelAccessor {
	boolean m_5776_();
}
