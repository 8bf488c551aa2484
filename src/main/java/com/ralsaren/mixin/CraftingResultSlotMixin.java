/*
 * Enchants a Lapis tool or armor as it leaves the crafting result slot. Three HEAD hooks, on
 * onTakeItem and both onCrafted overloads, pass their stack to lapis$tryEnchant along with a tag
 * used only in log lines. That helper uses the shadowed player field to skip the client side. It
 * also skips empty, non-Lapis and already-enchanted stacks, and otherwise adds one level-1
 * enchantment from RalsaRen.pickRandomValidEnchantment. Because of the already-enchanted check,
 * several hooks firing on the same stack add at most one enchantment.
 */
package com.ralsaren.mixin;

import com.ralsaren.RalsaRen;

import net.minecraft.class_1657;
import net.minecraft.class_1734;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies Lapis crafting enchants when the result is TAKEN from the crafting result slot.
 *
 * The injections run at HEAD without cancelling, so taking the stack is never blocked.
 * We just enchant the stack right before it's actually taken.
 */
@Mixin(class_1734.class)
@SuppressWarnings("SpellCheckingInspection")
public abstract class CraftingResultSlotMixin {

    /**
     * The slot's own player field is used for the side check, because only one of the three hooks
     * receives a player argument.
     */
    @Shadow @Final
    private class_1657 field_7868;

    // onTakeItem(player, stack)
    @Inject(method = "onTakeItem", at = @At("HEAD"))
    private void lapis$beforeOnTakeItem(class_1657 player, class_1799 stack, CallbackInfo ci) {
        lapis$tryEnchant(stack, "CRAFT_ON_TAKE_ITEM");
    }

    // onCrafted(stack)
    @Inject(method = "onCrafted(Lnet/minecraft/item/ItemStack;)V", at = @At("HEAD"))
    private void lapis$beforeOnCrafted(class_1799 stack, CallbackInfo ci) {
        lapis$tryEnchant(stack, "CRAFT_ON_CRAFTED");
    }

    // onCrafted(stack, amount)
    @Inject(method = "onCrafted(Lnet/minecraft/item/ItemStack;I)V", at = @At("HEAD"))
    private void lapis$beforeOnCraftedWithAmount(class_1799 stack, int amount, CallbackInfo ci) {
        lapis$tryEnchant(stack, "CRAFT_ON_CRAFTED_AMOUNT");
    }

    /**
     * The tag only names the calling hook in the logs and has no effect on the outcome.
     */
    private void lapis$tryEnchant(class_1799 stack, String tag) {
        RalsaRen.LOGGER.info("[LAPIS][{}] fired worldClient={} stack={} count={} hasEnch={}",
                tag,
                field_7868.method_37908().method_8608(),
                stack==null||stack.method_7960()?"empty":stack.method_7909().toString(),
                stack==null||stack.method_7960()?0:stack.method_7947(),
                stack!=null && stack.method_7942());

        // The side check comes first, so the client never picks its own random enchantment.
        if (field_7868.method_37908().method_8608()) { RalsaRen.LOGGER.info("[LAPIS][{}] skipping: client side", tag); return; }
        if (stack == null || stack.method_7960()) { RalsaRen.LOGGER.info("[LAPIS][{}] skipping: empty stack", tag); return; }

        boolean isLapis = RalsaRen.isLapisToolOrArmor(stack);
        RalsaRen.LOGGER.info("[LAPIS][{}] isLapisToolOrArmor={}", tag, isLapis);
        if (!isLapis) return;

        // Once any hook has added an enchantment, later hooks on the same stack stop here.
        if (stack.method_7942()) { RalsaRen.LOGGER.info("[LAPIS][{}] skipping: already has enchantments", tag); return; }

        class_6880<class_1887> picked = RalsaRen.pickRandomValidEnchantment(stack);
        RalsaRen.LOGGER.info("[LAPIS][{}] pickedEnch={}", tag, picked==null?"null":picked.method_55840());

        if (picked != null) {
            // The level is fixed at 1, and the stack is modified in place, so whatever takes it
            // receives the enchanted stack.
            stack.method_7978(picked, 1);
            RalsaRen.LOGGER.info("[LAPIS][{}] enchant applied (nowHasEnch={})", tag, stack.method_7942());
        } else {
            RalsaRen.LOGGER.info("[LAPIS][{}] no enchant applied: picker returned null", tag);
        }
    }
}
