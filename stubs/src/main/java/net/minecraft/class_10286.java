/* Stand-in for the host (Minecraft 1.21.5): a shaped crafting recipe read from its JSON (1.21 form: a pattern, a key of item ids, a result). */
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public final class class_10286 implements class_1860<class_1263> {
	private static final class_5321<class_2378<class_1860<?>>> RECIPES = class_5321.method_29180(class_2960.method_60655("minecraft", "recipe"));
	private final int width;
	private final int height;
	private final class_1792[] cells;
	private final class_1792 result;
	private final int count;

	private class_10286(int width, int height, class_1792[] cells, class_1792 result, int count) {
		this.width = width;
		this.height = height;
		this.cells = cells;
		this.result = result;
		this.count = count;
	}

	/** Reads a minecraft:crafting_shaped recipe; throws on anything else or on an unknown item. */
	public static class_8786<class_10286> deserialize(class_2960 id, JsonObject json) {
		if (!"minecraft:crafting_shaped".equals(json.get("type").getAsString())) {
			throw new IllegalArgumentException("Unsupported recipe type " + json.get("type") + " in " + id);
		}
		JsonArray pattern = json.getAsJsonArray("pattern");
		int height = pattern.size();
		int width = pattern.get(0).getAsString().length();
		class_1792[] cells = new class_1792[width * height];
		for (int row = 0; row < height; row++) {
			String line = pattern.get(row).getAsString();
			for (int col = 0; col < width; col++) {
				// Short rows are padded with empty cells here, whereas the game rejects a shaped
				// pattern whose rows differ in width.
				char c = col < line.length() ? line.charAt(col) : ' ';
				if (c != ' ') cells[row * width + col] = item(json.getAsJsonObject("key").get(String.valueOf(c)), id);
			}
		}
		JsonObject result = json.getAsJsonObject("result");
		int count = result.has("count") ? result.get("count").getAsInt() : 1;
		return new class_8786<>(class_5321.method_29179(RECIPES, id), new class_10286(width, height, cells, item(result.get("id"), id), count));
	}

	private static class_1792 item(JsonElement idJson, class_2960 recipe) {
		class_2960 itemId = idJson == null ? null : class_2960.method_12829(idJson.getAsString());
		class_1792 item = itemId == null ? null : class_7923.field_41178.get(itemId);
		if (item == null) throw new IllegalArgumentException("Unknown item " + idJson + " in " + recipe);
		return item;
	}

	/** Matches the pattern anywhere in the 3x3 grid, as drawn or mirrored; every other cell must be empty. */
	@Override public class_1799 craft(class_1263 grid) {
		// The game's shaped recipe leaves matching to a separate check and its craft just copies
		// the result; here craft does the matching itself and gives the empty stack when nothing
		// fits.
		for (int dx = 0; dx <= 3 - width; dx++) {
			for (int dy = 0; dy <= 3 - height; dy++) {
				if (matchesAt(grid, dx, dy, false) || matchesAt(grid, dx, dy, true)) return new class_1799(result, count);
			}
		}
		return class_1799.field_8037;
	}

	private boolean matchesAt(class_1263 grid, int dx, int dy, boolean mirrored) {
		for (int i = 0; i < 9; i++) {
			int px = i % 3 - dx;
			int py = i / 3 - dy;
			boolean inside = px >= 0 && py >= 0 && px < width && py < height;
			class_1792 wanted = inside ? cells[py * width + (mirrored ? width - 1 - px : px)] : null;
			class_1799 held = grid.method_5438(i);
			if (wanted == null ? !held.method_7960() : !held.method_31574(wanted)) return false;
		}
		return true;
	}
}
