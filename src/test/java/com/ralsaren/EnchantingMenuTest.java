/*
 * Exercises the mod's enchanting menu on the server, the copy the client keeps, and the two-slot
 * simple inventory. Most tests get a table menu from Session.useTable and put gear in slot 0 and a
 * catalyst in slot 1 through putStack. They then read the three offers' enabled flags, levels and
 * rolled lists, or click an offer through the client's method_2900 or the menu's method_7604.
 * Results are checked on the menu's own inventory, the player's levels and inventory, the dropped
 * stacks, and the per-player seed file the mod writes into the world folder.
 */
package com.ralsaren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsaren.screen.LapisEnchantScreenHandler;

import java.io.DataInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1889;
import net.minecraft.class_1890;
import net.minecraft.class_2246;
import net.minecraft.class_310;
import net.minecraft.class_5218;
import net.minecraft.class_6880;

import org.junit.jupiter.api.Test;

/** Job 5, the Lapis Enchanting menu on the server and its client copy, and job 7's simple inventory menu. */
class EnchantingMenuTest {
	@Test
	void shelvesCountTwoBlocksOutUnlessBlockedAndCapAtFifteen() throws Exception {
		Session s = new Session();
		// A single shelf two blocks east at table height must count as 1.
		s.server.method_30002().method_8501(s.table.method_10069(2, 0, 0), class_2246.field_10504.method_9564());
		LapisEnchantScreenHandler menu = s.useTable(false);
		assertEquals(1, menu.getBookshelfCount());
		// A block at offset (1, 1, 0) lies between the table and that shelf. generateOptions is
		// called by hand so the count is redone after this world change, and it drops to 0.
		s.server.method_30002().method_8501(s.table.method_10069(1, 1, 0), class_2246.field_10340.method_9564());
		menu.generateOptions();
		assertEquals(0, menu.getBookshelfCount());
		s.player.closeHandledScreen();
		// The menu is closed before the table is reopened with true, which this test expects to
		// report 15.
		assertEquals(15, s.useTable(true).getBookshelfCount());
	}

	@Test
	void offersNeedCompatibleGearAndCatalyst() throws Exception {
		Session s = new Session();
		LapisEnchantScreenHandler menu = s.useTable(true);
		class_1799 enchanted = new class_1799(class_1802.field_8802);
		enchanted.method_7978(s.enchantment("unbreaking"), 1);
		// A diamond sword with lapis, or a book with lapis, enables the offers. A lapis sword can
		// stand in for lapis next to the diamond sword but not next to the book, and a lapis axe
		// fails beside the sword. Empty gear or already enchanted gear disables all offers.
		assertOffers(menu, true, new class_1799(class_1802.field_8802), new class_1799(class_1802.field_8759, 3));
		assertOffers(menu, true, new class_1799(class_1802.field_8529), new class_1799(class_1802.field_8759, 3));
		assertOffers(menu, false, new class_1799(class_1802.field_8529), new class_1799(ModItems.LAPIS_SWORD));
		assertOffers(menu, true, new class_1799(class_1802.field_8802), new class_1799(ModItems.LAPIS_SWORD));
		assertOffers(menu, false, new class_1799(class_1802.field_8802), new class_1799(ModItems.LAPIS_AXE));
		assertOffers(menu, false, class_1799.field_8037, new class_1799(class_1802.field_8759, 3));
		assertOffers(menu, false, enchanted, new class_1799(class_1802.field_8759, 3));
		// A fresh session opened with false has no hand-placed shelves, and its offers stay
		// disabled even for good inputs.
		assertOffers(new Session().useTable(false), false, new class_1799(class_1802.field_8802), new class_1799(class_1802.field_8759, 3));
	}

