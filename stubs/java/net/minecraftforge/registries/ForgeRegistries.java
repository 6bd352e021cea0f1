// Stand-in for Forge 47 (1.20.1), not served: the registries; entity types are registered by id as the game meets them.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public class ForgeRegistries {
	public static final Registry<EntityType<?>> ENTITY_TYPES = new Registry<>();

	public static class Registry<V> {
		private final Map<ResourceLocation, V> values = new HashMap<>();
		private final Map<V, ResourceLocation> keys = new HashMap<>();

		public void register(ResourceLocation key, V value) {
			values.put(key, value);
			keys.put(value, key);
		}

		public V getValue(ResourceLocation key) {
			return values.get(key);
		}

		public ResourceLocation getKey(V value) {
			return keys.get(value);
		}
	}
}
