/*
 * Kills mobs as player Dev and checks unlocks from the default kill config. A wither unlocks
 * Shrine's abilities at once, and an enderman needs 10 kills at mastery 25 to unlock
 * WoggieBoggie's. Only a Cursed Partners player with enough mastery is counted, and kills by that
 * player's arrows or pets are credited to them.
 */
package com.renmedor.cursedpartnersunleashed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MobKillTest extends HostHarness {

	@Test
	void killUnlocksEveryAbilityOfTheTechniqueOnce() throws Exception {
		cursedPartners(50);
		assertEquals("minecraft:wither was killed\n[Dev action bar] §aUnlocked all §bShrine §aabilities!\n", run("kill minecraft:wither"));
		// Shrine's six IDs, 26 to 31, are added at once and reach the client.
		assertEquals("26,27,28,29,30,31", known());
		assertTrue(clientVars().contains("KnownCopies=26,27,28,29,30,31 "));
		// A second kill for an already unlocked technique prints nothing more.
		assertEquals("minecraft:wither was killed\n", run("kill minecraft:wither"));
	}

	@Test
	void killsAreCountedUpToTheRequiredNumber() throws Exception {
		cursedPartners(25);
		for (int i = 1; i <= 9; i++)
			assertTrue(run("kill minecraft:enderman").endsWith("§7Kill §e" + i + "§7/§e10 §7of §fminecraft:enderman §7to unlock §bWoggieBoggie\n"));
		assertEquals("", known());
		assertTrue(run("kill minecraft:enderman").endsWith("Unlocked all §bWoggieBoggie §aabilities!\n"));
		assertEquals("32,33,34,35,36,37", known());
		run("/cpu unlockedtechniques Dev reset");
		assertEquals("minecraft:enderman was killed\n", run("kill minecraft:enderman"));
		// After a reset, further kills neither count again nor unlock again.
		assertEquals("", known());
	}

	@Test
	void tooLittleMasteryIsRefusedAndNotCounted() throws Exception {
		cursedPartners(24);
		assertEquals("minecraft:enderman was killed\n[Dev action bar] §cNeed Mastery §425 §cto unlock §bWoggieBoggie §cfrom this kill.\n",
				run("kill minecraft:enderman"));
		run("var Dev InnateMastery 25");
		// The refused kill was not counted: this one is the first.
		assertTrue(run("kill minecraft:enderman").contains("§e1§7/§e10"));
	}

	@Test
	void arrowAndPetKillsAreCreditedToTheirOwner() throws Exception {
		cursedPartners(100);
		assertTrue(run("kill minecraft:enderman arrow").contains("§e1§7/§e10"));
		assertTrue(run("kill minecraft:enderman pet").contains("§e2§7/§e10"));
		// A pet's wither kill unlocks Shrine for the owner.
		assertTrue(run("kill minecraft:wither pet").contains("Unlocked all §bShrine"));
	}

	@Test
	void onlyCursedPartnersAndConfiguredMobsCount() throws Exception {
		run("var Dev Technique Shrine", "var Dev InnateMastery 100");
		// A player with another technique gets nothing, even at mastery 100.
		assertEquals("minecraft:wither was killed\n", run("kill minecraft:wither"));
		cursedPartners(100);
		// A zombie is not in the default config.
		assertEquals("minecraft:zombie was killed\n", run("kill minecraft:zombie"));
		assertEquals("", known());
	}
}
