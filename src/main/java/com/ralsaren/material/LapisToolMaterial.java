package com.ralsaren.material;

import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_3481;
import net.minecraft.class_6862;
import net.minecraft.class_7924;
import net.minecraft.class_9886;

/**
 * Defines the lapis tool material.
 *
 * <p>Stats:
 *   Durability: 220
 *   Mining speed: 6.0
 *   Attack damage bonus: 2.0
 *   Enchantability: 25
 *
 * <p>The repair tag references a tag we define ourselves — lapis_repair_items.
 */
public final class LapisToolMaterial {

    public static final class_6862<class_1792> LAPIS_REPAIR_ITEMS =
        class_6862.method_40092(class_7924.field_41197, class_2960.method_60655("ralsaren", "lapis_repair_items"));

    /**
     * The values follow the order of the stats in the class comment: 220, 6.0, 2.0, 25.
     */
    public static final class_9886 LAPIS = new class_9886(
        class_3481.field_49927,
        220,
        6.0F,
        2.0F,
        25,
        LAPIS_REPAIR_ITEMS
    );

    private LapisToolMaterial() {}
}
