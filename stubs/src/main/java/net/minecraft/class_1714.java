/* Stand-in for the host (Minecraft 1.21.5): CraftingScreenHandler: result 0, a 3x3 grid 1-9 matched against the server's recipes, the player's slots 10-45. */
package net.minecraft;

public class class_1714 extends class_1703 {
	private final class_1277 grid = new class_1277(9);
	private final class_1277 result = new class_1277(1);
	private final class_1657 player;

	public class_1714(int syncId, class_1661 playerInventory) {
		super(null, syncId);
		this.player = playerInventory.field_7546;
		method_7621(new class_1734(player, grid, result, 0, 124, 35));
		for (int i = 0; i < 9; i++) method_7621(new class_1735(grid, i, 30 + i % 3 * 18, 17 + i / 3 * 18));
		class_1706.addPlayerSlots(this, playerInventory);
		grid.method_5489(inventory -> updateResult());
	}

	private void updateResult() {
		class_1799 crafted = player.method_5682() == null ? class_1799.field_8037 : player.method_5682().method_3772().craft(grid);
		result.method_5447(0, crafted);
	}

	@Override public class_1799 method_7601(class_1657 player, int index) {
		class_1735 slot = field_7761.get(index);
		if (!slot.method_7681()) return class_1799.field_8037;
		class_1799 stack = slot.method_7677();
		class_1799 original = stack.method_7972();
		// When the grid takes nothing, the game moves a stack from the player's slots between the
		// main inventory and the hotbar; this stub only tries the grid.
		boolean moved = index <= 9 ? method_7616(stack, 10, 46, index == 0) : method_7616(stack, 1, 10, false);
		if (!moved) return class_1799.field_8037;
		if (index == 0) slot.method_7670(stack, original);
		if (stack.method_7960()) slot.method_53512(class_1799.field_8037);
		else slot.method_7668();
		slot.method_7667(player, original);
		return original;
	}

	@Override public boolean method_7597(class_1657 player) { return true; }
}
