/*
 * Gives a freshly crafted Lapis tool or armor one random enchantment at level 1 when it is
 * shift-clicked out of the crafting result. It does this by changing the result stack in slot 0 at
 * the head of quickMove, before the move runs. It acts only on the server side, and only on an
 * unenchanted stack that RalsaRen.isLapisToolOrArmor accepts. RalsaRen.pickRandomValidEnchantment
 * makes the choice, and each step is logged at info level.
 */
package com.ralsaren.mixin;

import com.ralsaren.RalsaRen;

import net.minecraft.class_1657;
import net.minecraft.class_1714;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applies Lapis crafting enchants when the result is moved out of the
 * crafting screen (shift-click).
 */
@Mixin(class_1714.class)
@SuppressWarnings("SpellCheckingInspection")
public abstract class CraftingHandlerMixin {

    @Inject(method = "quickMove", at = @At("HEAD"))
    private void lapis$beforeQuickMove(class_1657 player, int slotIndex, CallbackInfoReturnable<class_1799> cir) {
        // A null player returns before the logging below, which reads the player's world.
        if (player == null) return;

        RalsaRen.LOGGER.info("[LAPIS][CRAFT_QUICKMOVE_HEAD] fired worldClient={} slotIndex={}",
                player.method_37908().method_8608(), slotIndex);

        // Skip client-side
        if (player.method_37908().method_8608()) {
            RalsaRen.LOGGER.info("[LAPIS][CRAFT_QUICKMOVE_HEAD] skipping: client side");
            return;
        }

        // Only output slot is 0 for the crafting screen handler
        if (slotIndex != 0) return;

        class_1714 self = (class_1714)(Object)this;
        class_1735 slot = self.method_7611(slotIndex);
        if (slot == null) return;

        class_1799 stack = slot.method_7677();
        RalsaRen.LOGGER.info("[LAPIS][CRAFT_QUICKMOVE_HEAD] resultStack={} count={} hasEnch={}",
                stack.method_7960()?"empty":stack.method_7909().toString(), stack.method_7947(), stack.method_7942());

        // An empty result slot ends the hook here, before any item lookup.
        if (stack.method_7960()) return;

        boolean isLapis = RalsaRen.isLapisToolOrArmor(stack);
        RalsaRen.LOGGER.info("[LAPIS][CRAFT_QUICKMOVE_HEAD] isLapisToolOrArmor={}", isLapis);
        if (!isLapis) return;

        // Any existing enchantment stops the hook, so a stack already enchanted by another hook
        // does not get a second one.
        if (stack.method_7942()) {
            RalsaRen.LOGGER.info("[LAPIS][CRAFT_QUICKMOVE_HEAD] skipping: already has enchantments");
            return;
        }

        class_6880<class_1887> picked = RalsaRen.pickRandomValidEnchantment(stack);
        RalsaRen.LOGGER.info("[LAPIS][CRAFT_QUICKMOVE_HEAD] pickedEnch={}", picked==null?"null":picked.method_55840());

        if (picked != null) {
            // The stack is changed in place, so the quickMove that follows moves the enchanted
            // stack.
            stack.method_7978(picked, 1);
            RalsaRen.LOGGER.info("[LAPIS][CRAFT_QUICKMOVE_HEAD] enchant applied (nowHasEnch={})", stack.method_7942());
        } else {
            // A null pick leaves the item unenchanted, and the move still goes ahead.
            RalsaRen.LOGGER.info("[LAPIS][CRAFT_QUICKMOVE_HEAD] no enchant applied: picker returned null");
        }
    }
}