	@Test
	void theClientCopyShowsWhatTheServerOffers() throws Exception {
		Session s = new Session();
		LapisEnchantScreenHandler menu = s.useTable(true);
		menu.putStack(0, new class_1799(class_1802.field_8802));
		menu.putStack(1, new class_1799(class_1802.field_8759, 3));
		// The client player's open menu is the client copy, read after both stacks went into the
		// server menu.
		LapisEnchantScreenHandler copy = (LapisEnchantScreenHandler) class_310.method_1551().field_1724.field_7512;
		for (int i = 0; i < 3; i++) {
			assertEquals(1, copy.getOptionEnabled(i));
			assertEquals(menu.getRequiredLevel(i), copy.getRequiredLevel(i));
			assertEquals(menu.getPreviewMainRawId(i), copy.getPreviewMainRawId(i));
			assertEquals(menu.getPreviewMainLevel(i), copy.getPreviewMainLevel(i));
		}
	}

	@Test
	void aClickAppliesTheOfferPaysItsSlotsCostAndStoresANewSeed() throws Exception {
		Session s = new Session();
		LapisEnchantScreenHandler menu = s.useTable(true);
		for (int slot = 0; slot < 3; slot++) {
			// For slot n the click must take n + 1 lapis and n + 1 levels. For example, slot 2
			// takes the lapis from 5 to 2 and the levels from 30 to 27.
			s.player.field_7520 = 30;
			menu.putStack(0, new class_1799(class_1802.field_8802));
			menu.putStack(1, new class_1799(class_1802.field_8759, 5));
			// The offer is copied before the click, so the list checked afterwards is the one that
			// was offered.
			List<class_1889> offer = new ArrayList<>(menu.options.get(slot).all);
			class_310.method_1551().field_1761.method_2900(menu.field_7763, slot);
			for (class_1889 entry : offer) {
				assertEquals(entry.comp_3487(), class_1890.method_57532(menu.enchantingInv.method_5438(0)).getLevel(entry.comp_3486()));
			}
			assertEquals(4 - slot, menu.enchantingInv.method_5438(1).method_7947());
			assertEquals(29 - slot, s.player.field_7520);
			// Property 3 of the menu must equal the seed written to the seed file after the click.
			assertEquals(menu.getPropertyDelegate().method_17390(3), storedSeed(s));
		}
	}

	@Test
	void tooFewLevelsOrLapisRefusesAndCreativePaysNothing() throws Exception {
		Session s = new Session();
		LapisEnchantScreenHandler menu = s.useTable(true);
		menu.putStack(0, new class_1799(class_1802.field_8802));
		menu.putStack(1, new class_1799(class_1802.field_8759, 2));
		s.player.field_7520 = 30;
		// Two lapis fall short of the three that slot 2 costs, so the click is refused even with
		// 30 levels.
		assertFalse(menu.method_7604(s.player, 2));
		menu.putStack(1, new class_1799(class_1802.field_8759, 10));
		// Enough lapis but one level short must also refuse, and the gear must stay unenchanted.
		s.player.field_7520 = menu.getRequiredLevel(2) - 1;
		assertFalse(menu.method_7604(s.player, 2));
		assertFalse(menu.enchantingInv.method_5438(0).method_7942());
		// With field_7477 set, the same click succeeds while keeping all 10 lapis and the player's
		// levels.
		s.player.method_31549().field_7477 = true;
		int levels = s.player.field_7520;
		assertTrue(menu.method_7604(s.player, 2));
		assertTrue(menu.enchantingInv.method_5438(0).method_7942());
		assertEquals(10, menu.enchantingInv.method_5438(1).method_7947());
		assertEquals(levels, s.player.field_7520);
	}

	@Test
	void aBookBecomesAnEnchantedBook() throws Exception {
		Session s = new Session();
		LapisEnchantScreenHandler menu = s.useTable(true);
		s.player.field_7520 = 30;
		menu.putStack(0, new class_1799(class_1802.field_8529));
		menu.putStack(1, new class_1799(class_1802.field_8759, 3));
		assertTrue(menu.method_7604(s.player, 0));
		assertTrue(menu.enchantingInv.method_5438(0).method_31574(class_1802.field_8598));
		assertTrue(menu.enchantingInv.method_5438(0).method_7942());
		// A slot 0 enchant on a book takes one lapis, leaving 3 minus 1, which is 2.
		assertEquals(2, menu.enchantingInv.method_5438(1).method_7947());
	}

