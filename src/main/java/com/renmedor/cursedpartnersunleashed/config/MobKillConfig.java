/*
 * Holds mob-kill unlock rules and two mastery thresholds read from a TOML file in the Forge config
 * directory, exposed through static fields and lookups. Until load runs, the rule map is empty and
 * the thresholds hold their defaults. If the file is missing, load fills the defaults from
 * DEFAULT_ENTRIES and writes them as a new file; otherwise it parses the file and falls back to
 * the defaults on any exception. Rules live in a LinkedHashMap keyed by mob ID, so iteration
 * follows file or table order.
 */
package com.renmedor.cursedpartnersunleashed.config;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.fml.loading.FMLPaths;

public class MobKillConfig {

	/**
	 * Resolved once when the class initialises; the parent folder is created in writeDefaults
	 * before the first write.
	 */
	private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get()
			.resolve("cursedfateCursedPartenersUnlimited")
			.resolve("cursed_partners_unlock.toml");

	/** Default / fallback values */
	private static final int DEFAULT_NO_COOLDOWN_MASTERY = 80;
	private static final int DEFAULT_SLOTS_MASTERY = 45;

	/**
	 * One unlock rule; per the generated file's header, requiredMastery 0 means no mastery
	 * requirement and requiredKills 1 means the first kill unlocks the technique.
	 */
	public static class MobEntry {
		public final String mobId;
		public final String technique;
		public final int requiredMastery;
		public final int requiredKills;

		public MobEntry(String mobId, String technique, int requiredMastery, int requiredKills) {
			this.mobId = mobId;
			this.technique = technique;
			this.requiredMastery = requiredMastery;
			this.requiredKills = requiredKills;
		}
	}

	/**
	 * Keyed by mobId, so a repeated mob_id in the file keeps only the last entry's values, at the
	 * position where the first was inserted.
	 */
	private static final Map<String, MobEntry> MOB_ENTRIES = new LinkedHashMap<>();
	/**
	 * Public and mutable; parse and loadDefaults overwrite both on every load.
	 */
	public static int noCooldownMastery = DEFAULT_NO_COOLDOWN_MASTERY;
	public static int slotsMastery = DEFAULT_SLOTS_MASTERY;

	/**
	 * Returns null for a mob with no rule.
	 */
	public static MobEntry getEntry(String mobId) {
		return MOB_ENTRIES.get(mobId);
	}

	/**
	 * A read-only view rather than a copy, so callers see the map as later loads change it.
	 */
	public static Collection<MobEntry> getAllEntries() {
		return Collections.unmodifiableCollection(MOB_ENTRIES.values());
	}

	public static void load() {
		// A missing file is never parsed: defaults are loaded and written, so the first run
		// creates the file and later runs read it.
		if (!CONFIG_PATH.toFile().exists()) {
			writeDefaults();
			return;
		}
		try (CommentedFileConfig cfg = CommentedFileConfig.builder(CONFIG_PATH)
				.sync().autosave()
				.writingMode(WritingMode.REPLACE)
				.build()) {
			cfg.load();
			parse(cfg);
		} catch (Exception e) {
			System.err.println("[CursedPartnersUnleashed] Failed to load TOML config, using defaults: " + e.getMessage());
			loadDefaults();
		}
	}

	private static void parse(CommentedFileConfig cfg) {
		// Cleared first so a reload does not keep rules removed from the file.
		MOB_ENTRIES.clear();

		// Load mastery requirements
		noCooldownMastery = cfg.getOrElse("mastery_requirements.no_cooldown_mastery", DEFAULT_NO_COOLDOWN_MASTERY);
		slotsMastery      = cfg.getOrElse("mastery_requirements.slots_mastery",      DEFAULT_SLOTS_MASTERY);

		// A missing mob_unlocks array yields no rules at all, not the built-in defaults.
		List<Config> list = cfg.getOrElse("mob_unlocks", Collections.emptyList());
		for (Config entry : list) {
			String mobId      = entry.getOrElse("mob_id", "");
			String technique  = entry.getOrElse("technique", "");
			int reqMastery    = entry.getOrElse("required_mastery", 0);
			// Missing fields fall back to mastery 0 and kills 1, while rows lacking mob_id or
			// technique are dropped without a message.
			int reqKills      = entry.getOrElse("required_kills", 1);
			if (!mobId.isEmpty() && !technique.isEmpty())
				MOB_ENTRIES.put(mobId, new MobEntry(mobId, technique, reqMastery, reqKills));
		}
	}

