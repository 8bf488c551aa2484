/*
 * Registers two class_3917 values, one per screen handler class, under the "ralsaren" namespace
 * and keeps the results in public static fields; these stay null until register() runs, so it must
 * be called before either field is read.
 */
package com.ralsaren.registry;

import com.ralsaren.screen.LapisEnchantScreenHandler;
import com.ralsaren.screen.SimpleInventoryScreenHandler;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3914;
import net.minecraft.class_3917;
import net.minecraft.class_7701;
import net.minecraft.class_7923;

public final class ModScreens {
    public static class_3917<SimpleInventoryScreenHandler> SIMPLE_INVENTORY;
    public static class_3917<LapisEnchantScreenHandler> LAPIS_ENCHANT;

    private ModScreens() {}

    public static void register() {
        SIMPLE_INVENTORY = class_2378.method_10230(
                class_7923.field_41187,
                class_2960.method_60655("ralsaren", "simple_inventory"),
                new class_3917<>(SimpleInventoryScreenHandler::new, class_7701.field_40182));

        LAPIS_ENCHANT = class_2378.method_10230(
                class_7923.field_41187,
                class_2960.method_60655("ralsaren", "lapis_enchanting"),
                new class_3917<>((syncId, playerInventory) -> new LapisEnchantScreenHandler(syncId, playerInventory, class_3914.field_17304), class_7701.field_40182));
    }
}
