/*
 * Checks the anvil and grindstone rules for lapis gear and for compat items. Each case builds a
 * new anvil menu, installs it as the player's open menu, fills the two inputs and reads the output
 * slot, the level cost and the player's inventory. A lapis item on either side must leave an
 * output that can't be taken, and a server tick must empty any output beside one. Other gear must
 * take any enchantment, and taking costs levels unless field_7477 is set. An item in the compat
 * tag is costed as a diamond sword but comes out as itself.
 */
package com.ralsaren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_1706;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_3803;

import org.junit.jupiter.api.Test;

/** Jobs 8-10: anvil and grindstone guardrails for lapis items, the relaxed anvil, and compat surrogates. */
class AnvilTest {
	private static class_1706 anvil(Session s) {
		// Each case gets a new menu, installed over whatever menu the player held before.
		class_1706 anvil = new class_1706(5, s.player.method_31548());
		s.player.field_7512 = anvil;
		return anvil;
	}

	private static class_1799 enchanted(Session s, class_1792 item, Object... enchantmentsAndLevels) {
		class_1799 stack = new class_1799(item);
		// Arguments alternate id, level, id, level. An odd-length list throws
		// ArrayIndexOutOfBoundsException at its last id, and a wrong type throws
		// ClassCastException.
		for (int i = 0; i < enchantmentsAndLevels.length; i += 2) {
			stack.method_7978(s.enchantment((String) enchantmentsAndLevels[i]), (Integer) enchantmentsAndLevels[i + 1]);
		}
		return stack;
	}

	@Test
	void aLapisItemInEitherInputLeavesNoOutputThatCanBeTaken() throws Exception {
		Session s = new Session();
		// With field_7477 set, the takingTheOutput test shows that levels no longer block a take.
		// So the lapis rule is the only thing left that can refuse here.
		s.player.method_31549().field_7477 = true;
		class_1799[][] inputs = {
				{new class_1799(ModItems.LAPIS_SWORD), enchanted(s, class_1802.field_8598, "sharpness", 1)},
				{new class_1799(class_1802.field_8371), enchanted(s, ModItems.LAPIS_SWORD, "sharpness", 1)}};
		for (class_1799[] pair : inputs) {
			class_1706 anvil = anvil(s);
			anvil.putStack(0, pair[0]);
			anvil.putStack(1, pair[1]);
			assertTrue(anvil.method_7611(2).method_7677().method_7960());
			// An output stack is forced into the slot directly, so the click itself must be what
			// refuses. The stack stays in place and inventory slot 0 stays empty.
			anvil.method_7611(2).method_53512(new class_1799(class_1802.field_8802));
			anvil.onSlotClick(2, false, s.player);
			assertFalse(anvil.method_7611(2).method_7677().method_7960());
			assertTrue(s.player.method_31548().method_5438(0).method_7960());
		}
	}

	@Test
	void aTickClearsAnAnvilOrGrindstoneOutputBesideALapisItem() throws Exception {
		Session s = new Session();
		class_1706 anvil = anvil(s);
		anvil.putStack(0, new class_1799(ModItems.LAPIS_SWORD));
		anvil.method_7611(2).method_53512(new class_1799(class_1802.field_8802));
		String log = Session.capture(s.server::tick);
		assertTrue(anvil.method_7611(2).method_7677().method_7960());
		// The expected line names the player, the left item's id, its count and its damage, so it
		// must match the log text exactly.
		assertTrue(log.contains("[StationProtect][Anvil] Clearing output for player=Tester left=ralsaren:lapis_sword x1 dmg=0"), log);
		class_3803 grindstone = new class_3803(6, s.player.method_31548());
		s.player.field_7512 = grindstone;
		// The grindstone gets a lapis helmet in slot 1 and a forced output in slot 2, and the next
		// tick must clear that output as well.
		grindstone.method_7611(1).method_53512(new class_1799(ModItems.LAPIS_HELMET));
		grindstone.method_7611(2).method_53512(new class_1799(class_1802.field_8743));
		log = Session.capture(s.server::tick);
		assertTrue(grindstone.method_7611(2).method_7677().method_7960());
		assertTrue(log.contains("[StationProtect][Grindstone] Clearing output"), log);
	}

