/*
 * Checks what the mod's start leaves in place. It checks the nine lapis items in the item registry
 * with the LAPIS tool and armor materials, both ralsaren menu types in their registry and with a
 * screen provider, and each lapis item's position right after a given anchor stack in two built
 * item groups. It also checks that a lapis pickaxe handled before any server has started gets no
 * enchantment pick, and how it arrives in the player's inventory after a crafting-slot click. item
 * and assertAfter fail with the id path or the anchor as their message.
 */
package com.ralsaren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsaren.material.LapisArmorMaterial;
import com.ralsaren.material.LapisToolMaterial;
import com.ralsaren.registry.ModScreens;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_1714;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3929;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

/** Jobs 1-3; runs first, before any server has started in this JVM. */
@Order(1)
class StartTest {
	/**
	 * Suffixes joined to "lapis_" by item(): five tools and four armor pieces, the nine items the
	 * first test counts.
	 */
	private static final String[] TOOLS = {"sword", "axe", "pickaxe", "shovel", "hoe"};
	private static final String[] ARMOR = {"helmet", "chestplate", "leggings", "boots"};

	@Test
	void startRegistersTheNineItemsWithTheirMaterialsAndBothMenuTypes() {
		// assertSame, not assertEquals: each registered item must hold the very LAPIS constant,
		// and the piece name becomes the failure message.
		for (String piece : TOOLS) assertSame(LapisToolMaterial.LAPIS, item("lapis_" + piece).getMaterial(), piece);
		for (String piece : ARMOR) assertSame(LapisArmorMaterial.LAPIS, item("lapis_" + piece).getMaterial(), piece);
		// Both menu types are looked up by their ralsaren id, so a type registered under another
		// path fails here even though the ModScreens constant exists.
		assertSame(ModScreens.SIMPLE_INVENTORY, class_7923.field_41187.get(class_2960.method_60655("ralsaren", "simple_inventory")));
		assertSame(ModScreens.LAPIS_ENCHANT, class_7923.field_41187.get(class_2960.method_60655("ralsaren", "lapis_enchanting")));
	}

	@Test
	void clientStartRegistersAScreenForBothMenuTypes() {
		assertTrue(class_3929.hasProvider(ModScreens.SIMPLE_INVENTORY));
		assertTrue(class_3929.hasProvider(ModScreens.LAPIS_ENCHANT));
	}

	@Test
	void itemGroupsListEachLapisItemAfterItsIronPiece() {
		List<class_1799> tools = class_7706.build(class_7706.field_41060);
		assertAfter(tools, class_1802.field_8403, ModItems.LAPIS_PICKAXE);
		assertAfter(tools, class_1802.field_8475, ModItems.LAPIS_AXE);
		assertAfter(tools, class_1802.field_8699, ModItems.LAPIS_SHOVEL);
		assertAfter(tools, class_1802.field_8609, ModItems.LAPIS_HOE);
		List<class_1799> combat = class_7706.build(class_7706.field_40202);
		assertAfter(combat, class_1802.field_8371, ModItems.LAPIS_SWORD);
		assertAfter(combat, class_1802.field_8660, ModItems.LAPIS_HELMET);
		// The armor pieces are checked as a chain, each against the one placed before it, so only
		// the helmet is anchored on a class_1802 item.
		assertAfter(combat, ModItems.LAPIS_HELMET, ModItems.LAPIS_CHESTPLATE);
		assertAfter(combat, ModItems.LAPIS_CHESTPLATE, ModItems.LAPIS_LEGGINGS);
		assertAfter(combat, ModItems.LAPIS_LEGGINGS, ModItems.LAPIS_BOOTS);
	}

	@Test
	void aLapisItemTakenBeforeAServerStartedStaysPlain() throws Exception {
		assertNull(RalsaRen.pickRandomValidEnchantment(new class_1799(ModItems.LAPIS_PICKAXE)));
		// The server is constructed and a player added without calling start(), unlike Session, so
		// no started server exists while the stack is handled.
		class_3222 player = new MinecraftServer(Files.createTempDirectory("ralsaren-early")).addPlayer("Early");
		class_1714 crafting = new class_1714(1, player.method_31548());
		crafting.putStack(0, new class_1799(ModItems.LAPIS_PICKAXE));
		crafting.onSlotClick(0, false, player);
		// This checks the stack that reached inventory slot 0 through the click, so the path of
		// taking the item is covered and not only the direct call above.
		assertTrue(player.method_31548().method_5438(0).method_31574(ModItems.LAPIS_PICKAXE));
		assertFalse(player.method_31548().method_5438(0).method_7942());
	}

	/**
	 * Fails with the path as its message when the id is not registered, instead of a
	 * NullPointerException further on.
	 */
	private static class_1792 item(String path) {
		class_1792 item = class_7923.field_41178.get(class_2960.method_60655("ralsaren", path));
		assertNotNull(item, path);
		return item;
	}

	/**
	 * Keeps the last matching index, so with duplicates the item must follow the final one:
	 * anchors at 3 and 7 in a 10-entry list leave index 7, and entry 8 is compared. A missing
	 * anchor, or an anchor in the last position, fails with "missing".
	 */
	private static void assertAfter(List<class_1799> entries, class_1792 before, class_1792 item) {
		int index = -1;
		for (int i = 0; i < entries.size(); i++) if (entries.get(i).method_31574(before)) index = i;
		assertTrue(index >= 0 && index + 1 < entries.size(), before + " missing");
		assertEquals(item, entries.get(index + 1).method_7909());
	}
}
