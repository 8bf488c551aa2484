/* Stand-in for the host (Minecraft 1.21.5): EquipmentAssetKeys, the key of the equipment asset registry. */
package net.minecraft;

public final class class_10191 {
	public static final class_5321<class_2378<class_10394>> field_55214 = class_5321.method_29180(class_2960.method_60655("minecraft", "equipment_asset"));

	private class_10191() {}
}
