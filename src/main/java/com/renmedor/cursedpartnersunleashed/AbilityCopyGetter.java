/*
 * Keeps one ability id per player UUID in a static concurrent map; get returns -1 when that player
 * has no entry, and clear drops the entry.
 */
package com.renmedor.cursedpartnersunleashed;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AbilityCopyGetter {
	private static final ConcurrentHashMap<UUID, Double> abilityCopyMap = new ConcurrentHashMap<>();

	public static void set(UUID playerUUID, double abilityId) {
		abilityCopyMap.put(playerUUID, abilityId);
	}

	public static double get(UUID playerUUID) {
		return abilityCopyMap.getOrDefault(playerUUID, -1D);
	}

	public static void clear(UUID playerUUID) {
		abilityCopyMap.remove(playerUUID);
	}

}
