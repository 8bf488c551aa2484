/* Stand-in for the host (Minecraft 1.21.5): Items, the vanilla items the mod names, and vanilla's own item tags for them. */
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

/**
 * Registers only the items listed here, and keeps item tag lists in VANILLA_TAGS, whereas vanilla
 * Items holds no tags and item tags come from data pack files. All three tool materials name the
 * incorrect_for_iron_tool block tag, whereas vanilla stone and diamond tools each name their own
 * tag. No tool material here has a repair item tag, which vanilla sets for each.
 */
public final class class_1802 {
	/** Vanilla's item tags for its own items; the server adds what data packs add. */
	public static final Map<class_6862<class_1792>, List<class_1792>> VANILLA_TAGS = new LinkedHashMap<>();

	private static final class_9886 STONE = new class_9886(class_3481.field_49927, 131, 4.0F, 1.0F, 5, null);
	private static final class_9886 IRON = new class_9886(class_3481.field_49927, 250, 6.0F, 2.0F, 14, null);
	private static final class_9886 DIAMOND = new class_9886(class_3481.field_49927, 1561, 8.0F, 3.0F, 10, null);
	private static final class_1741 DIAMOND_ARMOR = new class_1741(33, class_1740.field_7892.comp_2298(), 10,
			class_1740.field_7892.comp_2300(), 2.0F, 0.0F, null, null);

	public static final class_1792 field_8162 = register("air", s -> s);
	public static final class_1792 field_8759 = register("lapis_lazuli", s -> s);
	public static final class_1792 field_8600 = register("stick", s -> s);
	public static final class_1792 field_8529 = register("book", s -> s.enchantable(1));
	public static final class_1792 field_8598 = register("enchanted_book", s -> s.maxCount(1));

	public static final class_1792 field_8528 = register("stone_sword", s -> s.method_66333(STONE, 3, -2.4F), "swords");
	public static final class_1792 field_8776 = register("stone_shovel", s -> s.method_67193(STONE, 1.5F, -3.0F), "shovels");
	public static final class_1792 field_8387 = register("stone_pickaxe", s -> s.method_66330(STONE, 1, -2.8F), "pickaxes");
	public static final class_1792 field_8062 = register("stone_axe", s -> s.method_67190(STONE, 7, -3.2F), "axes");
	public static final class_1792 field_8431 = register("stone_hoe", s -> s.method_67192(STONE, -1, -2.0F), "hoes");
	public static final class_1792 field_8371 = register("iron_sword", s -> s.method_66333(IRON, 3, -2.4F), "swords");
	public static final class_1792 field_8699 = register("iron_shovel", s -> s.method_67193(IRON, 1.5F, -3.0F), "shovels");
	public static final class_1792 field_8403 = register("iron_pickaxe", s -> s.method_66330(IRON, 1, -2.8F), "pickaxes");
	public static final class_1792 field_8475 = register("iron_axe", s -> s.method_67190(IRON, 6, -3.1F), "axes");
	public static final class_1792 field_8609 = register("iron_hoe", s -> s.method_67192(IRON, -2, -1.0F), "hoes");
	public static final class_1792 field_8802 = register("diamond_sword", s -> s.method_66333(DIAMOND, 3, -2.4F), "swords");
	public static final class_1792 field_8250 = register("diamond_shovel", s -> s.method_67193(DIAMOND, 1.5F, -3.0F), "shovels");
	public static final class_1792 field_8377 = register("diamond_pickaxe", s -> s.method_66330(DIAMOND, 1, -2.8F), "pickaxes");
	public static final class_1792 field_8556 = register("diamond_axe", s -> s.method_67190(DIAMOND, 5, -3.0F), "axes");
	public static final class_1792 field_8527 = register("diamond_hoe", s -> s.method_67192(DIAMOND, -3, 0.0F), "hoes");

	public static final class_1792 field_8743 = register("iron_helmet", s -> s.method_66332(class_1740.field_7892, class_8051.field_41934), "head_armor");
	public static final class_1792 field_8523 = register("iron_chestplate", s -> s.method_66332(class_1740.field_7892, class_8051.field_41935), "chest_armor");
	public static final class_1792 field_8396 = register("iron_leggings", s -> s.method_66332(class_1740.field_7892, class_8051.field_41936), "leg_armor");
	public static final class_1792 field_8660 = register("iron_boots", s -> s.method_66332(class_1740.field_7892, class_8051.field_41937), "foot_armor");
	public static final class_1792 field_8805 = register("diamond_helmet", s -> s.method_66332(DIAMOND_ARMOR, class_8051.field_41934), "head_armor");
	public static final class_1792 field_8058 = register("diamond_chestplate", s -> s.method_66332(DIAMOND_ARMOR, class_8051.field_41935), "chest_armor");
	public static final class_1792 field_8348 = register("diamond_leggings", s -> s.method_66332(DIAMOND_ARMOR, class_8051.field_41936), "leg_armor");
	public static final class_1792 field_8285 = register("diamond_boots", s -> s.method_66332(DIAMOND_ARMOR, class_8051.field_41937), "foot_armor");

	private class_1802() {}

	private static class_1792 register(String path, UnaryOperator<class_1792.class_1793> settings, String... tags) {
		class_2960 id = class_2960.method_60655("minecraft", path);
		class_1792 item = class_2378.method_10230(class_7923.field_41178, id, new class_1792(settings.apply(new class_1792.class_1793())));
		for (String tag : tags) {
			VANILLA_TAGS.computeIfAbsent(class_6862.method_40092(class_7924.field_41197, class_2960.method_60655("minecraft", tag)),
					k -> new ArrayList<>()).add(item);
		}
		return item;
	}
}
