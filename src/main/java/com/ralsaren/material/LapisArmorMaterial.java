package com.ralsaren.material;

import net.minecraft.class_10191;
import net.minecraft.class_10394;
import net.minecraft.class_1740;
import net.minecraft.class_1741;
import net.minecraft.class_2960;
import net.minecraft.class_5321;

/**
 * Defines the lapis armor material.
 *
 * <p>All stats, sounds and repair settings are copied from a vanilla armor material;
 * only the equipment asset is the mod's own lapis asset.
 */
public final class LapisArmorMaterial {

    /**
     * Key ralsaren:lapis under the registry class_10191.field_55214.
     */
    private static final class_5321<class_10394> LAPIS_EQUIPMENT_ASSET_ID =
        class_5321.method_29179(class_10191.field_55214, class_2960.method_60655("ralsaren", "lapis"));

    /**
     * Only the final argument is the mod's own. The other seven values are read from
     * class_1740.field_7892, so changing that source changes every stat.
     */
    public static final class_1741 LAPIS = new class_1741(
        class_1740.field_7892.comp_3166(),
        class_1740.field_7892.comp_2298(),
        class_1740.field_7892.comp_3167(),
        class_1740.field_7892.comp_2300(),
        class_1740.field_7892.comp_2303(),
        class_1740.field_7892.comp_2304(),
        class_1740.field_7892.comp_2301(),
        LAPIS_EQUIPMENT_ASSET_ID
    );

    private LapisArmorMaterial() {}
}
