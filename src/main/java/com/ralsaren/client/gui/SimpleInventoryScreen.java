/*
 * A container screen for SimpleInventoryScreenHandler that draws one background texture at 176 by
 * 166 pixels and draws no text, so only the background and the handler's slots appear.
 */
package com.ralsaren.client.gui;

import com.ralsaren.screen.SimpleInventoryScreenHandler;

import net.minecraft.class_1661;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_465;

public final class SimpleInventoryScreen extends class_465<SimpleInventoryScreenHandler> {
    /**
     * Reuses the game's enchanting table background texture.
     */
    private static final class_2960 BG_TEXTURE = class_2960.method_60655("minecraft", "textures/gui/container/enchanting_table.png");

    public SimpleInventoryScreen(SimpleInventoryScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        this.field_2792 = 176;
        this.field_2779 = 166;
        this.field_25268 = -1000; // moves the title off screen
    }

    @Override
    protected void method_2389(class_332 ctx, float delta, int mouseX, int mouseY) {
        // Copies the 176 by 166 region that starts at texture coordinate 0,0, placed at the
        // screen's left and top offsets; 256 by 256 is the size of the texture sheet, used to map
        // those pixels.
        ctx.method_25290(class_1921::method_62277, BG_TEXTURE, this.field_2776, this.field_2800, 0.0F, 0.0F, this.field_2792, this.field_2779, 256, 256);
    }

    @Override
    protected void method_2388(class_332 ctx, int mouseX, int mouseY) {
        // No title or player inventory label; nothing more to draw
    }
}