	@Test
	void aLapisGearCatalystBringsItsEnchantmentAtMaxLevelAndIsUsedUp() throws Exception {
		Session s = new Session();
		class_6880<class_1887> sharpness = s.enchantment("sharpness");
		boolean seen = false;
		LapisEnchantScreenHandler menu = null;
		// Seeds 0 to 19 are tried in turn, reopening the table after each seed is set, until
		// sharpness shows up in any of the three offers. Any sharpness seen must be at level 5.
		for (int seed = 0; seed < 20 && !seen; seed++) {
			LapisEnchantScreenHandler.setPlayerEnchantSeed(s.player, seed);
			menu = s.useTable(true);
			class_1799 catalyst = new class_1799(ModItems.LAPIS_SWORD);
			catalyst.method_7978(sharpness, 1);
			menu.putStack(0, new class_1799(class_1802.field_8802));
			menu.putStack(1, catalyst);
			for (LapisEnchantScreenHandler.EnchantmentRollResult option : menu.options) {
				for (class_1889 entry : option.all) {
					if (entry.comp_3486() == sharpness) {
						assertEquals(5, entry.comp_3487());
						seen = true;
					}
				}
			}
		}
		assertTrue(seen);
		s.player.field_7520 = 30;
		// This is the menu from the seed that showed sharpness. The catalyst slot must be empty
		// after the enchant.
		assertTrue(menu.method_7604(s.player, 0));
		assertTrue(menu.enchantingInv.method_5438(1).method_7960());
	}

	@Test
	void anEmeraldItemIsCostedAndRolledAsItsVanillaSurrogate() throws Exception {
		Session s = new Session();
		// A fixed seed lets the compat sword's offers be compared with the diamond sword's in the
		// same menu.
		LapisEnchantScreenHandler.setPlayerEnchantSeed(s.player, 1234);
		LapisEnchantScreenHandler menu = s.useTable(true);
		menu.putStack(0, new class_1799(Session.otherModItem("emeraldenhancements:emerald_sword")));
		menu.putStack(1, new class_1799(class_1802.field_8759, 3));
		List<String> compat = offers(menu);
		menu.putStack(0, new class_1799(class_1802.field_8802));
		// Levels and rolled lists must match for all three offers.
		assertEquals(offers(menu), compat);
		assertEquals(3, compat.size());
	}

	@Test
	void shiftMovesSendGearToSlotZeroAndLapisToSlotOne() throws Exception {
		Session s = new Session();
		LapisEnchantScreenHandler menu = s.useTable(true);
		s.player.method_31548().method_5447(0, new class_1799(class_1802.field_8802));
		s.player.method_31548().method_5447(1, new class_1799(ModItems.LAPIS_SWORD));
		// Shift-clicks on menu slots 29 and 30 must move the diamond sword and the lapis sword
		// from inventory slots 0 and 1 into table slots 0 and 1.
		menu.onSlotClick(29, true, s.player);
		menu.onSlotClick(30, true, s.player);
		assertTrue(menu.enchantingInv.method_5438(0).method_31574(class_1802.field_8802));
		assertTrue(menu.enchantingInv.method_5438(1).method_31574(ModItems.LAPIS_SWORD));
		// Shift-clicking table slot 0 sends the sword back to inventory slot 8.
		menu.onSlotClick(0, true, s.player);
		assertTrue(menu.enchantingInv.method_5438(0).method_7960());
		assertTrue(s.player.method_31548().method_5438(8).method_31574(class_1802.field_8802));
	}

