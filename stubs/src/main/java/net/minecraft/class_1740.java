/* Stand-in for the host (Minecraft 1.21.5): ArmorMaterials, the iron material the mod copies. */
package net.minecraft;

import java.util.Map;

public final class class_1740 {
	/**
	 * The game's iron defense map covers five equipment types; this stub's has four.
	 */
	public static final class_1741 field_7892 = new class_1741(15,
			Map.of(class_8051.field_41937, 2, class_8051.field_41936, 5, class_8051.field_41935, 6, class_8051.field_41934, 2),
			9, class_2960.method_60655("minecraft", "item.armor.equip_iron"), 0.0F, 0.0F,
			class_6862.method_40092(class_7924.field_41197, class_2960.method_60655("minecraft", "repairs_iron_armor")),
			class_5321.method_29179(class_10191.field_55214, class_2960.method_60655("minecraft", "iron")));

	private class_1740() {}
}
