/*
 * A container with two private slots, one refusing lapis items and one taking only lapis items,
 * followed by the player's 27 main inventory slots and 9 hotbar slots. Shift-clicking is turned
 * off, every player passes the validity check, and closing the container returns the private
 * slots' contents.
 */
package com.ralsaren.screen;

import com.ralsaren.registry.ModScreens;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

public final class SimpleInventoryScreenHandler extends class_1703 {
    /**
     * Held only by this handler: index 0 is the gear slot and index 1 the lapis slot.
     */
    private final class_1277 enchantingInv = new class_1277(2);

    public SimpleInventoryScreenHandler(int syncId, class_1661 playerInv) {
        super(ModScreens.SIMPLE_INVENTORY, syncId);
        // Slot 0: Gear-only slot (no lapis stuff)
        this.method_7621(new GearOnlySlot(this.enchantingInv, 0, 15, 47));
        // Slot 1: Lapis-stuff-only slot
        this.method_7621(new LapisStuffOnlySlot(this.enchantingInv, 1, 35, 47));

        // Player inventory
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Main inventory indices start at 9 because 0 to 8 are the hotbar; for example,
                // row 1, col 2 gives index 20, drawn at x 44, y 102.
                this.method_7621(new class_1735(playerInv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        // Player hotbar
        for (int col = 0; col < 9; ++col) {
            // The last main row sits at y 120, so a plain 18-pixel step would put the hotbar at
            // 138; it sits 4 pixels lower, at 142.
            this.method_7621(new class_1735(playerInv, col, 8 + col * 18, 142));
        }
    }

    public static class GearOnlySlot extends class_1735 {
        public GearOnlySlot(class_1263 inv, int index, int x, int y) {
            super(inv, index, x, y);
        }

        @Override
        public boolean method_7680(class_1799 stack) {
            // No lapis lazuli
            if (stack.method_31574(class_1802.field_8759)) return false;
            // No items whose id starts with lapis_
            String id = stack.method_7909().toString();
            // The test reads the item's string form, and an item passes this slot exactly when it
            // fails LapisStuffOnlySlot, so the two slots divide all items between them.
            if (id.startsWith("lapis_")) return false;
            // Otherwise allow
            return true;
        }
    }

    public static class LapisStuffOnlySlot extends class_1735 {
        public LapisStuffOnlySlot(class_1263 inv, int index, int x, int y) {
            super(inv, index, x, y);
        }

        @Override
        public boolean method_7680(class_1799 stack) {
            // Exactly lapis lazuli
            if (stack.method_31574(class_1802.field_8759)) return true;
            // Any lapis_* item
            String id = stack.method_7909().toString();
            return id.startsWith("lapis_");
        }
    }

    /**
     * Applies to the two private slots and all 36 player slots alike.
     */
    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        // Shift-clicking moves nothing
        return class_1799.field_8037;
    }

    /**
     * Closing the screen hands both custom slots back to the player, dropping what does not fit.
     */
    @Override
    public void method_7595(class_1657 player) {
        super.method_7595(player);
        // Runs after the base close handling, because enchantingInv belongs only to this handler
        // and its items would otherwise go away with it.
        this.method_7607(player, this.enchantingInv);
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // Always true, so the container never closes because of the player's position or state.
        return true;
    }
}