	@Test
	void closingReturnsBothStacksAndDropsWhatDoesNotFit() throws Exception {
		Session s = new Session();
		s.useTable(true).putStack(0, new class_1799(class_1802.field_8802));
		((LapisEnchantScreenHandler) s.player.field_7512).putStack(1, new class_1799(class_1802.field_8759, 5));
		s.player.closeHandledScreen();
		assertTrue(s.player.method_31548().method_5438(0).method_31574(class_1802.field_8802));
		assertEquals(5, s.player.method_31548().method_5438(1).method_7947());
		// Every one of the 36 inventory slots is filled with 64 sticks, so neither table stack
		// fits on close and both are dropped.
		for (int i = 0; i < 36; i++) s.player.method_31548().method_5447(i, new class_1799(class_1802.field_8600, 64));
		LapisEnchantScreenHandler menu = s.useTable(true);
		menu.putStack(0, new class_1799(class_1802.field_8802));
		menu.putStack(1, new class_1799(class_1802.field_8759, 5));
		s.player.closeHandledScreen();
		// Drops are expected in order: the gear first, then the lapis.
		assertEquals(List.of("1 minecraft:diamond_sword", "5 minecraft:lapis_lazuli"), s.player.droppedStacks.stream().map(Object::toString).toList());
	}

	@Test
	void simpleInventorySlotsKeepLapisApartFromGear() throws Exception {
		Session s = new Session();
		s.openSimpleInventory();
		class_1703 menu = s.player.field_7512;
		for (class_1799 lapis : List.of(new class_1799(class_1802.field_8759), new class_1799(ModItems.LAPIS_HOE))) {
			// Lapis and a lapis hoe are refused by slot 0 and accepted by slot 1. The diamond
			// sword goes the other way.
			assertFalse(menu.method_7611(0).method_7680(lapis));
			assertTrue(menu.method_7611(1).method_7680(lapis));
		}
		assertTrue(menu.method_7611(0).method_7680(new class_1799(class_1802.field_8802)));
		assertFalse(menu.method_7611(1).method_7680(new class_1799(class_1802.field_8802)));
	}

	@Test
	void closingTheSimpleInventoryHandsBothSlotsBack() throws Exception {
		Session s = new Session();
		s.openSimpleInventory();
		s.player.field_7512.putStack(0, new class_1799(class_1802.field_8802));
		s.player.field_7512.putStack(1, new class_1799(class_1802.field_8759, 5));
		s.player.closeHandledScreen();
		assertEquals("1 minecraft:diamond_sword", s.player.method_31548().method_5438(0).toString());
		assertEquals("5 minecraft:lapis_lazuli", s.player.method_31548().method_5438(1).toString());
	}

	private static void assertOffers(LapisEnchantScreenHandler menu, boolean enabled, class_1799 gear, class_1799 catalyst) {
		menu.putStack(0, gear);
		menu.putStack(1, catalyst);
		// All three offers must have the same flag, and the message names both inputs.
		for (int i = 0; i < 3; i++) assertEquals(enabled ? 1 : 0, menu.getOptionEnabled(i), gear + " with " + catalyst);
	}

	private static List<String> offers(LapisEnchantScreenHandler menu) {
		List<String> out = new ArrayList<>();
		// Each entry reads "level list", so two menus' offers can be compared as strings.
		for (int i = 0; i < 3; i++) out.add(menu.getRequiredLevel(i) + " " + menu.options.get(i).all);
		return out;
	}

	/** The seed the world folder's seed file holds for the player, in the format the mod writes. */
	private static int storedSeed(Session s) throws Exception {
		// The file holds an int count, then for each entry two longs and an int seed. The longs
		// are passed to the UUID constructor most significant first.
		try (DataInputStream in = new DataInputStream(Files.newInputStream(s.server.method_27050(class_5218.field_24188).resolve("ralsaren_enchant_seeds.dat")))) {
			// The loop stops at the player's entry. If the count is larger than the entries the
			// file holds, readInt or readLong throws EOFException.
			for (int n = in.readInt(); n > 0; n--) {
				UUID id = new UUID(in.readLong(), in.readLong());
				int seed = in.readInt();
				if (id.equals(s.player.method_5667())) return seed;
			}
		}
		// This is reached only if the count runs out without the player's id.
		throw new AssertionError("no seed stored");
	}
}
