/* Stand-in for the host (Minecraft 1.21.5): CraftingResultSlot: taking the result counts as crafting it and uses one of each input. */
package net.minecraft;

public class class_1734 extends class_1735 {
	private final class_1263 input;
	private final class_1657 field_7868;

	public class_1734(class_1657 player, class_1263 input, class_1263 inventory, int index, int x, int y) {
		super(inventory, index, x, y);
		this.input = input;
		this.field_7868 = player;
	}

	@Override public boolean method_7680(class_1799 stack) { return false; }

	@Override public void method_7667(class_1657 player, class_1799 stack) {
		method_7669(stack);
		for (int i = 0; i < input.method_5439(); i++) {
			if (!input.method_5438(i).method_7960()) input.method_5434(i, 1);
		}
	}

	@Override protected void method_7678(class_1799 stack, int amount) { method_7669(stack); }

	/** The game's crafting statistics and recipe unlocks are not modelled. */
	@Override protected void method_7669(class_1799 stack) {}
}
