package com.ralsaren.mixin.compat;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.class_1657;
import net.minecraft.class_1706;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3915;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Relax Anvil enchantment acceptability so any non-Lapis item in the left slot
 * can take ANY enchantment, EXCEPT Lapis items must remain vanilla-only.
 *
 * When Lapis items are NOT involved, the level cost is also clamped to at least 1
 * and kept below 40.
 */
@Mixin(class_1706.class)
@SuppressWarnings("SpellCheckingInspection")
public abstract class AnvilAllowAnyEnchantExceptLapisMixin {

    @Unique
    private static final boolean LAPIS_ANVIL_DEBUG = true;

    @Unique
    private static void ralsaRen$log(String msg) {
        if (!LAPIS_ANVIL_DEBUG) return;
        System.out.println("[RalsaRen][AnvilAllowAny] " + msg);
    }

    @Unique
    private static class_2960 ralsaRen$id(class_1799 s) {
        try {
            if (s == null || s.method_7960()) return null;
            return s.method_7909().method_40131().method_40237().method_29177();
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Unique
    private static String ralsaRen$stackStr(class_1799 s) {
        if (s == null) return "null";
        if (s.method_7960()) return "EMPTY";
        class_2960 id = ralsaRen$id(s);
        int dmg = 0;
        try { dmg = s.method_7919(); } catch (Throwable ignored) {}
        return id + " x" + s.method_7947() + " dmg=" + dmg;
    }

    @Shadow @Final private class_3915 field_7770;

    /**
     * Is this item part of RalsaRen armor/tools?
     */
    @Unique
    private static boolean ralsaRen$isLapisItem(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;
        try {
            class_2960 id = stack.method_7909().method_40131().method_40237().method_29177();
            if (id == null) return false;
            if (!"ralsaren".equals(id.method_12836())) return false;

            String p = id.method_12832();
            return p.endsWith("_helmet") || p.endsWith("_chestplate") || p.endsWith("_leggings") || p.endsWith("_boots")
                    || p.endsWith("_sword")
                    || p.endsWith("_pickaxe") || p.endsWith("_axe") || p.endsWith("_shovel") || p.endsWith("_hoe");
        } catch (Throwable t) {
            return false;
        }
    }


    @Unique
    private static boolean ralsaRen$allowForAnyNonLapis(class_1799 target) {
        return target != null && !target.method_7960() && !ralsaRen$isLapisItem(target);
    }

    /**
     * Enchantment.isAcceptableItem(stack)
     */
    @ModifyExpressionValue(
            method = "updateResult",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/enchantment/Enchantment;isAcceptableItem(Lnet/minecraft/item/ItemStack;)Z"
            ),
            require = 0
    )
    private boolean ralsaRen$allowAnyTarget_nonFabric(boolean original) {
        class_1706 anvil = (class_1706) (Object) this;
        class_1799 leftStack = anvil.method_7611(0).method_7677();
        if (ralsaRen$allowForAnyNonLapis(leftStack)) return true;
        return original;
    }

    /**
     * AnvilScreenHandler.callAllowEnchantingEvent(enchantment, stack)
     */
    @ModifyExpressionValue(
            method = "updateResult",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/screen/AnvilScreenHandler;callAllowEnchantingEvent(Lnet/minecraft/enchantment/Enchantment;Lnet/minecraft/item/ItemStack;)Z"
            ),
            require = 0
    )
    private boolean ralsaRen$allowAnyTarget_fabricHelper(boolean original) {
        class_1706 anvil = (class_1706) (Object) this;
        class_1799 leftStack = anvil.method_7611(0).method_7677();
        if (ralsaRen$allowForAnyNonLapis(leftStack)) return true;
        return original;
    }

    /**
     * Clamp anvil cost issues at TAIL.
     *
     * - For Lapis items: leave the cost unchanged.
     * - For non-Lapis with an output: nudge cost 0 -> 1, and 40 or more -> 39.
     */
    @Inject(method = "updateResult", at = @At("TAIL"))
    private void ralsaRen$tailFixCost(CallbackInfo ci) {
        class_1706 anvil = (class_1706) (Object) this;

        ralsaRen$log("TAIL updateResult: cost=" + this.field_7770.method_17407()
                + " left=" + ralsaRen$stackStr(anvil.method_7611(0).method_7677())
                + " right=" + ralsaRen$stackStr(anvil.method_7611(1).method_7677())
                + " out=" + ralsaRen$stackStr(anvil.method_7611(2).method_7677()));

        class_1799 left = anvil.method_7611(0).method_7677();
        if (left == null || left.method_7960()) {
            return;
        }

        // Lapis items: leave the cost as vanilla computed it.
        if (ralsaRen$isLapisItem(left)) {
            return;
        }

        // Non-lapis: only prevent cost==0 from hiding the output
        class_1799 out = anvil.method_7611(2).method_7677();
        if (out == null || out.method_7960()) return;

        int c = this.field_7770.method_17407();
        if (c <= 0) {
            this.field_7770.method_17404(1);
            return;
        }

        // Nudge costs of 40 or more back below that limit.
        if (c >= 40) {
            this.field_7770.method_17404(39);
        }
    }

    /**
     * Allow taking the output in survival if the player can pay the cost.
     */
    @Inject(method = "canTakeOutput", at = @At("HEAD"), cancellable = true)
    private void ralsaRen$allowTakeInSurvival(
            class_1657 player,
            boolean present,
            CallbackInfoReturnable<Boolean> cir
    ) {
        class_1706 anvil = (class_1706) (Object) this;

        class_1799 left = anvil.method_7611(0).method_7677();
        if (left == null || left.method_7960()) return;

        if (ralsaRen$isLapisItem(left)) {
            return;
        }

        class_1799 out = anvil.method_7611(2).method_7677();
        if (out == null || out.method_7960()) return;

        int cost = this.field_7770.method_17407();

        // Allow in creative mode, or if the player has at least the cost (minimum 1) in levels.
        boolean ok = player.method_31549().field_7477 || player.field_7520 >= Math.max(1, cost);
        cir.setReturnValue(ok);
    }

}
