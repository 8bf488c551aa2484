/*
 * Keeps the anvil from producing or handing out a result when the left or right input (slots 0 and
 * 1) holds an item that RalsaRen.isLapisToolOrArmor accepts. Three hooks share that check.
 * updateResult is cancelled before vanilla fills slot 2, canTakeOutput is forced to false, and
 * onTakeOutput is cancelled after emptying slot 2. The last two also cover an output that other
 * code placed directly. Because they are marked require = 0, a missing target does not stop the
 * mixin from applying.
 */
package com.ralsaren.mixin;

import com.ralsaren.RalsaRen;

import net.minecraft.class_1657;
import net.minecraft.class_1706;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Prevents Lapis Enhancements tools/armor from being processed at all in an Anvil.
 *
 * This cancels the anvil output updater when either input is a Lapis-enhanced item.
 */
@Mixin(class_1706.class)
public class AnvilScreenHandlerMixin {

    @Inject(method = "updateResult", at = @At("HEAD"), cancellable = true)
    private void ralsaRen$blockLapisUpdateResult(CallbackInfo ci) {
        class_1706 anvil = (class_1706) (Object) this;

        class_1735 left = anvil.method_7611(0);
        class_1735 right = anvil.method_7611(1);
        class_1735 output = anvil.method_7611(2);

        class_1799 leftStack = left.method_7677();
        class_1799 rightStack = right.method_7677();

        // If either slot contains a lapis item, clear output and block vanilla behavior.
        if (RalsaRen.isLapisToolOrArmor(leftStack) || RalsaRen.isLapisToolOrArmor(rightStack)) {
            // Slot 2 is overwritten only when it holds something, but the sync and the cancel
            // below run in either case.
            if (!output.method_7677().method_7960()) {
                output.method_53512(class_1799.field_8037);
            }

            // Sync the cleared output.
            anvil.method_37420();
            // Cancelling at HEAD means vanilla never computes a result for this pair of inputs.
            ci.cancel();
        }
    }

    // Refuse taking the output even if something else set it directly.
    @Inject(method = "canTakeOutput", at = @At("HEAD"), cancellable = true, require = 0)
    private void ralsaRen$blockLapisCanTakeOutput(class_1657 player, boolean present, CallbackInfoReturnable<Boolean> cir) {
        class_1706 anvil = (class_1706) (Object) this;

        class_1799 leftStack = anvil.method_7611(0).method_7677();
        class_1799 rightStack = anvil.method_7611(1).method_7677();

        if (RalsaRen.isLapisToolOrArmor(leftStack) || RalsaRen.isLapisToolOrArmor(rightStack)) {
            // Only the blocked case is decided here; otherwise the return value is left unset, so
            // vanilla and other hooks decide.
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "onTakeOutput", at = @At("HEAD"), cancellable = true, require = 0)
    private void ralsaRen$blockLapisOnTakeOutput(class_1657 player, class_1799 stack, CallbackInfo ci) {
        class_1706 anvil = (class_1706) (Object) this;

        class_1799 leftStack = anvil.method_7611(0).method_7677();
        class_1799 rightStack = anvil.method_7611(1).method_7677();

        if (RalsaRen.isLapisToolOrArmor(leftStack) || RalsaRen.isLapisToolOrArmor(rightStack)) {
            class_1735 output = anvil.method_7611(2);
            // The output is emptied before cancelling so the player is not left with a result
            // whose take handling never ran.
            if (!output.method_7677().method_7960()) {
                output.method_53512(class_1799.field_8037);
            }

            anvil.method_37420();
            // Cancelling skips the vanilla onTakeOutput body for this result.
            ci.cancel();
        }
    }
}
