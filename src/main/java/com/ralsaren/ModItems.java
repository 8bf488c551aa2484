/*
 * Creates and registers nine lapis items, five tools and four armor pieces, as static fields while
 * the class initializes. Each one goes through register with a path under the ralsaren namespace
 * and a factory that configures the item settings. Touching any member, such as calling
 * registerModItems, runs all registrations once, in declaration order.
 */
package com.ralsaren;

import com.ralsaren.material.LapisArmorMaterial;
import com.ralsaren.material.LapisToolMaterial;

import java.util.function.Function;

import net.minecraft.class_1741;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8051;
import net.minecraft.class_9886;

public final class ModItems {
        private ModItems() {}

        /**
         * Both materials must stay declared above the items, because the factories read them
         * during static initialization and would otherwise see null.
         */
        private static final class_9886 LAPIS_TOOL_MATERIAL = LapisToolMaterial.LAPIS;
        private static final class_1741 LAPIS_ARMOR_MATERIAL = LapisArmorMaterial.LAPIS;

	/**
	 * Each tool passes its two numbers unchanged, with the shared tool material, to its own
	 * settings method; only these values and the method differ between tools.
	 */
	public static final class_1792 LAPIS_SWORD = register("lapis_sword",
			s -> new class_1792(s.method_66333(LAPIS_TOOL_MATERIAL, 3, -2.5f)));
	public static final class_1792 LAPIS_AXE = register("lapis_axe",
			s -> new class_1792(s.method_67190(LAPIS_TOOL_MATERIAL, 6, -3.2f)));
	public static final class_1792 LAPIS_PICKAXE = register("lapis_pickaxe",
			s -> new class_1792(s.method_66330(LAPIS_TOOL_MATERIAL, 1, -2.9f)));
	public static final class_1792 LAPIS_SHOVEL = register("lapis_shovel",
			s -> new class_1792(s.method_67193(LAPIS_TOOL_MATERIAL, 1.5f, -3.1f)));
	public static final class_1792 LAPIS_HOE = register("lapis_hoe",
			s -> new class_1792(s.method_67192(LAPIS_TOOL_MATERIAL, -1.0f, -1.1f)));

	/**
	 * The armor pieces differ only in the class_8051 constant; all use the same armor material.
	 */
	public static final class_1792 LAPIS_HELMET = register("lapis_helmet",
			s -> new class_1792(s.method_66332(LAPIS_ARMOR_MATERIAL, class_8051.field_41934)));
	public static final class_1792 LAPIS_CHESTPLATE = register("lapis_chestplate",
			s -> new class_1792(s.method_66332(LAPIS_ARMOR_MATERIAL, class_8051.field_41935)));
	public static final class_1792 LAPIS_LEGGINGS = register("lapis_leggings",
			s -> new class_1792(s.method_66332(LAPIS_ARMOR_MATERIAL, class_8051.field_41936)));
        public static final class_1792 LAPIS_BOOTS = register("lapis_boots",
                        s -> new class_1792(s.method_66332(LAPIS_ARMOR_MATERIAL, class_8051.field_41937)));

        /**
         * Calling this again has no further effect, since class initialization happens only once
         * per class loader.
         */
        public static void registerModItems() {
                // Intentionally empty: forcing class init registers via register(...)
        }

	/**
	 * id and key share the same value, so the settings' key from method_63686 matches the registry
	 * entry; "lapis_axe" becomes ralsaren:lapis_axe. The factory gets these settings
	 * before the item is registered.
	 */
	private static class_1792 register(String path, Function<class_1792.class_1793, class_1792> factory) {
		class_2960 id = class_2960.method_60655("ralsaren", path);
		class_5321<class_1792> key = class_5321.method_29179(class_7924.field_41197, id);
		class_1792.class_1793 settings = new class_1792.class_1793().method_63686(key);
		class_1792 item = factory.apply(settings);
		// The returned value is what the static field keeps, so every field is assigned only after
		// its registry entry has been created.
		return class_2378.method_10230(class_7923.field_41178, id, item);
	}
}
