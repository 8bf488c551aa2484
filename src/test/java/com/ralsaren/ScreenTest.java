/*
 * Renders the mod's client screens into a recording draw context and checks the recorded draw
 * strings. These cover sprite names and positions for highlighted, plain and disabled rows, the
 * colours of the glyph and level text, the hover tooltip, and the backgrounds of the simpler lapis
 * screen and the simple inventory screen. open fills a table menu with a diamond sword and three
 * lapis for the given levels and returns the client's current screen. render and has turn the
 * draws into strings and match them by prefix. Other tests click rows and quick-move through the
 * screen, checking the server menu, the player's levels and the client copy.
 */
package com.ralsaren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsaren.client.gui.LapisEnchantScreen;
import com.ralsaren.client.gui.LapisEnchantingScreen;
import com.ralsaren.client.gui.SimpleInventoryScreen;
import com.ralsaren.screen.LapisEnchantScreenHandler;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_7924;

import org.junit.jupiter.api.Test;

/** Job 6, the Lapis Enchanting screen on the client, and job 7's simple inventory screen. */
class ScreenTest {
	private static final String SPRITES = "ralsaren:textures/gui/sprites/container/enchanting_table/";

	/** The table's screen with a diamond sword and lapis in, for a player with the given levels. */
	private static LapisEnchantingScreen open(Session s, int levels) {
		s.player.field_7520 = levels;
		LapisEnchantScreenHandler menu = s.useTable(true);
		menu.putStack(0, new class_1799(class_1802.field_8802));
		menu.putStack(1, new class_1799(class_1802.field_8759, 3));
		// assertInstanceOf fails unless the client's current screen is the mod's screen, and
		// otherwise returns it cast.
		return assertInstanceOf(LapisEnchantingScreen.class, class_310.method_1551().field_1755);
	}

	private static List<String> render(class_465<?> screen, int mouseX, int mouseY) {
		class_332 context = new class_332();
		screen.method_25394(context, mouseX, mouseY, 0.5F);
		return context.draws.stream().map(Object::toString).toList();
	}

	private static boolean has(List<String> draws, String start) {
		// Matching is by prefix, so a check can leave off the size or the colour at the end of a
		// draw string.
		return draws.stream().anyMatch(d -> d.startsWith(start));
	}

	@Test
	void anAffordableOfferDrawsEnabledSpritesGlyphsAndAGreenLevel() throws Exception {
		Session s = new Session();
		LapisEnchantingScreen screen = open(s, 30);
		// The first row's top-left is (+59, +13) and rows are 112x20. With the mouse at (x+1,
		// y+1), row 0 draws highlighted and row 1, at y+20, draws plain.
		int x = screen.getX() + 59;
		int y = screen.getY() + 13;
		List<String> draws = render(screen, x + 1, y + 1);
		assertTrue(has(draws, "texture " + SPRITES + "enchantment_slot_highlighted.png @" + x + "," + y + " 112x20"), draws::toString);
		assertTrue(has(draws, "texture " + SPRITES + "enchantment_slot.png @" + x + "," + (y + 20)), draws::toString);
		assertTrue(has(draws, "texture " + SPRITES + "level_1.png @" + (x + 6) + "," + (y + 1) + " 16x16"), draws::toString);
		// Inside the row, the level icon sits at (+6, +1) and the glyph text at (+28, +6). The
		// level number sits at (+96, +6), and in this affordable case it is drawn in #FF80FF20.
		assertTrue(draws.stream().anyMatch(d -> d.startsWith("text ") && d.endsWith(" @" + (x + 28) + "," + (y + 6) + " #FF545454 font=minecraft:alt")), draws::toString);
		int level = screen.method_17577().getRequiredLevel(0);
		assertTrue(has(draws, "text " + level + " @" + (x + 96) + "," + (y + 6) + " #FF80FF20"), draws::toString);
	}

	@Test
	void anUnaffordableOrDisabledOfferDrawsDisabledSprites() throws Exception {
		Session s = new Session();
		// With zero levels the first offer can't be paid for. Its sprites switch to the disabled
		// ones, the glyph text turns #FF888888 and the level text turns #FFAAAAAA.
		LapisEnchantingScreen screen = open(s, 0);
		int x = screen.getX() + 59;
		int y = screen.getY() + 13;
		List<String> draws = render(screen, x + 1, y + 1);
		assertTrue(has(draws, "texture " + SPRITES + "enchantment_slot_disabled.png @" + x + "," + y), draws::toString);
		assertTrue(has(draws, "texture " + SPRITES + "level_1_disabled.png"), draws::toString);
		assertTrue(draws.stream().anyMatch(d -> d.endsWith(" @" + (x + 28) + "," + (y + 6) + " #FF888888 font=minecraft:alt")), draws::toString);
		assertTrue(has(draws, "text " + screen.method_17577().getRequiredLevel(0) + " @" + (x + 96) + "," + (y + 6) + " #FFAAAAAA"), draws::toString);
		((LapisEnchantScreenHandler) s.player.field_7512).putStack(0, class_1799.field_8037);
		// After slot 0 of the server menu is emptied, the row draws level_3_disabled and no text
		// at all.
		draws = render(screen, x + 1, y + 1);
		assertTrue(has(draws, "texture " + SPRITES + "level_3_disabled.png"), draws::toString);
		assertFalse(has(draws, "text "), draws::toString);
	}

