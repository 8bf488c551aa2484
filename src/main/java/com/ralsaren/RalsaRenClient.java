/*
 * Client entry point that binds the two ModScreens menu types to their screen constructors, so
 * opening either menu shows its matching client GUI.
 */
package com.ralsaren;

import com.ralsaren.client.gui.LapisEnchantingScreen;
import com.ralsaren.client.gui.SimpleInventoryScreen;
import com.ralsaren.registry.ModScreens;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_3929;

public final class RalsaRenClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        class_3929.method_17542(ModScreens.SIMPLE_INVENTORY, SimpleInventoryScreen::new);
        class_3929.method_17542(ModScreens.LAPIS_ENCHANT, LapisEnchantingScreen::new);
    }

}
