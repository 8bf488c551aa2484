/* Stand-in for the host (Fabric API): FabricItemGroupEntries, an item group's stacks in display order. */
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;

public final class FabricItemGroupEntries {
	private final List<class_1799> stacks;

	public FabricItemGroupEntries(List<class_1799> stacks) {
		this.stacks = stacks;
	}

	/** Inserts the items right after the last stack of the anchor item, or at the end when it is absent. */
	public void addAfter(class_1792 after, class_1792... items) {
		int index = stacks.size();
		for (int i = stacks.size() - 1; i >= 0; i--) {
			if (stacks.get(i).method_31574(after)) {
				index = i + 1;
				break;
			}
		}
		for (class_1792 item : items) stacks.add(index++, new class_1799(item));
	}

	public List<class_1799> getDisplayStacks() { return stacks; }
}
