/*
 * Runs the host's copy and cooldown steps as player Dev and checks what the mod adds. Each copied
 * ID from 1 to 100 is tracked in KnownCopies, and NoRikaCopy clears CopyId. An empty CopyId draws
 * a random ability from the Rika target's technique, and NoCooldown makes the cooldown zero.
 */
package com.renmedor.cursedpartnersunleashed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Through the host mod's procedures, as woven by the mod's mixins. */
class MixinTest extends HostHarness {

	@Test
	void copyIsTrackedInKnownCopies() throws Exception {
		// The pattern strips only lines tagged [Dev]; [Dev action bar] lines stay, so the empty
		// result means copying printed nothing to the action bar.
		assertEquals("", run("var Dev CopyId 52", "/cpu unlockedtechniques Dev add 1", "copy").replaceAll("(?m)^\\[Dev].*\n", ""));
		assertEquals("1,52", known());
		assertTrue(serverVars().contains("CopyId=52 "));
		assertTrue(clientVars().contains("KnownCopies=1,52 "));
	}

	@Test
	void copyOutsideOneToHundredIsLeftAlone() throws Exception {
		// 101 and -3 are outside 1 to 100 and are not tracked.
		run("var Dev CopyId 101", "copy", "var Dev CopyId -3", "copy");
		assertEquals("", known());
	}

	@Test
	void noRikaCopyPutsCopyIdBackToZero() throws Exception {
		modVars(host.dev).NoRikaCopy = true;
		// 100 is the top of the range and is still tracked.
		run("var Dev CopyId 100", "copy");
		assertEquals("100", known());
		assertTrue(serverVars().contains("CopyId=0 "));
		assertTrue(clientVars().contains("CopyId=0 "));
	}

	@Test
	void emptyCopyTakesARandomAbilityOfTheRikaTargetsTechnique() throws Exception {
		// CopyId is still empty, so copy draws from Bob's Star Rage through the Rika target.
		run("player Bob", "var Bob Technique Star Rage", "var Dev RikaTargetUUID Bob");
		String told = run("copy");
		int id = Integer.parseInt(known());
		assertTrue(Arrays.stream(InnateAbilityTable.TECHNIQUE_TO_IDS.get("Star Rage")).anyMatch(i -> i == id));
		// The action bar names the technique and the drawn ability, taken from the first entry of
		// its ABILITY_INFO row.
		assertEquals("[Dev action bar] §7Copied §bStar Rage §7ability: §e" + InnateAbilityTable.ABILITY_INFO.get(id)[0] + "\n", told);
		assertTrue(serverVars().contains("CopyId=" + id + " "));
		assertTrue(clientVars().contains("CopyId=" + id + " "));
	}

	@Test
	void extendedCopyWithNoRikaCopyTracksWithoutEquipping() throws Exception {
		modVars(host.dev).NoRikaCopy = true;
		run("player Bob", "var Bob Technique Vessel", "var Dev RikaTargetUUID Bob", "copy");
		// The drawn ID is tracked even though NoRikaCopy leaves CopyId at 0.
		assertEquals("50", known());
		assertTrue(serverVars().contains("CopyId=0 "));
	}

	@Test
	void extendedCopyNeedsAKnownTargetWithATechniqueInTheTable() throws Exception {
		run("player Bob", "var Bob Technique Vessel", "copy");
		// First there is no target, then two other target texts, then Bob with a technique missing
		// from the table; none of them copies anything.
		for (String target : new String[] { "not-a-uuid", "00000000000000000000000000000000" })
			run("var Dev RikaTargetUUID " + target, "copy");
		run("var Bob Technique Unknown Technique", "var Dev RikaTargetUUID Bob", "copy");
		assertEquals("", known());
		assertTrue(serverVars().contains("CopyId=0 "));
	}

	@Test
	void cooldownIsZeroWithNoCooldownAndRecordsTheCopy() throws Exception {
		// Without NoCooldown the 40 is kept as given.
		assertEquals("Cooldown kept: 40.0\n", run("var Dev CopyId 54", "cooldown 40").replaceAll("(?m)^\\[Dev].*\n", ""));
		modVars(host.dev).NoCooldown = true;
		assertEquals("Cooldown kept: 0.0\n", run("cooldown 40"));
		run("var Dev CopyId 7");
		// The cooldown step recorded 54 as the active copy; the later CopyId 7 does not change it.
		assertTrue(run("/cpu copiedability Dev get").contains("§e54 §7— Energy Blast"));
	}
}
