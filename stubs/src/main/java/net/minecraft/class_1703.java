/* Stand-in for the host (Minecraft 1.21.5): ScreenHandler: slots, tracked properties synced to the client copy, insertItem, slot clicks. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
	public final List<class_1735> field_7761 = new ArrayList<>();
	public final int field_7763;
	private final class_3917<?> type;
	private final List<class_3915> properties = new ArrayList<>();
	/** The integrated client's copy of this handler, which method_37420 keeps in step. */
	class_1703 clientCopy;

	protected class_1703(class_3917<?> type, int syncId) {
		this.type = type;
		this.field_7763 = syncId;
	}

	public class_3917<?> getType() { return type; }

	protected class_1735 method_7621(class_1735 slot) {
		slot.field_7874 = field_7761.size();
		field_7761.add(slot);
		return slot;
	}

	public class_1735 method_7611(int index) { return field_7761.get(index); }

	protected void method_17360(class_3913 delegate) {
		for (int i = 0; i < delegate.method_17389(); i++) properties.add(class_3915.method_17406(delegate, i));
	}

	protected class_3915 method_17362(class_3915 property) {
		properties.add(property);
		return property;
	}

	public void method_7606(int id, int value) { properties.get(id).method_17404(value); }

	public boolean method_7604(class_1657 player, int id) { return false; }

	public abstract class_1799 method_7601(class_1657 player, int slot);

	public abstract boolean method_7597(class_1657 player);

	public void method_7595(class_1657 player) {}

	/** Empties the inventory into a server player's own, dropping what does not fit. */
	protected void method_7607(class_1657 player, class_1263 inventory) {
		for (int i = 0; i < inventory.method_5439(); i++) {
			class_1799 stack = inventory.method_5438(i);
			inventory.method_5447(i, class_1799.field_8037);
			if (player instanceof class_3222 && !player.method_31548().method_7394(stack)) player.method_7328(stack, false);
		}
	}

	/** The content of one of this handler's inventories changed. */
	public void method_7609(class_1263 inventory) { method_37420(); }

	/** Sends changed slots and properties to the client copy. */
	public void method_37420() {
		if (clientCopy == null) return;
		for (int i = 0; i < field_7761.size(); i++) {
			class_1799 stack = field_7761.get(i).method_7677();
			class_1735 target = clientCopy.field_7761.get(i);
			if (!class_1799.method_7973(stack, target.method_7677())) target.method_53512(stack.method_7972());
		}
		for (int i = 0; i < properties.size(); i++) {
			int value = properties.get(i).method_17407();
			if (clientCopy.properties.get(i).method_17407() != value) clientCopy.method_7606(i, value);
		}
		class_310.method_1551().syncPlayerState();
	}

	/** Moves the stack into slots start (inclusive) to end (exclusive): first onto matching stacks, then into empty slots. */
	protected boolean method_7616(class_1799 stack, int start, int end, boolean fromLast) {
		boolean moved = false;
		for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
			for (int n = 0; n < end - start && !stack.method_7960(); n++) {
				class_1735 slot = field_7761.get(fromLast ? end - 1 - n : start + n);
				class_1799 held = slot.method_7677();
				if (pass == 0 && !held.method_7960() && class_1799.canCombine(held, stack)) {
					int count = Math.min(stack.method_7947(), slot.method_7676(held) - held.method_7947());
					if (count > 0) {
						held.method_7939(held.method_7947() + count);
						stack.method_7934(count);
						slot.method_7668();
						moved = true;
					}
				} else if (pass == 1 && held.method_7960() && slot.method_7680(stack)) {
					slot.method_53512(stack.method_7971(slot.method_7676(stack)));
					moved = true;
				}
			}
		}
		return moved;
	}

	/** A player puts a stack into a slot. */
	public void putStack(int index, class_1799 stack) {
		class_1735 slot = field_7761.get(index);
		slot.method_53512(stack);
		method_7609(slot.field_7871);
	}

	/** A player clicks a slot: a shift-click quick-moves it, a plain click takes its stack into the inventory. */
	public void onSlotClick(int index, boolean quickMove, class_1657 player) {
		class_1735 slot = field_7761.get(index);
		if (quickMove) {
			method_7601(player, index);
		} else if (slot.method_7681() && slot.method_7674(player)) {
			class_1799 taken = slot.method_7671(slot.method_7677().method_7947());
			slot.method_7667(player, taken);
			if (!player.method_31548().method_7394(taken)) player.method_7328(taken, false);
		}
		method_37420();
	}
}
