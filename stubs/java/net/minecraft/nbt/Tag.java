// Stand-in for Minecraft 1.20.1 (SRG names), not served: an NBT value.
package net.minecraft.nbt;

public interface Tag {
	Tag m_6426_();
}
