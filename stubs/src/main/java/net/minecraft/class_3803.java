/* Stand-in for the host (Minecraft 1.21.5): GrindstoneScreenHandler, inputs 0 and 1 and output 2 (its recipe is not modelled). */
package net.minecraft;

public class class_3803 extends class_1703 {
	public class_3803(int syncId, class_1661 playerInventory) {
		super(null, syncId);
		class_1277 input = new class_1277(2);
		method_7621(new class_1735(input, 0, 49, 19));
		method_7621(new class_1735(input, 1, 49, 40));
		method_7621(new class_1735(new class_1277(1), 0, 129, 34));
		class_1706.addPlayerSlots(this, playerInventory);
	}

	/** Shift-clicks are not modelled: nothing moves. */
	@Override public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }

	@Override public boolean method_7597(class_1657 player) { return true; }
}
