/*
 * Lets the anvil work on items from two allowed namespaces tagged compat_enchantable by putting
 * surrogate stacks in their place before the result is computed, then putting the originals back.
 * The HEAD hook checks the left stack, saves copies of both inputs and sets the swapped flag. It
 * then places surrogates in slot 0 and, if that stack qualifies too, in slot 1. The RETURN hook
 * runs only when the flag is set: it restores the saved inputs and rebuilds the output on a copy
 * of the original left stack, trying to carry over count, damage, enchantments and custom name.
 * The instance fields carry state from one hook to the other within the same update.
 */
package com.ralsaren.mixin.compat;

import java.lang.reflect.Method;

import net.minecraft.class_1706;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1890;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Compatibility Surrogate Mixin for AnvilScreenHandler.
 */
@Mixin(class_1706.class)
public class AnvilCompatSurrogateMixin {

    /**
     * Item tag ralsaren:compat_enchantable; a stack needs this tag and an allowed namespace to be
     * swapped.
     */
    @Unique
    private static final class_6862<class_1792> COMPAT_ENCHANTABLE = class_6862.method_40092(
            class_7924.field_41197,
            class_2960.method_60655("ralsaren", "compat_enchantable")
    );

    /**
     * Set by the HEAD hook and read by the RETURN hook; it is cleared on every early exit so a
     * stale swap is never undone twice.
     */
    @Unique
    private boolean ralsaRen$swapped = false;
    /**
     * Copy of the left input taken before swapping; it is both what slot 0 gets back and the base
     * of the rebuilt output.
     */
    @Unique
    private class_1799 ralsaRen$origLeft = class_1799.field_8037;
    /**
     * Copy of the right input, restored even when the right stack was not swapped.
     */
    @Unique
    private class_1799 ralsaRen$origRight = class_1799.field_8037;
    /**
     * Recorded during a swap but not read by either hook.
     */
    @Unique
    private class_2960 ralsaRen$origLeftId = null;

    /**
     * Injects at the HEAD of updateResult() to swap compatible items with vanilla surrogates.
     */
    @Inject(method = "updateResult", at = @At("HEAD"))
    private void ralsaRen$swapToSurrogates_beforeUpdate(CallbackInfo ci) {

        class_1706 anvil = (class_1706) (Object) this;

        // Slots 0 and 1 are the two inputs; slot 2 is read as the output in the RETURN hook.
        class_1735 leftSlot = anvil.method_7611(0);
        class_1735 rightSlot = anvil.method_7611(1);

        class_1799 left = leftSlot.method_7677();
        // Each rejected case clears the flag, so the RETURN hook leaves the vanilla result
        // untouched.
        if (left == null || left.method_7960()) {
            ralsaRen$swapped = false;
            return;
        }

        // A null id means the registry lookup threw, and the stack is treated as not compatible.
        class_2960 leftId = safeItemIdObj(left);
        if (leftId == null) {
            ralsaRen$swapped = false;
            return;
        }

        String ns = leftId.method_12836();
        if (!isAllowedCompatNamespace(ns)) {
            ralsaRen$swapped = false;
            return;
        }

        // Check the item tag
        if (!left.method_31573(COMPAT_ENCHANTABLE)) {
            ralsaRen$swapped = false;
            return;
        }

        // Set before the slots change, so the RETURN hook restores both inputs even if no left
        // surrogate can be made.
        ralsaRen$swapped = true;

        // Store the originals
        ralsaRen$origLeft = left.method_7972();
        // The right stack is saved whether or not it qualifies, because the RETURN hook always
        // restores both inputs.
        ralsaRen$origRight = rightSlot.method_7677().method_7972();
        ralsaRen$origLeftId = leftId;

        // Generate and place the surrogates
        class_1799 surrogateLeft = createSurrogate(leftId);
        // A null surrogate, such as for a path with no known suffix, leaves the original stack in
        // the slot.
        if (surrogateLeft != null && !surrogateLeft.method_7960()) {
            tryCopyBasicState(left, surrogateLeft);
            leftSlot.method_53512(surrogateLeft);
        }

        class_1799 right = rightSlot.method_7677();
        if (right != null && !right.method_7960()) {
            class_2960 rightId = safeItemIdObj(right);
            // The right stack goes through the same namespace and tag checks as the left one, on
            // its own id.
            if (rightId != null && isAllowedCompatNamespace(rightId.method_12836()) && right.method_31573(COMPAT_ENCHANTABLE)) {
                class_1799 surrogateRight = createSurrogate(rightId);
                if (surrogateRight != null && !surrogateRight.method_7960()) {
                    tryCopyBasicState(right, surrogateRight);
                    rightSlot.method_53512(surrogateRight);
                }
            }
        }
    }