	@Test
	void aNonLapisItemTakesAnyEnchantmentAtACostBelowForty() throws Exception {
		Session s = new Session();
		class_1706 anvil = anvil(s);
		// The iron pickaxe doesn't accept protection through method_8192. A level 2 protection on
		// the output therefore shows that this anvil skips that check.
		assertFalse(s.enchantment("protection").comp_349().method_8192(new class_1799(class_1802.field_8403)));
		anvil.putStack(0, new class_1799(class_1802.field_8403));
		anvil.putStack(1, enchanted(s, class_1802.field_8598, "protection", 2));
		assertEquals(2, class_1890.method_57532(anvil.method_7611(2).method_7677()).getLevel(s.enchantment("protection")));
		// The seven-enchantment book must transfer all seven. The expected cost of 39 sits one
		// under the 40 that the test name treats as the limit.
		anvil.putStack(1, enchanted(s, class_1802.field_8598, "sharpness", 5, "efficiency", 5, "protection", 4, "unbreaking", 3,
				"mending", 1, "infinity", 1, "vanishing_curse", 1));
		assertEquals(7, class_1890.method_57532(anvil.method_7611(2).method_7677()).method_57539().size());
		assertEquals(39, anvil.getLevelCost());
	}

	@Test
	void takingTheOutputNeedsEnoughLevelsOrCreative() throws Exception {
		Session s = new Session();
		// With 1 level the take is refused and the level stays at 1. With 2 levels the enchanted
		// pickaxe lands in slot 0 and the level drops to 0, so this efficiency 2 merge costs
		// exactly 2.
		for (int levels : new int[] {1, 2}) {
			s.player.field_7520 = levels;
			class_1706 anvil = anvil(s);
			anvil.putStack(0, new class_1799(class_1802.field_8403));
			anvil.putStack(1, enchanted(s, class_1802.field_8598, "efficiency", 2));
			anvil.onSlotClick(2, false, s.player);
			assertEquals(levels == 2, s.player.method_31548().method_5438(0).method_7942());
			assertEquals(levels == 2 ? 0 : 1, s.player.field_7520);
		}
		s.player.method_31549().field_7477 = true;
		class_1706 anvil = anvil(s);
		anvil.putStack(0, new class_1799(class_1802.field_8371));
		anvil.putStack(1, enchanted(s, class_1802.field_8598, "sharpness", 2));
		anvil.onSlotClick(2, false, s.player);
		// Slot 0 still holds the pickaxe from the 2-level pass, so the iron sword taken in
		// creative lands in slot 1.
		assertTrue(s.player.method_31548().method_5438(1).method_31574(class_1802.field_8371));
		assertEquals(0, s.player.field_7520);
	}

	@Test
	void aTaggedCompatItemIsAcceptedAndComputedAsItsSurrogate() throws Exception {
		Session s = new Session();
		class_1792 sword = Session.otherModItem("emeraldenhancements:emerald_sword");
		class_1792 untagged = Session.otherModItem("emeraldenhancements:emerald_axe");
		// The tag goes into a datapack inside the world folder, and reloadData makes the server
		// read it.
		Path tag = s.worldDir.resolve("datapacks/emerald/data/ralsaren/tags/item/compat_enchantable.json");
		Files.createDirectories(tag.getParent());
		Files.writeString(tag, "{\"values\":[\"emeraldenhancements:emerald_sword\"]}");
		s.server.reloadData();
		for (String id : new String[] {"sharpness", "protection", "mending"}) {
			class_1887 enchantment = s.enchantment(id).comp_349();
			// For each enchantment, the tagged sword must accept exactly what a diamond sword
			// accepts.
			assertEquals(enchantment.method_8192(new class_1799(class_1802.field_8802)), enchantment.method_8192(new class_1799(sword)), id);
		}
		assertFalse(s.enchantment("sharpness").comp_349().method_8192(new class_1799(untagged)));

		class_1706 anvil = anvil(s);
		class_1799 book = enchanted(s, class_1802.field_8598, "sharpness", 3);
		class_1799 worn = new class_1799(sword);
		// The damage of 100 set here must survive the merge, which shows the output is the compat
		// item and not the surrogate.
		worn.method_7974(100);
		anvil.putStack(0, worn);
		// Only the second putStack is captured, since the output is computed once both inputs are
		// in. Its log names the diamond sword as the left input.
		String log = Session.capture(() -> anvil.putStack(1, book));
		assertTrue(log.contains("left=minecraft:diamond_sword"), log);
		class_1799 out = anvil.method_7611(2).method_7677();
		assertTrue(out.method_31574(sword));
		assertEquals(3, class_1890.method_57532(out).getLevel(s.enchantment("sharpness")));
		assertEquals(100, out.method_7919());
		assertTrue(anvil.method_7611(0).method_7677().method_31574(sword));
		// The left input stays unenchanted and the book stays equal to itself, so computing
		// through the surrogate leaves both inputs untouched.
		assertFalse(anvil.method_7611(0).method_7677().method_7942());
		assertTrue(class_1799.method_7973(book, anvil.method_7611(1).method_7677()));
	}
}
