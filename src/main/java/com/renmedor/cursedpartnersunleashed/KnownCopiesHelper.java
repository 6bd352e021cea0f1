package com.renmedor.cursedpartnersunleashed;

import com.renmedor.cursedpartnersunleashed.network.CursedPartnersUnleashedModVariables;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import net.minecraft.world.entity.Entity;

/**
 * KnownCopiesHelper — reads/writes the KnownCopies string stored in the
 * CursedPartnersUnleashedModVariables player capability.
 *
 * Storage format: "1,2,52,54" → IDs separated by commas.
 */
public class KnownCopiesHelper {

	/**
	 * Add copyId to the KnownCopies list. No duplicates.
	 */
	public static void addIfAbsent(Entity entity, int copyId) {
		// Only IDs from 1 to 999 are stored. Zero, negative and larger IDs are silently ignored.
		if (copyId <= 0 || copyId > 999)
			return;
		entity.getCapability(CursedPartnersUnleashedModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(addon -> {
			String known = addon.KnownCopies == null ? "" : addon.KnownCopies;
			String idStr = String.valueOf(copyId);
			// Check for duplicates
			if (!known.isEmpty()) {
				// Entries are trimmed before comparing, so "1, 52" still counts 52 as present.
				for (String s : known.split(",")) {
					if (s.trim().equals(idStr))
						return; // already there
				}
			}
			// A null or empty list becomes just the ID. Otherwise the ID is appended after a
			// comma. Sync only happens when something was added.
			addon.KnownCopies = known.isEmpty() ? idStr : known + "," + idStr;
			addon.syncPlayerVariables(entity);
		});
	}

	/**
	 * Whether copyId is in the KnownCopies list. Entries are trimmed before comparing.
	 */
	public static boolean isKnown(Entity entity, int copyId) {
		for (String s : getRaw(entity).split(",")) {
			if (s.trim().equals(String.valueOf(copyId)))
				return true;
		}
		return false;
	}

	/**
	 * Remove copyId from the KnownCopies list; returns whether it was present.
	 */
	public static boolean remove(Entity entity, int copyId) {
		String idStr = String.valueOf(copyId);
		// A one-element array lets the lambda report back, since it cannot assign a local
		// variable.
		boolean[] found = {false};
		entity.getCapability(CursedPartnersUnleashedModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(addon -> {
			String known = addon.KnownCopies == null ? "" : addon.KnownCopies;
			if (known.isEmpty())
				return;
			List<String> parts = new ArrayList<>();
			// Every matching entry is dropped, not just the first. Blank entries and surrounding
			// spaces are also dropped in the rebuilt string.
			for (String s : known.split(",")) {
				if (s.trim().equals(idStr)) {
					found[0] = true;
				} else if (!s.trim().isEmpty()) {
					parts.add(s.trim());
				}
			}
			// The list is rewritten and synced only when the ID was actually removed.
			if (found[0]) {
				StringJoiner sj = new StringJoiner(",");
				parts.forEach(sj::add);
				addon.KnownCopies = sj.toString();
				addon.syncPlayerVariables(entity);
			}
		});
		return found[0];
	}

	/**
	 * Reset the entire KnownCopies list.
	 */
	public static void reset(Entity entity) {
		entity.getCapability(CursedPartnersUnleashedModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(addon -> {
			addon.KnownCopies = "";
			addon.syncPlayerVariables(entity);
		});
	}

	/**
	 * Get the raw KnownCopies string.
	 */
	public static String getRaw(Entity entity) {
		// Returns "" both when the capability is missing and when the field is null.
		return entity.getCapability(CursedPartnersUnleashedModVariables.PLAYER_VARIABLES_CAPABILITY, null)
				.map(v -> v.KnownCopies == null ? "" : v.KnownCopies).orElse("");
	}

}
