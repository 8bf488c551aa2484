/* Stand-in for the host (Minecraft 1.21.5): ItemGroups, the Tools and Combat tabs with vanilla's entries for the items here. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;

public final class class_7706 {
	public static final class_5321<class_1761> field_41060 = class_5321.method_29179(class_7924.field_44688, class_2960.method_60655("minecraft", "tools_and_utilities"));
	public static final class_5321<class_1761> field_40202 = class_5321.method_29179(class_7924.field_44688, class_2960.method_60655("minecraft", "combat"));

	private class_7706() {}

	/** Builds a tab's entries as the game does when it is shown: vanilla's, then each listener's changes. */
	public static List<class_1799> build(class_5321<class_1761> group) {
		List<class_1792> items = group.equals(field_41060)
				? List.of(class_1802.field_8776, class_1802.field_8387, class_1802.field_8062, class_1802.field_8431,
						class_1802.field_8699, class_1802.field_8403, class_1802.field_8475, class_1802.field_8609,
						class_1802.field_8250, class_1802.field_8377, class_1802.field_8556, class_1802.field_8527)
				: List.of(class_1802.field_8528, class_1802.field_8371, class_1802.field_8802,
						class_1802.field_8743, class_1802.field_8523, class_1802.field_8396, class_1802.field_8660,
						class_1802.field_8805, class_1802.field_8058, class_1802.field_8348, class_1802.field_8285);
		FabricItemGroupEntries entries = new FabricItemGroupEntries(new ArrayList<>(items.stream().map(class_1799::new).toList()));
		ItemGroupEvents.modifyEntriesEvent(group).invoker().modifyEntries(entries);
		return entries.getDisplayStacks();
	}
}
