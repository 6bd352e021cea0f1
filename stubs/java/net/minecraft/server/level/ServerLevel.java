// Stand-in for Minecraft 1.20.1 (SRG names), not served: the server's world and the entities in it.
package net.minecraft.server.level;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
	private final Map<UUID, Entity> entities = new LinkedHashMap<>();

	public ServerLevel() {
		super(false);
	}

	/** addFreshEntity; a player joining again with the same UUID takes the old one's place. */
	public boolean m_7967_(Entity entity) {
		entities.put(entity.m_20148_(), entity);
		return true;
	}

	public Entity m_8791_(UUID uuid) {
		return entities.get(uuid);
	}

	public List<ServerPlayer> m_6907_() {
		return entities.values().stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
	}
}