    /**
     * Two-stage injection on updateResult():
     * 1. HEAD: Swap compatible items with vanilla surrogates
     * 2. RETURN: Restore original items and reconstruct output with compat identity
     */
    @Inject(method = "updateResult", at = @At("RETURN"))
    private void ralsaRen$restoreAndConvert_afterUpdate(CallbackInfo ci) {
        // Nothing was swapped in this update, so the vanilla output stays as computed.
        if (!ralsaRen$swapped) return;

        class_1706 anvil = (class_1706) (Object) this;

        class_1735 leftSlot = anvil.method_7611(0);
        class_1735 rightSlot = anvil.method_7611(1);

        class_1735 outSlot = anvil.method_7611(2);
        // This is the output computed from the surrogates, and it carries the surrogate's item id.
        class_1799 computedOut = outSlot.method_7677();

        // Preserve computed output into a local copy
        class_1799 computedOutCopy = computedOut == null ? class_1799.field_8037 : computedOut.method_7972();

        // Restore original left and right into the slots (UI).
        leftSlot.method_53512(ralsaRen$origLeft.method_7972());
        // Copies go into the slots so the saved fields are never shared with live slot contents.
        rightSlot.method_53512(ralsaRen$origRight.method_7972());

        // An empty computed output means the surrogates gave no valid combination, so the output
        // is cleared and the flag is reset.
        if (computedOutCopy.method_7960()) {
            // No result produced - clear output slot
            outSlot.method_53512(class_1799.field_8037);
            // Called after each change to the slots in this hook, on both the empty path and the
            // rebuilt path.
            anvil.method_37420();
            ralsaRen$swapped = false;
            return;
        }

        // Create a copy of the ORIGINAL compat item stack to use as the base for the result.
        class_1799 compatOut = ralsaRen$origLeft.method_7972();

        // Apply the count from the computed output
        compatOut.method_7939(computedOutCopy.method_7947());

        // Copy components and custom name from the vanilla-computed result onto our compat-ID item.
        tryCopyComponents(computedOutCopy, compatOut);
        // The name is copied last, so a rename entered in the anvil replaces the one copied from
        // the original left stack.
        tryCopyCustomName(computedOutCopy, compatOut);

        // Set the reconstructed, compat-identified item into the output slot.
        outSlot.method_53512(compatOut);
        // The flag is reset below so the next update starts clean.
        anvil.method_37420();

        ralsaRen$swapped = false;
    }


    // --- HELPER METHODS ---

    @Unique
    private static boolean isAllowedCompatNamespace(String ns) {
        // Only these two exact namespaces pass; the check is case-sensitive, and null returns
        // false.
        return "emeraldenhancements".equals(ns) || "coalenhancements".equals(ns);
    }