	private static void loadDefaults() {
		MOB_ENTRIES.clear();
		// Each row is {mobId, technique, requiredMastery, requiredKills}; the casts rely on that
		// order and on the numbers being boxed Integers.
		for (Object[] row : DEFAULT_ENTRIES) {
			String mobId      = (String) row[0];
			String technique  = (String) row[1];
			int reqMastery    = (int) row[2];
			int reqKills      = (int) row[3];
			MOB_ENTRIES.put(mobId, new MobEntry(mobId, technique, reqMastery, reqKills));
		}
		noCooldownMastery = DEFAULT_NO_COOLDOWN_MASTERY;
		slotsMastery      = DEFAULT_SLOTS_MASTERY;
	}

	private static void writeDefaults() {
		// Defaults are loaded first so the in-memory state is set even if writing fails, and the
		// written values come from those same fields.
		loadDefaults();
		try {
			// The mkdirs result is not checked; if the folder cannot be created, the failure
			// surfaces as an exception from writeString below.
			CONFIG_PATH.getParent().toFile().mkdirs();
			StringBuilder sb = new StringBuilder();
			sb.append("# Cursed Partners Unleashed — config\n");
			sb.append("# mob_id          : entity registry name (e.g. minecraft:ender_dragon)\n");
			sb.append("# technique       : technique name from InnateAbilityTable\n");
			sb.append("# required_mastery: InnateMastery needed (0 = no requirement)\n");
			sb.append("# required_kills  : kills needed before unlock (1 = first kill)\n\n");
			sb.append("# Currently supported innate techniques:\n");
			sb.append("#   LimitLess, Shrine, WoggieBoggie, PrivatePureLoveTrain,\n");
			sb.append("#   Puppet Manipulation, Vessel, Cursed Partners,\n");
			sb.append("#   Heavenly Restriction, Star Rage, Disaster Flames,\n");
			sb.append("#   Soul Shrine, Blood Manipulation, Calamitous Shrine\n\n");

			//  mastery requirements 
			sb.append("[mastery_requirements]\n");
			sb.append("  # Innate Mastery required to unlock the No Cooldown checkbox in the Copy Menu\n");
			sb.append("  no_cooldown_mastery = ").append(noCooldownMastery).append("\n");
			sb.append("  # Innate Mastery required to unlock the Ability Slots panel in the Copy Menu\n");
			sb.append("  slots_mastery = ").append(slotsMastery).append("\n\n");

			// Mob unlock entries
			for (MobEntry e : MOB_ENTRIES.values()) {
				// Each rule becomes its own [[mob_unlocks]] table, the array-of-tables form that
				// parse reads back as a list of Config entries.
				sb.append("[[mob_unlocks]]\n");
				sb.append("  mob_id           = \"").append(e.mobId).append("\"\n");
				sb.append("  technique        = \"").append(e.technique).append("\"\n");
				sb.append("  required_mastery = ").append(e.requiredMastery).append("\n");
				sb.append("  required_kills   = ").append(e.requiredKills).append("\n\n");
			}
			Files.writeString(CONFIG_PATH, sb.toString());
			System.out.println("[CursedPartnersUnleashed] Config written to: " + CONFIG_PATH);
		} catch (Exception e) {
			// Only logged: the defaults stay in memory, and the next load, finding no file, tries
			// to write again.
			System.err.println("[CursedPartnersUnleashed] Failed to write TOML config: " + e.getMessage());
		}
	}

	/**
	 * Declared after the other static fields but read only inside methods, so it is initialised
	 * before load can use it.
	 */
	private static final Object[][] DEFAULT_ENTRIES = {
			{ "minecraft:wither",                   "Shrine",                 50,  1   },
			{ "minecraft:enderman",                 "WoggieBoggie",           25, 10   },
			{ "minecraft:witch",                    "Blood Manipulation",     50,  3   },
			{ "cursedfate:ultimate_mechamaru",       "Puppet Manipulation",  50,  1   },
			{ "minecraft:blaze",                    "Star Rage",                75, 25   },
			{ "minecraft:magma_cube",               "Disaster Flames",        50, 10   },
			{ "minecraft:iron_golem",               "Heavenly Restriction",   75, 10   },
			{ "cursedfate:yuji_itadori",             "Soul Shrine",            50,  1   },
			{ "cursedfate:shinjuku_showdown_sukunaa","Calamitous Shrine",     100,  1   },
			{ "cursedfate:shinjuku_showdown_gojoa",  "LimitLess",             100,  1   },
	};
}
