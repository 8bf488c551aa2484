/*
 * Registers a block-use listener that opens a custom menu instead of the usual interaction for one
 * block. Only for hand class_1268.field_5808 on a block whose state matches class_2246.field_10485
 * does it show a factory titled "Lapis Enchanting" that builds a LapisEnchantScreenHandler. init
 * must run during setup or the listener never exists.
 */
package com.ralsaren;

import com.ralsaren.screen.LapisEnchantScreenHandler;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3908;
import net.minecraft.class_3914;

public final class EnchantTableUseCallback {
  public static void init() {
    UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
      if (hand != class_1268.field_5808)
        return class_1269.field_5811;
      if (!world.method_8320(hit.method_17777()).method_27852(class_2246.field_10485))
        return class_1269.field_5811;
      // The menu opens only where field_9236 is false, but field_5812 is returned on both sides,
      // so either side reports the same result for the click.
      if (!world.field_9236) {
        class_2338 pos = hit.method_17777();
        player.method_17355(new class_3908() {
          @Override
          public class_2561 method_5476() {
            return class_2561.method_43470("Lapis Enchanting");
          }

          @Override
          public class_1703 createMenu(int syncId, class_1661 inv, class_1657 p) {
            // The handler gets the world and clicked position through class_3914.method_17392,
            // letting it refer back to that exact block.
            return new LapisEnchantScreenHandler(syncId, inv, class_3914.method_17392(world, pos));
          }
        });
      }
      return class_1269.field_5812;
    });
  }
}
