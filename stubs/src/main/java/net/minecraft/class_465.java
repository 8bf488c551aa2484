/* Stand-in for the host (Minecraft 1.21.5): HandledScreen: background, slot items, foreground, item tooltips. */
package net.minecraft;

import java.util.List;

public abstract class class_465<T extends class_1703> {
	protected int field_2792 = 176;
	protected int field_2779 = 166;
	protected int field_25268;
	protected int field_2776;
	protected int field_2800;
	protected final T field_2797;
	protected final class_2561 title;
	protected class_310 field_22787;
	protected class_327 field_22793;

	protected class_465(T handler, class_1661 inventory, class_2561 title) {
		this.field_2797 = handler;
		this.title = title;
		this.field_25268 = field_2779 - 94;
	}

	/** Centres the background in a window of the given size. */
	public void init(class_310 client, int width, int height) {
		this.field_22787 = client;
		this.field_22793 = client.field_1772;
		this.field_2776 = (width - field_2792) / 2;
		this.field_2800 = (height - field_2779) / 2;
	}

	public T method_17577() { return field_2797; }

	public int getX() { return field_2776; }

	public int getY() { return field_2800; }

	protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		method_2389(context, delta, mouseX, mouseY);
		// The game also highlights the hovered slot and draws the stack held on the cursor; this
		// stub draws only each enabled slot's item.
		for (class_1735 slot : field_2797.field_7761) {
			if (slot.method_7681()) context.drawItem(slot.method_7677(), field_2776 + slot.field_7873, field_2800 + slot.field_7872);
		}
		method_2388(context, mouseX, mouseY);
	}

	protected void method_2388(class_332 context, int mouseX, int mouseY) {
		context.method_51439(field_22793, title, field_2776 + 8, field_2800 + 6, 0xFF404040, false);
		context.method_51439(field_22793, class_2561.method_43470("Inventory"), field_2776 + 8, field_2800 + field_25268, 0xFF404040, false);
	}

	/** The hovered slot's item id as a tooltip. */
	protected void method_2380(class_332 context, int mouseX, int mouseY) {
		for (class_1735 slot : field_2797.field_7761) {
			int x = field_2776 + slot.field_7873;
			int y = field_2800 + slot.field_7872;
			// The game shows the stack's own tooltip lines, starting with its name, rather than
			// its registry id.
			if (slot.method_7681() && mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) {
				class_2960 id = class_7923.field_41178.method_10221(slot.method_7677().method_7909());
				context.method_51434(field_22793, List.of(class_2561.method_43470(String.valueOf(id))), mouseX, mouseY);
			}
		}
	}

	/** Slot clicks are not modelled on the client: nothing is handled. */
	public boolean method_25402(double mouseX, double mouseY, int button) { return false; }

	public void method_25419() {
		if (field_22787 != null) field_22787.closeHandledScreen();
	}
}
