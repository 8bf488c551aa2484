/*
 * Makes an enchantment accept an item from the emeraldenhancements or coalenhancements namespace
 * whenever it would accept the matching vanilla item. At the head of isAcceptableItem, the hook
 * builds a surrogate stack from the suffix of the item id's path. It then asks the same
 * enchantment about that surrogate and forces true only on a yes. A refusal, a missing surrogate,
 * an untagged item or another namespace leaves the normal check to run.
 */
package com.ralsaren.mixin.compat;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Compat: if an "emeraldenhancements:*" or "coalenhancements:*" item is tagged as
 * "ralsaren:compat_enchantable", accept every enchantment that a matching
 * vanilla item would accept.
 *
 * We do this by substituting a real vanilla surrogate ItemStack when calling ench.isAcceptableItem(...).
 */
@Mixin(class_1887.class)
@SuppressWarnings("SpellCheckingInspection")
public class EnchantmentAcceptableItemCompatMixin {

    private static final class_6862<class_1792> COMPAT_ENCHANTABLE =
            class_6862.method_40092(class_7924.field_41197, class_2960.method_60655("ralsaren", "compat_enchantable"));

    // Enable/disable debug prints
    private static final boolean DEBUG_COMPAT_ACCEPT = true;
    /**
     * This set holds the log keys already printed. Its add returns false on a repeat, which
     * suppresses that print.
     */
    private static final Set<String> LOGGED = ConcurrentHashMap.newKeySet();

    private static void dbg(String msg) {
        if (!DEBUG_COMPAT_ACCEPT) return;
        System.out.println("[LapisEnchant][CompatAccept] " + msg);
    }

    @Inject(method = "isAcceptableItem", at = @At("HEAD"), cancellable = true)
    private void ralsaRen$compatAcceptableItem(class_1799 stack, CallbackInfoReturnable<Boolean> cir) {
        // Null and empty stacks fall through to the normal check.
        if (stack == null || stack.method_7960()) return;

        class_2960 itemId = safeItemIdObj(stack);
        if (itemId == null) return;

        boolean isEmerald = "emeraldenhancements".equals(itemId.method_12836());
        boolean isCoal    = "coalenhancements".equals(itemId.method_12836());
        if (!isEmerald && !isCoal) return;

        // Only apply compat behavior to items explicitly tagged for compat enchanting
        if (!stack.method_31573(COMPAT_ENCHANTABLE)) return;

        class_1887 self = (class_1887)(Object)this;
        class_1799 surrogate = createSurrogate(itemId);

        // The log key uses the class name rather than the enchantment entry, so enchantments that
        // share one class print only for the first of them.
        String enchClass = self.getClass().getName();

        if (surrogate == null || surrogate.method_7960()) {
            // Not a tool/armor we can classify
            String key = itemId + "|" + enchClass + "|(no-surrogate)";
            if (LOGGED.add(key)) dbg("FIRE item=" + itemId + " enchClass=" + enchClass + " surrogate=null (no override)");
            return;
        }

        // The surrogate is checked by this same enchantment, so the answer follows this
        // enchantment's own rules for the vanilla item.
        boolean accepted = self.method_8192(surrogate);

        String key = itemId + "|" + enchClass;
        if (LOGGED.add(key)) {
            dbg("FIRE item=" + itemId + " enchClass=" + enchClass + " surrogate=" + safeItemId(surrogate) + " accepted=" + accepted);
        }

        // If surrogate says yes, accept on the compat item too
        if (accepted) {
            // Only a yes is forced here, so a compat item can still pass the normal check on its
            // own.
            cir.setReturnValue(true);
        }
    }

    /**
     * Any failure in the id lookup gives a fixed placeholder, so logging never throws.
     */
    private static String safeItemId(class_1799 s) {
        try {
            return String.valueOf(s.method_7909().method_40131().method_40237().method_29177());
        } catch (Throwable t) {
            return "(unknown_item)";
        }
    }

    /**
     * Returns null for a null, empty or failing stack, which the hook treats as no match.
     */
    private static class_2960 safeItemIdObj(class_1799 s) {
        try {
            if (s == null || s.method_7960()) return null;
            return s.method_7909().method_40131().method_40237().method_29177();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Picks a new vanilla stack by path suffix, taking the emerald or coal counterpart according
     * to the namespace. For example, a coalenhancements path ending in _pickaxe yields field_8387.
     * The first matching suffix wins, and a path that matches none gives null.
     */
    private static class_1799 createSurrogate(class_2960 compatItemId) {
        String path = compatItemId.method_12832();
        String ns   = compatItemId.method_12836();
        boolean isEmerald = "emeraldenhancements".equals(ns);
        boolean isCoal    = "coalenhancements".equals(ns);
        if (!isEmerald && !isCoal) return null;

        // Armor
        if (path.endsWith("_helmet")) return new class_1799(isEmerald ? class_1802.field_8805 : class_1802.field_8743);
        if (path.endsWith("_chestplate")) return new class_1799(isEmerald ? class_1802.field_8058 : class_1802.field_8523);
        if (path.endsWith("_leggings")) return new class_1799(isEmerald ? class_1802.field_8348 : class_1802.field_8396);
        if (path.endsWith("_boots")) return new class_1799(isEmerald ? class_1802.field_8285 : class_1802.field_8660);

        // Tools
        if (path.endsWith("_sword")) return new class_1799(isEmerald ? class_1802.field_8802 : class_1802.field_8528);
        if (path.endsWith("_pickaxe")) return new class_1799(isEmerald ? class_1802.field_8377 : class_1802.field_8387);
        if (path.endsWith("_axe")) return new class_1799(isEmerald ? class_1802.field_8556 : class_1802.field_8062);
        if (path.endsWith("_shovel")) return new class_1799(isEmerald ? class_1802.field_8250 : class_1802.field_8776);
        if (path.endsWith("_hoe")) return new class_1799(isEmerald ? class_1802.field_8527 : class_1802.field_8431);

        return null;
    }
}
