/* Stand-in for the host (Minecraft 1.21.5): AnvilScreenHandler: inputs 0 and 1, output 2, a plain enchantment merge with its level cost. */
package net.minecraft;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

public class class_1706 extends class_1703 {
	private final class_1277 input = new class_1277(2);
	private final class_1277 output = new class_1277(1);
	private final class_3915 field_7770 = class_3915.method_17403();

	public class_1706(int syncId, class_1661 playerInventory) {
		super(null, syncId);
		method_7621(new class_1735(input, 0, 27, 47));
		method_7621(new class_1735(input, 1, 76, 47));
		method_7621(new class_1735(output, 0, 134, 47) {
			@Override public boolean method_7680(class_1799 stack) { return false; }

			@Override public boolean method_7674(class_1657 player) { return canTakeOutput(player, method_7681()); }

			@Override public void method_7667(class_1657 player, class_1799 stack) { onTakeOutput(player, stack); }
		});
		addPlayerSlots(this, playerInventory);
		method_17362(field_7770);
	}

	/** The player's 36 slots after the handler's own, main grid first, as vanilla menus lay them out. */
	static void addPlayerSlots(class_1703 handler, class_1661 inventory) {
		for (int i = 0; i < 36; i++) {
			int index = (i + 9) % 36;
			handler.method_7621(new class_1735(inventory, index, 8 + index % 9 * 18, index < 9 ? 142 : 84 + (index / 9 - 1) * 18));
		}
	}

	/** Merges the right stack's enchantments onto a copy of the left where each is acceptable; the cost grows with each merged level. */
	public void updateResult() {
		class_1799 left = input.method_5438(0);
		class_1799 right = input.method_5438(1);
		class_1799 result = class_1799.field_8037;
		int cost = 0;
		if (!left.method_7960() && !right.method_7960()) {
			class_1799 merged = left.method_7972();
			for (Object2IntMap.Entry<class_6880<class_1887>> entry : class_1890.method_57532(right).method_57539()) {
				class_1887 enchantment = entry.getKey().comp_349();
				if (enchantment.method_8192(left)) {
					merged.method_7978(entry.getKey(), entry.getIntValue());
					cost += entry.getIntValue() * enchantment.getAnvilCost();
				}
			}
			if (cost > 0) result = merged;
		}
		output.method_5447(0, result);
		field_7770.method_17404(cost);
		method_37420();
	}

	protected boolean canTakeOutput(class_1657 player, boolean present) {
		return (player.method_31549().field_7477 || player.field_7520 >= field_7770.method_17407()) && field_7770.method_17407() > 0;
	}

	protected void onTakeOutput(class_1657 player, class_1799 stack) {
		if (!player.method_31549().field_7477) player.method_7316(-field_7770.method_17407());
		input.method_5447(0, class_1799.field_8037);
		input.method_5447(1, class_1799.field_8037);
		field_7770.method_17404(0);
	}

	public int getLevelCost() { return field_7770.method_17407(); }

	@Override public void method_7609(class_1263 inventory) {
		if (inventory == input) updateResult();
		else super.method_7609(inventory);
	}

	/** Shift-clicks are not modelled: nothing moves. */
	@Override public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }

	@Override public boolean method_7597(class_1657 player) { return true; }
}
