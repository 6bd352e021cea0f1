/*
 * Checks start-up: the config file is written with defaults when missing and read on the next
 * start. Missing keys or entries fall back, and broken text gives the defaults. The variables
 * survive respawn and relog on both sides.
 */
package com.renmedor.cursedpartnersunleashed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmedor.cursedpartnersunleashed.config.MobKillConfig;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class StartTest extends HostHarness {

	@Test
	void firstStartWritesDefaultsAndLaterStartReadsTheEditedFile() throws Exception {
		// The file was deleted before the start, so this is the default text.
		String written = Files.readString(CONFIG);
		assertTrue(written.contains("mob_id           = \"minecraft:wither\""));
		// Lowers no_cooldown_mastery to 30 and appends a zombie entry.
		Files.writeString(CONFIG, written.replace("no_cooldown_mastery = 80", "no_cooldown_mastery = 30")
				+ "[[mob_unlocks]]\n  mob_id = \"minecraft:zombie\"\n  technique = \"Vessel\"\n  required_mastery = 5\n  required_kills = 2\n");
		restart();
		assertEquals(30, MobKillConfig.noCooldownMastery);
		assertEquals("Vessel", MobKillConfig.getEntry("minecraft:zombie").technique);
		assertEquals(2, MobKillConfig.getEntry("minecraft:zombie").requiredKills);
		// The commands, the key and the variables' sync were registered by the start.
		assertTrue(run("/cpu unlockedtechniques Dev list").contains("[Dev] No unlocked techniques."));
	}

	@Test
	void configWithMissingKeysOrBrokenTextFallsBack() throws Exception {
		// Missing values take defaults: slots 45, required mastery 0 and required kills 1. The cow
		// entry has no technique and is dropped. The wither default is absent because the file's
		// list replaces the default list.
		Files.writeString(CONFIG, "[mastery_requirements]\n  no_cooldown_mastery = 60\n[[mob_unlocks]]\n  mob_id = \"minecraft:pig\"\n"
				+ "  technique = \"Shrine\"\n[[mob_unlocks]]\n  mob_id = \"minecraft:cow\"\n");
		restart();
		assertEquals(60, MobKillConfig.noCooldownMastery);
		assertEquals(45, MobKillConfig.slotsMastery);
		assertEquals(0, MobKillConfig.getEntry("minecraft:pig").requiredMastery);
		assertEquals(1, MobKillConfig.getEntry("minecraft:pig").requiredKills);
		assertEquals(null, MobKillConfig.getEntry("minecraft:cow"));
		assertEquals(null, MobKillConfig.getEntry("minecraft:wither"));

		// With unparsable text, the whole default config is used.
		Files.writeString(CONFIG, "[mastery_requirements\nno_cooldown_mastery = = 1");
		restart();
		assertEquals(80, MobKillConfig.noCooldownMastery);
		assertEquals("Shrine", MobKillConfig.getEntry("minecraft:wither").technique);
	}

	@Test
	void variablesStayWithThePlayerAndReachTheClient() throws Exception {
		run("/cpu unlockedtechniques Dev add 52");
		modVars(host.dev).NoRikaCopy = true;
		// Respawn carries the values, including NoRikaCopy set only on the server's copy, to the
		// new entity and to the client.
		run("respawn");
		assertTrue(serverVars().endsWith("KnownCopies=52 NoCooldown=false NoCECost=false NoRikaCopy=true"));
		assertTrue(clientVars().endsWith("KnownCopies=52 NoCooldown=false NoCECost=false NoRikaCopy=true"));
		// Relogging sends the newer list.
		run("/cpu unlockedtechniques Dev add 53", "relog");
		assertTrue(serverVars().endsWith("KnownCopies=52,53 NoCooldown=false NoCECost=false NoRikaCopy=true"));
		assertTrue(clientVars().endsWith("KnownCopies=52,53 NoCooldown=false NoCECost=false NoRikaCopy=true"));
	}
}
