/* Stand-in for the host (Minecraft 1.21.5): RegistryKeys. */
package net.minecraft;

public final class class_7924 {
	public static final class_5321<class_2378<class_1792>> field_41197 = class_5321.method_29180(class_2960.method_60655("minecraft", "item"));
	public static final class_5321<class_2378<class_1887>> field_41265 = class_5321.method_29180(class_2960.method_60655("minecraft", "enchantment"));
	public static final class_5321<class_2378<class_2248>> field_41254 = class_5321.method_29180(class_2960.method_60655("minecraft", "block"));
	public static final class_5321<class_2378<class_3917<?>>> field_41207 = class_5321.method_29180(class_2960.method_60655("minecraft", "menu"));
	/**
	 * The game names this registry minecraft:creative_mode_tab; this stub uses item_group.
	 */
	public static final class_5321<class_2378<class_1761>> field_44688 = class_5321.method_29180(class_2960.method_60655("minecraft", "item_group"));

	private class_7924() {}
}
