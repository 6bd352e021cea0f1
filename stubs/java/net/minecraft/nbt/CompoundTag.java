// Stand-in for Minecraft 1.20.1 (SRG names), not served: a named NBT compound, kept in memory.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
	private final Map<String, Object> tags = new LinkedHashMap<>();

	public boolean m_128441_(String key) {
		return tags.containsKey(key);
	}

	public CompoundTag m_128469_(String key) {
		return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
	}

	public void m_128365_(String key, Tag value) {
		tags.put(key, value);
	}

	/**
	 * Only a stored boolean reads as true; in Minecraft booleans are bytes, so a nonzero number
	 * also does, and getInt gives 1 for true.
	 */
	public boolean m_128471_(String key) {
		return tags.get(key) instanceof Boolean b && b;
	}

	public void m_128379_(String key, boolean value) {
		tags.put(key, value);
	}

	public int m_128451_(String key) {
		return tags.get(key) instanceof Number n ? n.intValue() : 0;
	}

	public void m_128405_(String key, int value) {
		tags.put(key, value);
	}

	public double m_128459_(String key) {
		return tags.get(key) instanceof Number n ? n.doubleValue() : 0;
	}

	public void m_128347_(String key, double value) {
		tags.put(key, value);
	}

	public String m_128461_(String key) {
		return tags.get(key) instanceof String s ? s : "";
	}

	public void m_128359_(String key, String value) {
		tags.put(key, value);
	}

	@Override
	public CompoundTag m_6426_() {
		CompoundTag copy = new CompoundTag();
		tags.forEach((key, value) -> copy.tags.put(key, value instanceof Tag tag ? tag.m_6426_() : value));
		return copy;
	}

	@Override
	public String toString() {
		return tags.toString();
	}
}