    /**
     * Returns the stack's registry id, or null if any step of the lookup throws.
     */
    @Unique
    private static class_2960 safeItemIdObj(class_1799 stack) {
        try {
            return stack.method_7909().method_40131().method_40237().method_29177();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Picks a vanilla item by namespace and path suffix; for example,
     * emeraldenhancements:emerald_chestplate matches "_chestplate" and gives a stack of
     * class_1802.field_8058.
     */
    @Unique
    private static class_1799 createSurrogate(class_2960 compatItemId) {
        String path = compatItemId.method_12832();
        String ns = compatItemId.method_12836();
        boolean isEmerald = "emeraldenhancements".equals(ns);
        boolean isCoal = "coalenhancements".equals(ns);
        // Guards direct callers; ids from other namespaces get no surrogate.
        if (!isEmerald && !isCoal) return null;

        if (path.endsWith("_helmet"))
            return new class_1799(isEmerald ? class_1802.field_8805 : class_1802.field_8743);
        if (path.endsWith("_chestplate"))
            return new class_1799(isEmerald ? class_1802.field_8058 : class_1802.field_8523);
        if (path.endsWith("_leggings"))
            return new class_1799(isEmerald ? class_1802.field_8348 : class_1802.field_8396);
        if (path.endsWith("_boots"))
            return new class_1799(isEmerald ? class_1802.field_8285 : class_1802.field_8660);
        if (path.endsWith("_sword"))
            return new class_1799(isEmerald ? class_1802.field_8802 : class_1802.field_8528);
        if (path.endsWith("_pickaxe"))
            return new class_1799(isEmerald ? class_1802.field_8377 : class_1802.field_8387);
        // Pickaxe paths end in "kaxe", not "_axe", so they never reach this branch.
        if (path.endsWith("_axe"))
            return new class_1799(isEmerald ? class_1802.field_8556 : class_1802.field_8062);
        if (path.endsWith("_shovel"))
            return new class_1799(isEmerald ? class_1802.field_8250 : class_1802.field_8776);
        if (path.endsWith("_hoe"))
            return new class_1799(isEmerald ? class_1802.field_8527 : class_1802.field_8431);

        // Returns null for paths with none of the nine suffixes, and the caller then keeps the
        // original stack.
        return null;
    }

    /**
     * Copies damage and custom name onto a surrogate so the anvil sees the original stack's state.
     */
    @Unique
    private static void tryCopyBasicState(class_1799 from, class_1799 to) {
        // Uses the reflective helper tryCopyCustomName defined below
        try {
            // If the copy throws, damage is not copied and the anvil update continues.
            to.method_7974(from.method_7919());
        } catch (Throwable ignored) {
        }
        tryCopyCustomName(from, to);
    }

    /**
     * Finds the name methods by reflection and copies the name only when the source reports it has
     * one and the value is not null.
     */
    @Unique
    private static void tryCopyCustomName(class_1799 from, class_1799 to) {
        try {
            Method hasCustomName = findMethod(from.getClass(), "hasCustomName");
            Method getCustomName = findMethod(from.getClass(), "getCustomName");
            // Passing null as the parameter type when getCustomName is missing makes findMethod
            // return null, so the chain ends without throwing.
            Method setCustomName = findMethod(to.getClass(), "setCustomName", getCustomName != null ? getCustomName.getReturnType() : null);
            if (hasCustomName != null && getCustomName != null && setCustomName != null) {
                boolean has = (boolean) hasCustomName.invoke(from);
                if (has) {
                    Object name = getCustomName.invoke(from);
                    if (name != null) setCustomName.invoke(to, name);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * The strategies run in order, and each returns on success so a later one cannot overwrite its
     * result.
     */
    @Unique
    private static void tryCopyComponents(class_1799 from, class_1799 to) {
        try {
            // Three strategies are tried in order; each returns on success so a later one cannot
            // overwrite its result. The first copies the computed damage and enchantments.
            to.method_7974(from.method_7919());
            // Each enchantment entry is applied to the target with its key and integer level.
            for (var e : class_1890.method_57532(from).method_57539()) to.method_7978(e.getKey(), e.getIntValue());
            return;
        } catch (Throwable ignored) {
        }
        try {
            // A reflective copy of all components, tried only if the direct copy threw.
            Method m = findMethod(from.getClass(), "copyComponentsTo", to.getClass());
            if (m != null) {
                m.invoke(from, to);
                return;
            }
        } catch (Throwable ignored) {
        }
        // NBT fallback
        try {
            // Last fallback; any failure is swallowed, and the output keeps whatever the earlier
            // strategies set.
            Method getNbt = findMethod(from.getClass(), "getNbt");
            Method setNbt = findMethod(to.getClass(), "setNbt", getNbt != null ? getNbt.getReturnType() : null);
            if (getNbt != null && setNbt != null) {
                Object nbt = getNbt.invoke(from);
                if (nbt != null) setNbt.invoke(to, nbt);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Reports whether a public method with that name and those parameter types exists, returning
     * false on any error.
     */
    @Unique
    private static boolean hasMethod(Class<?> cls, String name, Class<?>... params) {
        try {
            cls.getMethod(name, params);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Returns the public method, or null if it is missing or the lookup throws.
     */
    @Unique
    private static Method findMethod(Class<?> cls, String name, Class<?>... params) {
        try {
            // A null first parameter type stands for an earlier failed lookup, so callers can
            // chain lookups without null checks of their own.
            if (params != null && params.length > 0 && params[0] == null) return null;
            return cls.getMethod(name, params);
        } catch (Throwable t) {
            return null;
        }
    }
}
