/* The host's part for one session (not the game's code): a stand-in server in a temporary world, one step a job, then stop. */
package example;

import com.ralsaren.ModItems;
import com.ralsaren.screen.LapisEnchantScreenHandler;

import java.nio.file.Files;

import net.minecraft.class_1268;
import net.minecraft.class_1706;
import net.minecraft.class_1714;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_465;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Runs one player through crafting, the table menu, its screen and two anvil merges on a single
 * server, printing each result. Each step reuses the player, world and levels that the earlier
 * steps leave behind.
 */
public final class ExampleSession {
	public static void main(String[] args) throws Exception {
		// A fresh temporary directory holds the world, so each run starts with no saved data or
		// seed file.
		MinecraftServer server = new MinecraftServer(Files.createTempDirectory("ralsaren-world"));
		server.start();
		server.tick();
		server.reloadData();
		class_3222 player = server.addPlayer("Steve");
		// Ties the client to this player. The screen step later reads the open screen from this
		// same client instance.
		class_310.method_1551().connect(player);

		// Crafting: a lapis pickaxe from its recipe.
		class_1714 crafting = new class_1714(1, player.method_31548());
		// The crafting menu is installed on the player by hand, because no block opened it.
		player.field_7512 = crafting;
		// The grid is read row by row: lapis across the top row and sticks in the middle of rows
		// two and three. This is the pickaxe shape that CraftingTest writes as "XXX.#..#".
		class_1792[] grid = {class_1802.field_8759, class_1802.field_8759, class_1802.field_8759, null, class_1802.field_8600, null, null, class_1802.field_8600, null};
		// Slot 0 is the result, so grid cell i goes to menu slot 1 + i, and null cells stay empty.
		for (int i = 0; i < 9; i++) if (grid[i] != null) crafting.putStack(1 + i, new class_1799(grid[i]));
		// A plain click on the result slot takes the item. CraftingTest shows that a non-shift
		// take lands in inventory slot 0, which is what gets printed.
		crafting.onSlotClick(0, false, player);
		System.out.println("[Example] Crafted: " + player.method_31548().method_5438(0));

		// Enchanting: a table ringed by bookshelves, a diamond sword, lapis and levels.
		class_1937 world = server.method_30002();
		class_2338 table = new class_2338(0, 64, 0);
		world.method_8501(table, class_2246.field_10485.method_9564());
		// Only cells with |dx| or |dz| equal to 2 get shelves. That is the 16 cells of the outer
		// ring of a 5x5 square, 25 minus the inner 9. Each cell gets two blocks, one at table
		// height and one above, so 32 blocks in all.
		for (int dx = -2; dx <= 2; dx++) {
			for (int dz = -2; dz <= 2; dz++) {
				if (Math.abs(dx) == 2 || Math.abs(dz) == 2) {
					world.method_8501(table.method_10069(dx, 0, dz), class_2246.field_10504.method_9564());
					world.method_8501(table.method_10069(dx, 1, dz), class_2246.field_10504.method_9564());
				}
			}
		}
		player.field_7520 = 30;
		player.interactBlock(class_1268.field_5808, new class_3965(table));
		// The cast only succeeds if using the table installed the mod's menu; any other menu
		// throws ClassCastException.
		LapisEnchantScreenHandler menu = (LapisEnchantScreenHandler) player.field_7512;
		menu.putStack(0, new class_1799(class_1802.field_8802));
		menu.putStack(1, new class_1799(class_1802.field_8759, 10));
		LapisEnchantScreenHandler shown = (LapisEnchantScreenHandler) player.field_7512;
		for (int i = 0; i < 3; i++) {
			// Each line shows the offer's enabled flag, its level cost and the list of
			// enchantments rolled for it.
			System.out.println("[Example] Offer " + i + ": enabled=" + shown.getOptionEnabled(i) + " level=" + shown.getRequiredLevel(i) + " roll=" + menu.options.get(i).all);
		}

		// The screen: render once with the mouse over the first offer, then click it.
		class_465<?> screen = class_310.method_1551().field_1755;
		class_332 context = new class_332();
		// Offer rows start at (+59, +13) and are 112x20, per ScreenTest. So (+70, +20) lies inside
		// the first row, whose y range is 13 to 32.
		int mouseX = screen.getX() + 70;
		int mouseY = screen.getY() + 20;
		// The context records each draw in its draws list instead of painting, and the next line
		// prints that list.
		screen.method_25394(context, mouseX, mouseY, 0.0F);
		context.draws.forEach(draw -> System.out.println("[Example] Draw: " + draw));
		screen.method_25402(mouseX, mouseY, 0);
		System.out.println("[Example] Enchanted: " + menu.enchantingInv.method_5438(0) + " levels left=" + player.field_7520 + " lapis left=" + menu.enchantingInv.method_5438(1));
		screen.method_25419();

		// Anvil: a lapis sword takes nothing; an iron pickaxe takes sharpness.
		class_2378<class_1887> enchantments = server.method_30611().method_30530(class_7924.field_41265);
		for (class_1792 left : new class_1792[] {ModItems.LAPIS_SWORD, class_1802.field_8403}) {
			// A new anvil on each pass keeps the first pass's inputs from carrying into the
			// second.
			class_1706 anvil = new class_1706(2, player.method_31548());
			player.field_7512 = anvil;
			class_1799 book = new class_1799(class_1802.field_8598);
			book.method_7978(enchantments.getEntry(enchantments.get(class_2960.method_60655("minecraft", "sharpness"))), 3);
			anvil.putStack(0, new class_1799(left));
			anvil.putStack(1, book);
			// A tick runs before the output is read. AnvilTest shows that this is when an output
			// beside a lapis item is cleared.
			server.tick();
			System.out.println("[Example] Anvil " + left + " + " + book + " -> " + anvil.method_7611(2).method_7677() + " cost=" + anvil.getLevelCost());
		}
		server.stop();
	}
}
