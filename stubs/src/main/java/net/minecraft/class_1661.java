/* Stand-in for the host (Minecraft 1.21.5): PlayerInventory, 36 slots (0-8 the hotbar). */
package net.minecraft;

public class class_1661 extends class_1277 {
	public final class_1657 field_7546;

	public class_1661(class_1657 player) {
		super(36);
		this.field_7546 = player;
	}

	/** Merges into matching stacks, then fills empty slots; true when the whole stack went in. */
	public boolean method_7394(class_1799 stack) {
		for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
			for (int i = 0; i < method_5439() && !stack.method_7960(); i++) {
				class_1799 held = method_5438(i);
				if (pass == 0 && !held.method_7960() && class_1799.canCombine(held, stack)) {
					int moved = Math.min(stack.method_7947(), held.getMaxCount() - held.method_7947());
					held.method_7939(held.method_7947() + moved);
					stack.method_7934(moved);
				} else if (pass == 1 && held.method_7960()) {
					method_5447(i, stack.method_7971(stack.getMaxCount()));
				}
			}
		}
		return stack.method_7960();
	}
}
