/*
 * Makes enchanting tables accept lapis-made tools and armour (as judged by
 * RalsaRen.isLapisToolOrArmor) in the lapis slot in place of lapis. Such gear counts as a full
 * three-lapis stack, for the displayed count and for the check when an offer is clicked.
 * Shift-clicking it from the inventory fills the empty lapis slot. When its gear type matches the
 * item being enchanted, its first enchantment usually leads the offered enchantments at maximum
 * level.
 */
package com.ralsaren.mixin;

import com.ralsaren.RalsaRen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EnchantmentMenu.class)
public abstract class EnchantmentMenuMixin extends AbstractContainerMenu {
    @Shadow
    @Final
    private Container enchantSlots;

    @Shadow
    @Final
    private DataSlot enchantmentSeed;

    protected EnchantmentMenuMixin(MenuType<?> menuType, int containerId) {
        super(menuType, containerId);
    }

    @Inject(method = "getEnchantmentList", at = @At("RETURN"), cancellable = true)
    private void ralsaRen$biasVanillaResult(RegistryAccess registryAccess, ItemStack target, int option, int cost, CallbackInfoReturnable<List<EnchantmentInstance>> cir) {
        ItemStack catalyst = this.enchantSlots.getItem(1);
        List<EnchantmentInstance> vanilla = cir.getReturnValue();
        // Books keep vanilla results, as do empty offers and catalysts that are not enchanted
        // lapis gear of the same type as the target.
        if (target.is(Items.BOOK) || vanilla == null || vanilla.isEmpty() || !ralsaRen$matchesTarget(catalyst, target)) {
            return;
        }

        Holder<Enchantment> preferred = ralsaRen$firstEnchantment(catalyst);
        if (preferred == null || !preferred.value().canEnchant(target)) {
            return;
        }

        // Deterministic per offer: roughly 90% of offers get the catalyst's enchantment
        long seed = (long) this.enchantmentSeed.get() + option;
        if (RandomSource.create(seed).nextInt(100) >= 90) {
            return;
        }

        List<EnchantmentInstance> biased = new ArrayList<>(vanilla.size() + 1);
        // Copies of the preferred enchantment and entries incompatible with it are dropped, so the
        // result never holds conflicting enchantments.
        for (EnchantmentInstance entry : vanilla) {
            if (!entry.enchantment().equals(preferred) && Enchantment.areCompatible(entry.enchantment(), preferred)) {
                biased.add(entry);
            }
        }
        // Inserted first at its maximum level whatever the offer cost; for example Sharpness
        // always comes at V.
        biased.add(0, new EnchantmentInstance(preferred, preferred.value().getMaxLevel()));
        cir.setReturnValue(biased);
    }

    @Inject(method = "getGoldCount", at = @At("RETURN"), cancellable = true)
    private void ralsaRen$reportGearAsFullFuel(CallbackInfoReturnable<Integer> cir) {
        // Three is the most any offer checks for, so every offer shows as affordable.
        if (ralsaRen$isLapisGear(this.enchantSlots.getItem(1))) {
            cir.setReturnValue(3);
        }
    }

    /**
     * Every ItemStack.getCount call inside clickMenuButton is routed here. Lapis gear reports 3
     * and every other stack reports its real count.
     */
    @Redirect(method = "clickMenuButton", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;getCount()I"))
    private int ralsaRen$allowAnyOfferWithGear(ItemStack fuel) {
        return ralsaRen$isLapisGear(fuel) ? 3 : fuel.getCount();
    }

    @Inject(method = "quickMoveStack", at = @At("HEAD"), cancellable = true)
    private void ralsaRen$quickMoveGear(Player player, int index, CallbackInfoReturnable<ItemStack> cir) {
        EnchantmentMenu menu = (EnchantmentMenu) (Object) this;
        if (index < 0 || index >= menu.slots.size()) {
            return;
        }

        Slot source = menu.getSlot(index);
        if (!source.hasItem()) {
            return;
        }

        ItemStack stack = source.getItem();
        ItemStack original = stack.copy();
        // Indexes 0 and 1 are the menu's own slots, so moves out of them stay with vanilla. An
        // occupied lapis slot also falls through to vanilla.
        if (index < 2 || !ralsaRen$isLapisGear(stack) || menu.getSlot(1).hasItem()) {
            return;
        }

        // The range 1 to 2 is exclusive at the end, so only the lapis slot is tried; on failure
        // vanilla handling runs.
        if (!this.moveItemStackTo(stack, 1, 2, false)) {
            return;
        }
        if (stack.isEmpty()) {
            source.setByPlayer(ItemStack.EMPTY);
        } else {
            source.setChanged();
        }
        source.onTake(player, stack);
        // The pre-move copy is returned, matching what quickMoveStack returns after a successful
        // move.
        cir.setReturnValue(original);
    }

    @Unique
    private static boolean ralsaRen$isLapisGear(ItemStack stack) {
        return stack != null && !stack.isEmpty() && RalsaRen.isLapisToolOrArmor(stack);
    }

    @Unique
    private static Holder<Enchantment> ralsaRen$firstEnchantment(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return null;
        }
        // For an enchanted book this returns its stored enchantments, otherwise the item's applied
        // ones.
        ItemEnchantments enchantments = EnchantmentHelper.getEnchantmentsForCrafting(stack);
        if (enchantments == null || enchantments.isEmpty()) {
            return null;
        }
        // First entry in the map's iteration order.
        return enchantments.entrySet().iterator().next().getKey();
    }

    @Unique
    private static boolean ralsaRen$matchesTarget(ItemStack catalyst, ItemStack target) {
        if (!ralsaRen$isLapisGear(catalyst) || ralsaRen$firstEnchantment(catalyst) == null
                || target == null || target.isEmpty()) {
            return false;
        }

        String catalystType = ralsaRen$gearType(catalyst);
        // An empty type means the name has no known gear suffix, so unrecognised items never match
        // each other.
        return !catalystType.isEmpty() && catalystType.equals(ralsaRen$gearType(target));
    }

    @Unique
    private static String ralsaRen$gearType(ItemStack stack) {
        // The type is read from the item's registry path suffix; for example iron_chestplate
        // yields "_chestplate".
        String path = stack.getItem().builtInRegistryHolder().key().identifier().getPath();
        String[] suffixes = new String[] {
                "_sword",
                "_pickaxe",
                "_axe",
                "_shovel",
                "_hoe",
                "_helmet",
                "_chestplate",
                "_leggings",
                "_boots"
        };
        for (String suffix : suffixes) {
            if (path.endsWith(suffix)) {
                return suffix;
            }
        }
        return "";
    }
}
