/*
 * Drives the Copy Menu as a player would: key presses, clicks, double clicks, right clicks and
 * drags at screen coordinates, with the rendered screen read back as text. cell and slot turn grid
 * and slot indices into those coordinates. openMenu sets the technique, mastery and known copies,
 * then relogs so the client has them. The tests check what the screen shows and the variables on
 * server and client. They also check that the server itself rejects messages sent straight to it.
 */
package com.renmedor.cursedpartnersunleashed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmedor.cursedpartnersunleashed.network.CopyMenuSelectMessage;
import com.renmedor.cursedpartnersunleashed.network.SetAbilitySlotMessage;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class CopyMenuTest extends HostHarness {

	/** Centre of grid cell i on the page; the main panel moves left while the Slots panel is open. */
	static String cell(int i, boolean panelOpen) {
		// Seven columns 24 apart; cell(8, false) is column 1, row 1, giving 165 105, and with the
		// panel open 72 105.
		return ((panelOpen ? 48 : 141) + i % 7 * 24) + " " + (81 + i / 7 * 24);
	}

	/** Centre of equipped slot 0-21: preset 1 is 0-10, preset 2 is 11-21, each a row of 7 and a row of 4. */
	static String slot(int index) {
		int j = index % 11;
		// slot(7): j is 7, the first of the second row, giving 234 104; slot(11): j is 0 in preset
		// 2, giving 234 147; slot(21): 306 171.
		return (234 + (j < 7 ? j : j - 7) * 24) + " " + (80 + index / 11 * 67 + (j < 7 ? 0 : 24));
	}

	String openMenu(int mastery, String known) throws Exception {
		cursedPartners(mastery);
		modVars(host.dev).KnownCopies = known;
		// Relogging makes the server send the variables just set to the client.
		run("relog");
		return run("key L", "screen target/menu.png");
	}

	@Test
	void keyOpensTheMenuForCursedPartnersWithMastery35() throws Exception {
		// 34 is one short: only an action bar message appears, and no screen opens.
		assertEquals("[Dev action bar] §cYou need Innate Mastery level §4§l35 §cto open this menu!\nScreen: none\n", openMenu(34, ""));
		assertTrue(openMenu(35, "").startsWith("Screen: CopyMenuScreen \"Copy Menu\""));
		run("esc", "var Dev Technique Shrine");
		// With another technique the key opens nothing.
		assertEquals("Screen: none\n", run("key L", "screen target/menu.png"));
	}

	@Test
	void gridShowsKnownCopiesWithSearchPagesAndTooltips() throws Exception {
		run("/cpu unlockedtechniques Dev addall");
		String screen = openMenu(35, known());
		// A page holds 28 cells, 7 by 4, so the 97 IDs take 4 pages.
		assertTrue(screen.contains("| 1 | 2 | 3 | 4 | 5 | 6 | 26 |") && screen.contains("| 1 / 4 |"), screen);
		// Clicking a cell shows its name, technique and ID.
		assertTrue(run("click " + cell(1, false), "screen target/menu.png").contains("| Infinity | LimitLess | ID: 2 |"));
		// 285 178 is the next-page button.
		assertTrue(run("click 285 178", "screen target/menu.png").contains("| 2 / 4 |"));
		run("click 140 50", "type rika");
		// The search narrows the grid to a single page.
		assertTrue(run("screen target/menu.png").contains("| 51 | 52 | < | > | 1 / 1 |"));
		run("esc", "key L", "click 140 50", "type star RAGE");
		assertTrue(run("screen target/menu.png").contains("| 69 | 70 | 71 | 72 | 74 | < |"));
		run("esc", "key L", "click 140 50", "type 12");
		// A number query matches inside IDs: 12 gives 112 here.
		assertTrue(run("screen target/menu.png").contains("| 112 | < |"));
	}

	@Test
	void pageIsKeptWhenReopenedAndClampedToTheList() throws Exception {
		run("/cpu unlockedtechniques Dev addall");
		openMenu(35, known());
		// Four next-page clicks from page 1 stop at page 4, and the page is kept when the menu
		// reopens.
		run("click 285 178", "click 285 178", "click 285 178", "click 285 178", "esc");
		assertTrue(run("key L", "screen target/menu.png").contains("| 4 / 4 |"));
		run("esc", "/cpu unlockedtechniques Dev reset", "/cpu unlockedtechniques Dev add 7");
		// The kept page 4 is clamped to the one page a single ID fills.
		assertTrue(run("key L", "screen target/menu.png").contains("| 7 | < | > | 1 / 1 |"));
	}

	@Test
	void doubleClickEquipsAndTracksTheAbility() throws Exception {
		run("/cpu unlockedtechniques Dev addall");
		openMenu(35, known());
		// The 29th known copy in ID order is the first on page 2.
		assertEquals("[Dev action bar] §5Copied: §dUltra Cannon §7(Puppet Manipulation)\nScreen: none\n",
				run("click 285 178", "dblclick " + cell(0, false), "screen target/menu.png"));
		// The double click equips the ability on both sides and closes the screen.
		assertTrue(serverVars().contains("CopyId=48 "));
		assertTrue(clientVars().contains("CopyId=48 "));
	}

	@Test
	void pressUnderTheDragThresholdIsAClick() throws Exception {
		openMenu(35, "52");
		// The drag moves 2 and 1 pixels, under the threshold, so it counts as a click and forms a
		// double click with the next one.
		run("drag 141 81 143 82", "click 141 81");
		assertTrue(serverVars().contains("CopyId=52 "));
	}

	@Test
	void perksToggleTheServersVariables() throws Exception {
		openMenu(80, "");
		// Mastery 80 meets the default No Cooldown threshold; the clicks at 140 200 and 140 213
		// turn on No Cooldown and No Rika Copy, leaving No CE Cost off.
		run("click 5 3", "click 140 200", "click 140 213");
		assertTrue(serverVars().endsWith("NoCooldown=true NoCECost=false NoRikaCopy=true"));
		assertTrue(clientVars().endsWith("NoCooldown=true NoCECost=false NoRikaCopy=true"));
		run("click 140 213");
		assertTrue(serverVars().endsWith("NoRikaCopy=false"));
	}

	@Test
	void noCooldownAndSlotsAreLockedBelowTheConfiguredMastery() throws Exception {
		// 44 is below both defaults, 80 for No Cooldown and 45 for Slots, so neither the toggle
		// nor the drag has any effect.
		assertTrue(openMenu(44, "52").contains("| No Cooldown 🔒 |"));
		run("click 140 200", "click 270 202", "drag " + cell(0, false) + " " + slot(0));
		assertTrue(serverVars().contains("NoCooldown=false"));
		assertTrue(run("screen target/menu.png").contains("| Slots 🔒 |"));
		// Lowers the thresholds to 40 and 44, so mastery 44 meets both once the restart reloads
		// the config.
		Files.writeString(CONFIG, Files.readString(CONFIG).replace("= 80", "= 40").replace("= 45", "= 44"));
		restart();
		openMenu(44, "52");
		// With the Slots panel open the grid is shifted left, hence cell(0, true).
		run("click 140 200", "click 270 202", "drag " + cell(0, true) + " " + slot(0));
		assertTrue(serverVars().contains("NoCooldown=true"));
		assertTrue(serverVars().contains("AbilityNum1=52 "));
	}

	@Test
	void slotsTakeSwapAndDropAbilities() throws Exception {
		openMenu(45, "26,52");
		run("click 270 202", "drag " + cell(0, true) + " " + slot(0), "drag " + cell(1, true) + " " + slot(7));
		// Screen slot 0 is stored as AbilityNum1, slot 7 as AbilityNum15.
		assertTrue(serverVars().contains("AbilityNum1=26 AbilityNum15=52 "));
		// Dropping slot 7 on slot 0 swaps them, and the same ability can go into a second slot:
		// slot 11 is AbilityNum8.
		run("drag " + slot(7) + " " + slot(0), "drag " + cell(1, true) + " " + slot(11));
		assertTrue(serverVars().contains("AbilityNum1=52 AbilityNum8=52 AbilityNum15=26 "));
		// Dragging a slot out onto empty screen clears it, so AbilityNum1 no longer appears.
		run("drag " + slot(0) + " 20 20");
		assertTrue(serverVars().contains("Menu= AbilityNum8=52 AbilityNum15=26 "));
		assertTrue(clientVars().contains("Menu= AbilityNum8=52 AbilityNum15=26 "));
	}

	@Test
	void serverTakesOnlyKnownOrOwnAbilitiesFromACursedPartnersPlayer() throws Exception {
		openMenu(45, "26");
		CursedPartnersUnleashedMod.PACKET_HANDLER.sendToServer(new SetAbilitySlotMessage(1, 99));
		CursedPartnersUnleashedMod.PACKET_HANDLER.sendToServer(new SetAbilitySlotMessage(2, 26));
		CursedPartnersUnleashedMod.PACKET_HANDLER.sendToServer(new SetAbilitySlotMessage(3, 51));
		CursedPartnersUnleashedMod.PACKET_HANDLER.sendToServer(new CopyMenuSelectMessage(99));
		// 99 is refused for both the slot and the selection, so CopyId stays 0. Known 26 is taken,
		// and so is 51, which is not in KnownCopies.
		assertTrue(serverVars().contains("CopyId=0 ") && serverVars().contains("AbilityNum2=26 AbilityNum3=51 "), serverVars());
		assertEquals("26", known());
		run("var Dev Technique Shrine");
		CursedPartnersUnleashedMod.PACKET_HANDLER.sendToServer(new SetAbilitySlotMessage(2, 0));
		// Once the player has another technique, the slot message is ignored and slot 2 keeps 26.
		assertTrue(serverVars().contains("AbilityNum2=26 "));
	}

	@Test
	void rightClickShowsTheHostsDescription() throws Exception {
		// Menu gets a value first, to show that the right click does not overwrite it.
		run("var Dev Menu Inventory");
		openMenu(35, "53");
		String popup = run("rclick " + cell(0, false), "screen target/menu.png");
		assertTrue(popup.contains("| Copy | Ability 53 of the host | mod. | Its description text, as | the host mod gives it in | the menu. | ID: 53"), popup);
		assertTrue(clientVars().contains("Menu=Inventory "));
		// A second right click goes back to the short tooltip.
		assertTrue(run("rclick " + cell(0, false), "screen target/menu.png").endsWith("| Copy | Cursed Partners | ID: 53 | Search ID, name or technique...\n"));
	}
}