	@Test
	void hoveringAnOfferShowsItsEnchantmentAndRomanLevel() throws Exception {
		Session s = new Session();
		LapisEnchantingScreen screen = open(s, 30);
		LapisEnchantScreenHandler copy = screen.method_17577();
		class_2378<class_1887> registry = class_310.method_1551().field_1687.method_30349().method_30530(class_7924.field_41265);
		String name = registry.method_40265(copy.getPreviewMainRawId(1)).orElseThrow().comp_349().comp_2686().getString();
		// Levels index this table directly. Level 0 yields "", and any level above 5 throws
		// ArrayIndexOutOfBoundsException.
		String roman = new String[] {"", "I", "II", "III", "IV", "V"}[copy.getPreviewMainLevel(1)];
		// A mouse y of +40 falls in the second row, 33 to 52, so the tooltip shown is for offer 1.
		assertTrue(has(render(screen, screen.getX() + 100, screen.getY() + 40), "tooltip " + name + " " + roman));
	}

	@Test
	void clickingAnAffordableRowEnchantsOnTheServerAndAnUnaffordableOneSendsNothing() throws Exception {
		Session s = new Session();
		// With 1 level, the click at y +60 lands in the third row, 53 to 72. The click is handled
		// but the gear stays plain.
		LapisEnchantingScreen screen = open(s, 1);
		LapisEnchantScreenHandler server = (LapisEnchantScreenHandler) s.player.field_7512;
		assertTrue(screen.method_25402(screen.getX() + 70, screen.getY() + 60, 0));
		assertFalse(server.enchantingInv.method_5438(0).method_7942());
		s.player.field_7520 = 30;
		s.server.tick();
		// After the levels are raised to 30 and the server ticks, the same click enchants and
		// takes 3 levels, leaving 27.
		assertTrue(screen.method_25402(screen.getX() + 70, screen.getY() + 60, 0));
		assertTrue(server.enchantingInv.method_5438(0).method_7942());
		assertEquals(27, s.player.field_7520);
	}

	@Test
	void theScreensQuickMoveFollowsTheMenusRules() throws Exception {
		Session s = new Session();
		LapisEnchantingScreen screen = open(s, 30);
		LapisEnchantScreenHandler copy = screen.method_17577();
		// Table slot 0 is emptied so the iron sword from slot 29 can move in. quickMove returns
		// the moved stack.
		copy.putStack(0, class_1799.field_8037);
		copy.putStack(29, new class_1799(class_1802.field_8371));
		assertEquals("1 minecraft:iron_sword", screen.quickMove(29).toString());
		assertTrue(copy.enchantingInv.method_5438(0).method_31574(class_1802.field_8371));
		copy.putStack(30, new class_1799(ModItems.LAPIS_AXE));
		// Both table slots are now full, the iron sword in slot 0 and the three lapis from open in
		// slot 1, and the lapis axe must stay in slot 30.
		screen.quickMove(30);
		assertTrue(copy.method_7611(30).method_7677().method_31574(ModItems.LAPIS_AXE));
	}

	@Test
	void theSimplerLapisScreenRendersAndReportsTheHoveredRow() throws Exception {
		Session s = new Session();
		LapisEnchantingScreen shown = open(s, 30);
		// The screen is built by hand from the client copy and the client inventory. It is never
		// opened through the client, so init is called before it renders.
		LapisEnchantScreen screen = new LapisEnchantScreen(shown.method_17577(), class_310.method_1551().field_1724.method_31548(), class_2561.method_43470("Lapis"));
		screen.init(class_310.method_1551(), 427, 240);
		String out = Session.capture(() -> assertTrue(has(render(screen, screen.getX() + 70, screen.getY() + 35), "texture minecraft:textures/gui/container/enchanting_table.png")));
		// The mouse at (+70, +35) must make the screen log a HOVER line for row 1.
		assertTrue(out.contains("[LapisEnchant][DBG][Screen] HOVER row=1 "), out);
	}

	@Test
	void theSimpleInventoryScreenOpensForItsMenuAndDrawsItsBackground() throws Exception {
		Session s = new Session();
		s.openSimpleInventory();
		class_465<?> screen = assertInstanceOf(SimpleInventoryScreen.class, class_310.method_1551().field_1755);
		// The background must be drawn at the screen's origin at 176x166.
		assertTrue(has(render(screen, 0, 0), "texture minecraft:textures/gui/container/enchanting_table.png @" + screen.getX() + "," + screen.getY() + " 176x166"));
	}
}
