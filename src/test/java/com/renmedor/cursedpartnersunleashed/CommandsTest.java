/*
 * Runs the /cpu command's unlockedtechniques and copiedability subcommands against a fresh host as
 * player Dev. It checks the printed replies, the stored KnownCopies and the CopyId on server and
 * client. Failures print with a [failure] prefix, and invalid arguments leave the variables
 * unchanged.
 */
package com.renmedor.cursedpartnersunleashed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CommandsTest extends HostHarness {

	@Test
	void list() throws Exception {
		assertEquals("[Dev] No unlocked techniques.\n", run("/cpu unlockedtechniques Dev list"));
		modVars(host.dev).KnownCopies = "1,52";
		// The long root name reaches the same subcommand as /cpu.
		assertEquals("[Dev] Unlocked technique IDs: 1,52\n", run("/cursedfateCursedPartnersUnlimited unlockedtechniques Dev list"));
	}

	@Test
	void add() throws Exception {
		assertEquals("[Dev] Added technique ID: 52\n", run("/cpu unlockedtechniques Dev add 52"));
		// A duplicate is refused and the list stays 52.
		assertEquals("[failure] [Dev] ID 52 already in list.\n", run("/cpu unlockedtechniques Dev add 52"));
		assertEquals("52", known());
		// The client's copy changed too, so add syncs.
		assertTrue(clientVars().contains("KnownCopies=52 "));
	}

	@Test
	void remove() throws Exception {
		// The stored text has spaces and empty entries. Remove drops every entry equal to 52 after
		// trimming, both " 52" and "52 " here, and writes back 1,7 with no empties.
		modVars(host.dev).KnownCopies = "1, 52,,52 ,7";
		assertEquals("[Dev] Removed technique ID: 52\n", run("/cpu unlockedtechniques Dev remove 52"));
		assertEquals("1,7", known());
		assertEquals("[failure] [Dev] ID 52 not found.\n", run("/cpu unlockedtechniques Dev remove 52"));
		modVars(host.dev).KnownCopies = "";
		// Removing from an empty list fails.
		assertTrue(run("/cpu unlockedtechniques Dev remove 1").startsWith("[failure]"));
	}

	@Test
	void reset() throws Exception {
		run("/cpu unlockedtechniques Dev add 52");
		assertEquals("[Dev] Unlocked techniques reset.\n", run("/cpu unlockedtechniques Dev reset"));
		assertEquals("", known());
		assertTrue(clientVars().contains("KnownCopies= "));
	}

	@Test
	void addAll() throws Exception {
		modVars(host.dev).KnownCopies = " 1, 52";
		// The table holds 97 IDs; 1 and 52 are already known despite the leading spaces, so 97 - 2
		// = 95 are added.
		assertEquals("[Dev] Added 95/97 techniques.\n", run("/cpu unlockedtechniques Dev addall"));
		// The existing text is kept as it was and the new IDs are appended after it.
		assertTrue(known().startsWith(" 1, 52,2,3,4,5,6,26,"));
		assertEquals("[Dev] Added 0/97 techniques.\n", run("/cpu unlockedtechniques Dev addall"));
	}

	@Test
	void copiedAbilityGet() throws Exception {
		// Cooldown 20 runs while CopyId is 53; setting CopyId to 54 afterwards does not change
		// what get reports.
		run("var Dev CopyId 53", "cooldown 20", "var Dev CopyId 54");
		assertEquals("[Dev] Active copy ID: §e53 §7— Copy §7(Cursed Partners)\n", run("/cpu copiedability Dev get"));
		run("player Bob");
		// A player with nothing recorded shows -1 and None.
		assertEquals("[Bob] Active copy ID: §e-1 §7— None\n", run("/cpu copiedability Bob get"));
	}

	@Test
	void copiedAbilitySet() throws Exception {
		assertEquals("[Dev action bar] Copied ability: Copy\n[Dev] Copied ability set to ID: §e53 §7(Copy)\n",
				run("/cpu copiedability Dev set 53"));
		assertTrue(serverVars().contains("CopyId=53 "));
		assertTrue(clientVars().contains("CopyId=53 "));
		// An ID with no known name is shown as (ID 999).
		assertTrue(run("/cpu copiedability Dev set 999").contains("(ID 999)"));
	}

	@Test
	void permissionLevelTwoAndBadArgumentsFail() throws Exception {
		run("player Bob");
		// Bob runs it himself without permission level two, so the dispatcher skips the cpu node
		// as if it did not exist and nothing is changed.
		assertEquals("[failure] Unknown command at: cpu\n", capture(() -> host.command(host.player("Bob"), "cpu unlockedtechniques Bob add 5")));
		assertEquals("", modVars(host.player("Bob")).KnownCopies);
		// 0 and 1000 are out of range, x is not a number, add lacks its ID and frobnicate is no
		// subcommand.
		for (String bad : new String[] { "add 0", "add 1000", "add x", "remove 1000", "add", "frobnicate" })
			assertTrue(run("/cpu unlockedtechniques Dev " + bad).startsWith("[failure]"), bad);
		assertEquals("[failure] No player was found\n", run("/cpu unlockedtechniques Nobody list"));
		// Set 0 is refused and CopyId stays 0.
		assertTrue(run("/cpu copiedability Dev set 0").startsWith("[failure]"));
		assertEquals("", known());
		assertTrue(serverVars().contains("CopyId=0 "));
	}
}
