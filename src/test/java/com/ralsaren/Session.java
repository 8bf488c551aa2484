package com.ralsaren;

import com.ralsaren.screen.LapisEnchantScreenHandler;
import com.ralsaren.screen.SimpleInventoryScreenHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1887;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.class_3965;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/** Test helper: a started stand-in server in a temporary world, with one player joined by the client. */
final class Session {
	final Path worldDir;
	final MinecraftServer server;
	final class_3222 player;
	final class_2338 table = new class_2338(0, 64, 0);

	Session() throws IOException {
		worldDir = Files.createTempDirectory("ralsaren-test");
		server = new MinecraftServer(worldDir);
		server.start();
		player = server.addPlayer("Tester");
		class_310.method_1551().connect(player);
	}

	class_6880<class_1887> enchantment(String path) {
		class_2378<class_1887> registry = server.method_30611().method_30530(class_7924.field_41265);
		return registry.getEntry(registry.get(class_2960.method_60655("minecraft", path)));
	}

	/** An enchanting table with a full ring of bookshelves two blocks out, used with the main hand. */
	LapisEnchantScreenHandler useTable(boolean shelves) {
		server.method_30002().method_8501(table, class_2246.field_10485.method_9564());
		for (int dx = -2; dx <= 2; dx++) {
			for (int dz = -2; dz <= 2; dz++) {
				for (int y = 0; y < 2 && shelves; y++) {
					if (Math.abs(dx) == 2 || Math.abs(dz) == 2) server.method_30002().method_8501(table.method_10069(dx, y, dz), class_2246.field_10504.method_9564());
				}
			}
		}
		player.interactBlock(class_1268.field_5808, new class_3965(table));
		return (LapisEnchantScreenHandler) player.field_7512;
	}

	/** Opens the mod's simple inventory menu for the player, as a block or item of the mod would. */
	void openSimpleInventory() {
		player.method_17355(new class_3908() {
			@Override public class_2561 method_5476() { return class_2561.method_43470("Simple"); }

			@Override public class_1703 createMenu(int syncId, class_1661 inventory, class_1657 player) {
				return new SimpleInventoryScreenHandler(syncId, inventory);
			}
		});
	}

	/** An item of another mod, registered as that mod would (once per JVM). */
	static class_1792 otherModItem(String id) {
		class_2960 key = class_2960.method_12829(id);
		class_1792 item = class_7923.field_41178.get(key);
		return item != null ? item : class_2378.method_10230(class_7923.field_41178, key, new class_1792(new class_1792.class_1793().maxCount(1)));
	}

	/** Everything printed or logged while the action runs. */
	static String capture(Runnable action) {
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream both = new PrintStream(bytes, true);
		System.setOut(both);
		System.setErr(both);
		try {
			action.run();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return bytes.toString();
	}
}
