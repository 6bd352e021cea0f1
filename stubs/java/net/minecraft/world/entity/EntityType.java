// Stand-in for Minecraft 1.20.1 (SRG names), not served: a kind of entity; its id lives in ForgeRegistries.ENTITY_TYPES.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;

public class EntityType<T extends Entity> {
	public static final EntityType<Player> f_20532_ = new EntityType<>();
}
