/*
 * Crafts lapis gear through a real crafting menu and checks the single enchantment a lapis result
 * gains: level one, one the pickaxe accepts, not mending or infinity, and failing the method_40220
 * check against class_9636.field_51551. The craft helper lays out a pattern string, clicks the
 * result slot with or without shift, and takes the result from the inventory slot that click
 * fills. Other tests check that the shift path enchants once while the take hook skips, that an
 * iron pickaxe from a pack recipe stays plain, and that each of the nine patterns yields its lapis
 * item.
 */
package com.ralsaren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.class_1714;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_6880;
import net.minecraft.class_9304;
import net.minecraft.class_9636;

import org.junit.jupiter.api.Test;

/** Job 4: a crafted lapis item is enchanted once, through the result slot's take or the shift-click. */
class CraftingTest {
	/**
	 * Cells run row by row, three per row: "XXX" fills the top row, then ".#.", then ".#". The
	 * ninth cell is left empty because the string stops at eight.
	 */
	private static final String PICKAXE = "XXX.#..#";

	@Test
	void takingACraftedLapisPickaxeGivesOneAcceptedEnchantmentAtLevelOne() throws Exception {
		Session s = new Session();
		// Forty crafts make the checks hold across many results, not just one.
		for (int i = 0; i < 40; i++) {
			class_1799 crafted = craft(s, PICKAXE, false);
			assertTrue(crafted.method_31574(ModItems.LAPIS_PICKAXE));
			class_9304 enchantments = class_1890.method_57532(crafted);
			assertEquals(1, enchantments.method_57539().size());
			Object2IntMap.Entry<class_6880<class_1887>> entry = enchantments.method_57539().iterator().next();
			assertEquals(1, entry.getIntValue());
			assertTrue(entry.getKey().comp_349().method_8192(new class_1799(ModItems.LAPIS_PICKAXE)));
			// Mending and infinity are excluded by their id strings.
			assertFalse(Set.of("minecraft:mending", "minecraft:infinity").contains(entry.getKey().method_55840()));
			assertFalse(entry.getKey().method_40220(class_9636.field_51551));
		}
	}

	@Test
	void shiftClickEnchantsOnceAndTheLaterHooksLeaveItAlone() throws Exception {
		Session s = new Session();
		String log = Session.capture(() -> assertEquals(1, class_1890.method_57532(craft(s, PICKAXE, true)).method_57539().size()));
		// Both lines must appear: the quick-move hook enchants first, and the take hook then sees
		// enchantments and skips. That is why the count stays at 1.
		assertTrue(log.contains("[CRAFT_QUICKMOVE_HEAD] enchant applied"), log);
		assertTrue(log.contains("[CRAFT_ON_TAKE_ITEM] skipping: already has enchantments"), log);
	}

	@Test
	void aCraftedIronPickaxeStaysPlain() throws Exception {
		Session s = new Session();
		// The pack replaces the vanilla iron pickaxe recipe with a sticks-only one, because the
		// craft helper can only place lapis and sticks.
		Path recipe = s.worldDir.resolve("datapacks/iron/data/minecraft/recipe/iron_pickaxe.json");
		Files.createDirectories(recipe.getParent());
		Files.writeString(recipe, "{\"type\":\"minecraft:crafting_shaped\",\"pattern\":[\"XXX\",\" # \",\" # \"],"
				+ "\"key\":{\"X\":\"minecraft:stick\",\"#\":\"minecraft:stick\"},\"result\":{\"id\":\"minecraft:iron_pickaxe\"}}");
		s.server.reloadData();
		class_1799 crafted = craft(s, "sss.s..s", false);
		assertTrue(crafted.method_31574(class_1802.field_8403));
		assertFalse(crafted.method_7942());
	}

	@Test
	void gridMatchesEachOfTheNineRecipes() throws Exception {
		Session s = new Session();
		// Patterns shorter than nine cells leave the remaining cells empty; for example, the
		// helmet's "XXXX.X" fills only the top two rows.
		String[][] pieces = {{"sword", ".X..X..#"}, {"pickaxe", PICKAXE}, {"axe", "XX.X#..#"}, {"shovel", ".X..#..#"},
				{"hoe", "XX..#..#"}, {"helmet", "XXXX.X"}, {"chestplate", "X.XXXXXXX"}, {"leggings", "XXXX.XX.X"}, {"boots", "X.XX.X"}};
		for (String[] piece : pieces) {
			// The item's toString is expected to be the bare path, such as lapis_sword.
			assertEquals("lapis_" + piece[0], craft(s, piece[1], false).method_7909().toString());
		}
	}

	/** Fills the grid row by row (X lapis, # and s sticks, . empty), then takes the result. */
	private static class_1799 craft(Session s, String grid, boolean shift) {
		class_1714 crafting = new class_1714(1, s.player.method_31548());
		s.player.field_7512 = crafting;
		for (int i = 0; i < grid.length(); i++) {
			char c = grid.charAt(i);
			// Every character other than X and . gives a stick, so '#' and 's' mean the same
			// thing.
			class_1792 item = c == 'X' ? class_1802.field_8759 : c == '.' ? null : class_1802.field_8600;
			if (item != null) crafting.putStack(1 + i, new class_1799(item));
		}
		crafting.onSlotClick(0, shift, s.player);
		// A plain take leaves the result in inventory slot 0, while a shift-click sends it to slot
		// 8.
		class_1799 crafted = s.player.method_31548().method_5438(shift ? 8 : 0);
		// The slot is emptied so the next craft in the same session lands in the same place.
		s.player.method_31548().method_5447(shift ? 8 : 0, class_1799.field_8037);
		return crafted;
	}
}
