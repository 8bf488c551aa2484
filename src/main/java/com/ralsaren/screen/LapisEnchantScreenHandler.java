/*
 * Runs a two-slot lapis enchanting screen in which the server decides everything. Slot 0 holds the
 * item to enchant. Slot 1 holds plain lapis or lapis-prefixed gear. On the server, each change to
 * those slots recounts nearby bookshelves and rolls three options from a per-player seed. It then
 * publishes shelves, required levels, enabled flags and each option's main enchantment through a
 * 14-int property delegate, which is all the client reads. A button click re-checks the option,
 * applies all of its enchantments, takes lapis and levels, then draws and saves a new seed and
 * rerolls; seeds live in a static UUID map saved to a world file.
 */
package com.ralsaren.screen;

import com.ralsaren.registry.ModScreens;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1263;
import net.minecraft.class_1265;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1889;
import net.minecraft.class_1890;
import net.minecraft.class_2246;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3913;
import net.minecraft.class_3914;
import net.minecraft.class_5218;
import net.minecraft.class_5819;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9304;
import net.minecraft.class_9636;
import net.minecraft.server.MinecraftServer;

public class LapisEnchantScreenHandler extends class_1703 implements class_1265 {

    private static final boolean DEBUG_ENCHANT_LOGS = true;
    /**
     * Prints every debug line to standard output with a fixed prefix, on whichever side calls it.
     */
    private void dbg(String msg) {
        System.out.println("[LapisEnchant][DBG] " + msg);
    }

    /**
     * Returns the item's registry id and count, with separate "null" and "EMPTY" markers so logs
     * tell a missing reference from an empty stack.
     */
    private String fmtStack(class_1799 s) {
        if (s == null) return "null";
        if (s.method_7960()) return "EMPTY";
        class_2960 id = class_7923.field_41178.method_10221(s.method_7909());
        return id + " x" + s.method_7947();
    }

    /**
     * Lists each enchantment as "id level", separated by commas. Any throwable while reading is
     * turned into a marker string, so logging never aborts the caller.
     */
    private String fmtEnchantments(class_1799 s) {
        try {
            class_9304 comp = class_1890.method_57532(s);
            if (comp == null || comp.method_57543()) return "(none)";
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            for (var e : comp.method_57539()) {
                if (!first) sb.append(", ");
                first = false;
                sb.append(e.getKey().method_55840()).append(" ").append(e.getIntValue());
            }
            return sb.toString();
        } catch (Throwable t) {
            return "(error reading enchants: " + t.getClass().getSimpleName() + ")";
        }
    }

    /**
     * Prints the main entry followed by every entry of the roll. A null result, a null list and an
     * empty list all give the same marker.
     */
    private String fmtRoll(EnchantmentRollResult r) {
        if (r == null || r.all == null || r.all.isEmpty()) return "(null/empty roll)";
        StringBuilder sb = new StringBuilder();
        sb.append("main=").append(r.main.comp_3486().method_55840()).append(" ").append(r.main.comp_3487());
        sb.append(" all=[");
        for (int i = 0; i < r.all.size(); i++) {
            var e = r.all.get(i);
            if (i > 0) sb.append(", ");
            sb.append(e.comp_3486().method_55840()).append(" ").append(e.comp_3487());
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Logs shared state, then for each of the three options the values read from the property
     * delegate plus the locally held roll. On the client, options stays empty because
     * generateOptions returns early there, so "roll" prints the empty marker. On the server,
     * requiredLevel is recomputed rather than read back.
     */
    private void dbgDumpPreviews(String reason) {
        final int shelves = getEffectiveBookshelfCount();
        dbg("PREVIEW_DUMP(" + reason + ") side=" + (player.method_37908().field_9236 ? "client" : "server")
                + " shelves=" + shelves
                + " seed=" + enchantSeed
                + " gear=" + fmtStack(enchantingInv.method_5438(0))
                + " lapis=" + fmtStack(enchantingInv.method_5438(1))
                + " gearEnchants=" + fmtEnchantments(enchantingInv.method_5438(0)));
        for (int i = 0; i < 3; i++) {
            EnchantmentRollResult r = options.size() > i ? options.get(i) : null;
            int previewRawId = getPreviewMainEnchantmentRawId(i);
            int previewLevel = getPreviewMainEnchantmentLevel(i);
            dbg(" preview[" + i + "]"
                    + " enabled=" + propertyDelegate.method_17390(i)
                    + " requiredLevel=" + getSlotRequiredLevel(i, shelves)
                    + " lapisCost=" + getSlotLapisCost(i)
                    + " previewMainRawId=" + previewRawId
                    + " previewMainLvl=" + previewLevel
                    + " roll=" + fmtRoll(r));
        }
    }

    public void debugDumpPreviewsClient(String reason) {
        // Only log on client side.
        if (!player.method_37908().field_9236) return;
        dbgDumpPreviews(reason);
    }

    public void debugHoverPreviewClient(int slotIndex, String reason) {
        if (!player.method_37908().field_9236) return;

        // Clamps any index into 0..2, e.g. 5 logs option 2 and -1 logs option 0.
        final int s = Math.max(0, Math.min(2, slotIndex));
        final int shelves = getEffectiveBookshelfCount();
        final EnchantmentRollResult r = options.size() > s ? options.get(s) : null;

        int previewRawId = getPreviewMainEnchantmentRawId(s);
        int previewLevel = getPreviewMainEnchantmentLevel(s);

        dbg("HOVER_PREVIEW(" + reason + ")"
                + " idx=" + s
                + " shelves=" + shelves
                + " seed=" + enchantSeed
                + " gear=" + fmtStack(enchantingInv.method_5438(0))
                + " lapis=" + fmtStack(enchantingInv.method_5438(1))
                + " enabled=" + propertyDelegate.method_17390(s)
                + " requiredLevel=" + getSlotRequiredLevel(s, shelves)
                + " lapisCost=" + getSlotLapisCost(s)
                + " previewMainRawId=" + previewRawId
                + " previewMainLvl=" + previewLevel
                + " roll=" + fmtRoll(r));
    }

    /**
     * Last logged contents of the two slots, kept separately per side. They affect only whether a
     * change gets logged, never regeneration.
     */
    private class_1799 lastClientGearSnapshot = class_1799.field_8037;
    private class_1799 lastClientLapisSnapshot = class_1799.field_8037;

    private class_1799 lastServerGearSnapshot = class_1799.field_8037;
    private class_1799 lastServerLapisSnapshot = class_1799.field_8037;

    /**
     * Compares only item and count, so a change that only alters other stack data is not treated
     * as a change for logging.
     */
    private boolean sameForDebug(class_1799 a, class_1799 b) {
        if (a == null && b == null) return true;
        if (a == null || b == null) return false;
        if (a.method_7960() && b.method_7960()) return true;
        if (a.method_7960() != b.method_7960()) return false;
        return a.method_7909() == b.method_7909() && a.method_7947() == b.method_7947();
    }

    /**
     * Index 0 is the gear slot and index 1 the lapis slot. The handler registers itself as a
     * listener, so edits here reach method_5453.
     */
    public final class_1277 enchantingInv;
    private final class_3913 propertyDelegate;

    /**
     * One roll per option slot, in slot order; a null entry means that option is disabled. Only
     * generateOptions fills it, and only on the server.
     */
    public final List<EnchantmentRollResult> options = new ArrayList<>(3);
    private final class_1657 player;
    private final class_3914 context;
    /**
     * Server-side count from the last computeBookshelves; the client uses the synced
     * PROP_BOOKSHELVES value instead.
     */
    private int bookshelfCount = 0;
    private final int[] slotRequiredLevels = { 0, 0, 0 };

    /**
     * Shared by every handler in the process and keyed by player UUID. loadSeeds replaces its
     * contents whenever the resolved seed file path changes.
     */
    private static final Map<UUID, Integer> ENCHANT_SEEDS = new HashMap<>();
    private static Path seedsLoadedFrom = null;

    /**
     * Seed for option rolls. The server takes it from the player's stored seed; on the client it
     * is written only through PROP_SEED.
     */
    private int enchantSeed;
    /**
     * Set only when the owning player is a class_3222; the seed is loaded and saved only when it
     * is set.
     */
    private final class_3222 serverPlayer;
    private final List<EnchantmentRollResult> prevOptions = new ArrayList<>(3);

    /**
     * Order matters: "_pickaxe" comes before "_axe", so getGearSuffix returns "_pickaxe" for a
     * pickaxe id. Moving "_axe" earlier would make pickaxes pair with axe lapis gear.
     */
    private static final String[] GEAR_SUFFIXES = {
            "_sword", "_pickaxe", "_axe", "_shovel", "_hoe",
            "_helmet", "_chestplate", "_leggings", "_boots"
    };

    /**
     * Indexed by option slot. The same values serve as the lapis cost and, through
     * getSlotLevelCost, as the levels deducted, so option 2 costs 3 of each.
     */
    private static final int[] VANILLA_LAPIS_COSTS = { 1, 2, 3 };
    /**
     * Layout of the 14 synced ints: 0..2 enabled flags, 3 seed, 4 shelves, 5..7 required levels,
     * 8..13 a raw id and level pair per option.
     */
    private static final int PROP_ENABLED_0 = 0;
    private static final int PROP_ENABLED_1 = 1;
    private static final int PROP_ENABLED_2 = 2;
    private static final int PROP_SEED = 3;
    private static final int PROP_BOOKSHELVES = 4;
    private static final int PROP_REQUIRED_LEVEL_0 = 5;
    private static final int PROP_REQUIRED_LEVEL_1 = 6;
    private static final int PROP_REQUIRED_LEVEL_2 = 7;
    private static final int PROP_PREVIEW_MAIN_ENCH_RAW_ID_0 = 8;
    private static final int PROP_PREVIEW_MAIN_ENCH_LEVEL_0 = 9;
    private static final int PROP_PREVIEW_MAIN_ENCH_RAW_ID_1 = 10;
    private static final int PROP_PREVIEW_MAIN_ENCH_LEVEL_1 = 11;
    private static final int PROP_PREVIEW_MAIN_ENCH_RAW_ID_2 = 12;
    private static final int PROP_PREVIEW_MAIN_ENCH_LEVEL_2 = 13;

    public class_3913 getPropertyDelegate() {
        return this.propertyDelegate;
    }

    public int getOptionEnabled(int slot) {
        // The enabled flag's property index equals the clamped slot, so slot 7 reads index 2.
        int s = Math.max(0, Math.min(2, slot));
        return this.propertyDelegate.method_17390(s);
    }

    public int getPreviewMainRawId(int slot) {
        return getPreviewMainEnchantmentRawId(slot);
    }

    public int getPreviewMainLevel(int slot) {
        return getPreviewMainEnchantmentLevel(slot);
    }


    /**
     * On the client this returns the synced required level; on the server it is a fresh
     * calculation from the current seed and shelves.
     */
    public int getRequiredLevel(int slot) {
        int s = Math.max(0, Math.min(2, slot));
        int shelves = this.getBookshelfCount();
        return getSlotRequiredLevel(s, shelves);
    }

    /**
     * Runs once per world's seed file. The file is recorded before reading, so a failed read is
     * not retried. File format: an int count, then per entry two longs of the UUID and an int
     * seed. A short file throws, and the entries read before the failure are kept.
     */
    public static void loadSeeds(MinecraftServer server) {
        Path file = server.method_27050(class_5218.field_24188).resolve("ralsaren_enchant_seeds.dat");
        // A different world gives a different path, which clears every seed loaded for the
        // previous world before reading. A missing file leaves the map empty.
        if (file.equals(seedsLoadedFrom)) return;
        seedsLoadedFrom = file;
        ENCHANT_SEEDS.clear();
        try {
            if (Files.exists(file)) {
                try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
                    int entries = in.readInt();
                    for (int i = 0; i < entries; i++) {
                        long msb = in.readLong();
                        long lsb = in.readLong();
                        int seed = in.readInt();
                        ENCHANT_SEEDS.put(new UUID(msb, lsb), seed);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the whole file from the current map in the layout loadSeeds reads. IO errors are
     * printed and not rethrown, so in-memory seeds stay in effect.
     */
    public static void saveSeeds(MinecraftServer server) {
        try {
            Path file = server.method_27050(class_5218.field_24188).resolve("ralsaren_enchant_seeds.dat");
            try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
                out.writeInt(ENCHANT_SEEDS.size());
                for (Map.Entry<UUID, Integer> entry : ENCHANT_SEEDS.entrySet()) {
                    out.writeLong(entry.getKey().getMostSignificantBits());
                    out.writeLong(entry.getKey().getLeastSignificantBits());
                    out.writeInt(entry.getValue());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the world file first, then draws a random seed for an unknown UUID. That new seed
     * exists only in memory until saveSeeds runs, e.g. after the player's next enchant.
     */
    public static int getPlayerEnchantSeed(class_3222 player) {
        loadSeeds(player.method_5682());
        return ENCHANT_SEEDS.computeIfAbsent(player.method_5667(), k -> new Random().nextInt());
    }

    /**
     * Writes the entire map to disk right after storing the new seed.
     */
    public static void setPlayerEnchantSeed(class_3222 player, int seed) {
        ENCHANT_SEEDS.put(player.method_5667(), seed);
        saveSeeds(player.method_5682());
    }

    /**
     * Adds slots in a fixed order: 0 gear, 1 lapis, 2..28 main inventory, 29..37 hotbar.
     * Quick-move depends on these indexes. Seed loading and the first option roll happen only on
     * the server.
     */
    public LapisEnchantScreenHandler(int syncId, class_1661 inv, class_3914 context) {
        super(ModScreens.LAPIS_ENCHANT, syncId);
        this.player = inv.field_7546;
        this.context = context;
        this.enchantingInv = new class_1277(2);
        enchantingInv.method_5489(this);
        this.serverPlayer = inv.field_7546 instanceof class_3222 sp ? sp : null;

        // Enchanting slots at (15,47) and (35,47)
        this.method_7621(new class_1735(enchantingInv, 0, 15, 47) {
            @Override
            public boolean method_7680(class_1799 stack) {
                // Rejects everything isLapisItem accepts, so lapis and lapis gear can only sit in
                // slot 1.
                return !isLapisItem(stack);
            }

            @Override
            public int method_7675() {
                // Limits the gear slot to a single item, both in general and for any given stack.
                return 1;
            }

            @Override
            public int method_7676(class_1799 stack) {
                return 1;
            }
        });

        this.method_7621(new class_1735(enchantingInv, 1, 35, 47) {
            @Override
            public boolean method_7680(class_1799 stack) {
                // Accepts plain lapis and any lapis-prefixed gear piece.
                return isLapisItem(stack);
            }
        });

        // Player main inventory starts at y=84, hotbar at y=142
        // Slot spacing is 18px.
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // index here is the inventory slot index (9..35)
                this.method_7621(new class_1735(inv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            // Hotbar indices 0..8
            this.method_7621(new class_1735(inv, col, 8 + col * 18, 142));
        }

        this.propertyDelegate = new class_3913() {
            // One entry per PROP_ index; index 3 is never stored here.
            private final int[] data = new int[14];

            @Override
            public int method_17390(int idx) {
                // Seed reads and writes go to enchantSeed, so the field and the property are
                // always the same value and data[3] stays 0.
                if (idx == PROP_SEED) return enchantSeed;
                return data[idx];
            }

            @Override
            public void method_17391(int idx, int v) {
                if (idx == PROP_SEED) enchantSeed = v;
                else data[idx] = v;
            }

            @Override public int method_17389() { return data.length; }
        };

        // Registers the 14 ints with the handler; the client getters read these values instead of
        // recomputing anything.
        this.method_17360(propertyDelegate);

        // The client has no serverPlayer, so its seed stays 0 until a PROP_SEED value is written.
        if (serverPlayer != null) {
            enchantSeed = getPlayerEnchantSeed(serverPlayer);
            propertyDelegate.method_17391(PROP_SEED, enchantSeed);
        }

        lastClientGearSnapshot = class_1799.field_8037;
        lastClientLapisSnapshot = class_1799.field_8037;
        lastServerGearSnapshot = class_1799.field_8037;
        lastServerLapisSnapshot = class_1799.field_8037;

        // Only the server rolls options; the client depends entirely on the published properties.
        if (!player.method_37908().field_9236) {
            generateOptions();
            dbgDumpPreviews("handler_ctor_initial_generate");
        }
    }

    public LapisEnchantScreenHandler(int syncId, class_1661 inv) {
        // Uses class_3914.field_17304 as the context that computeBookshelves runs through.
        this(syncId, inv, class_3914.field_17304);
    }

    @Override
    public void method_7606(int id, int value) {
        // The super call stores the value first, so the dump below already sees it.
        super.method_7606(id, value);

        if (!player.method_37908().field_9236) {
            // server side has no client screen / hover
            return;
        }

        // The listed ids cover every index from 0 to 13, so each property update on the client
        // logs a full dump.
        if (id == PROP_SEED
                || id == PROP_BOOKSHELVES
                || id == PROP_REQUIRED_LEVEL_0 || id == PROP_REQUIRED_LEVEL_1 || id == PROP_REQUIRED_LEVEL_2
                || id == PROP_ENABLED_0 || id == PROP_ENABLED_1 || id == PROP_ENABLED_2
                || id == PROP_PREVIEW_MAIN_ENCH_RAW_ID_0 || id == PROP_PREVIEW_MAIN_ENCH_LEVEL_0
                || id == PROP_PREVIEW_MAIN_ENCH_RAW_ID_1 || id == PROP_PREVIEW_MAIN_ENCH_LEVEL_1
                || id == PROP_PREVIEW_MAIN_ENCH_RAW_ID_2 || id == PROP_PREVIEW_MAIN_ENCH_LEVEL_2) {

            dbgDumpPreviews("client_setProperty_" + id);
        }
    }

    private class_2378<class_1887> getEnchantmentRegistry() {
        // Looked up through the player's world on each call, so it works on both sides.
        return player.method_37908().method_30349().method_30530(class_7924.field_41265);
    }

    private boolean isLapisItem(class_1799 stack) {
        // True for plain lapis, or for an id path that starts with "lapis_" and ends in a gear
        // suffix: "lapis_boots" passes, "lapis_block" does not.
        if (stack.method_31574(class_1802.field_8759)) return true;
        String path = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        if (!path.startsWith("lapis_")) return false;
        for (String suf : GEAR_SUFFIXES) {
            if (path.endsWith(suf)) return true;
        }
        return false;
    }

    public boolean isLapisItemPublic(class_1799 stack) {
        return isLapisItem(stack);
    }

    private boolean isLapisGear(class_1799 stack) {
        // Lapis gear means the prefixed items only, excluding plain lapis.
        return isLapisItem(stack) && !stack.method_31574(class_1802.field_8759);
    }

    /**
     * Item tag checked by isCompatEnchantable alongside the three namespaces.
     */
    private static final class_6862<class_1792> COMPAT_ENCHANTABLE_TAG =
            class_6862.method_40092(class_7924.field_41197, class_2960.method_60655("ralsaren", "compat_enchantable"));

    /**
     * Checks only the namespace of the item id, not its path.
     */
    private boolean isCompatNamespace(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        String ns = id.method_12836();
        return "emeraldenhancements".equals(ns) || "redstoneenhancements".equals(ns) || "coalenhancements".equals(ns);
    }

    private boolean isCompatEnchantable(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;

        return isCompatNamespace(stack) || stack.method_31573(COMPAT_ENCHANTABLE_TAG);
    }

    /**
     * Maps a compat item to a vanilla item by namespace and suffix, and level and enchantment
     * rolls use that vanilla item. Redstone and coal share the same armor items, while tools
     * differ for all three. "_pickaxe" is tested before "_axe" for the same reason as in
     * GEAR_SUFFIXES. An unknown suffix returns empty, and callers then keep the original item.
     */
    private class_1799 createCompatSurrogate(class_1799 compatGear) {
        if (compatGear == null || compatGear.method_7960()) return class_1799.field_8037;
        class_2960 id = class_7923.field_41178.method_10221(compatGear.method_7909());
        String ns = id.method_12836();
        String path = id.method_12832();
        boolean isEmerald = "emeraldenhancements".equals(ns);
        boolean isRedstone = "redstoneenhancements".equals(ns);
        boolean isCoal     = "coalenhancements".equals(ns);
        if (!(isEmerald || isRedstone || isCoal)) return class_1799.field_8037;

        if (path.endsWith("_helmet")) return new class_1799(isEmerald ? class_1802.field_8805 : class_1802.field_8743);
        if (path.endsWith("_chestplate")) return new class_1799(isEmerald ? class_1802.field_8058 : class_1802.field_8523);
        if (path.endsWith("_leggings")) return new class_1799(isEmerald ? class_1802.field_8348 : class_1802.field_8396);
        if (path.endsWith("_boots")) return new class_1799(isEmerald ? class_1802.field_8285 : class_1802.field_8660);
        if (path.endsWith("_sword")) return new class_1799(isEmerald ? class_1802.field_8802 : (isRedstone ? class_1802.field_8371 : class_1802.field_8528));
        if (path.endsWith("_pickaxe")) return new class_1799(isEmerald ? class_1802.field_8377 : (isRedstone ? class_1802.field_8403 : class_1802.field_8387));
        if (path.endsWith("_axe")) return new class_1799(isEmerald ? class_1802.field_8556 : (isRedstone ? class_1802.field_8475 : class_1802.field_8062));
        if (path.endsWith("_shovel")) return new class_1799(isEmerald ? class_1802.field_8250 : (isRedstone ? class_1802.field_8699 : class_1802.field_8776));
        if (path.endsWith("_hoe")) return new class_1799(isEmerald ? class_1802.field_8527 : (isRedstone ? class_1802.field_8609 : class_1802.field_8431));
        return class_1799.field_8037;
    }

    private boolean isBookLike(class_1799 stack) {
        // Both book items count here: field_8529, and field_8598, which attemptEnchant creates
        // from it.
        return stack != null && !stack.method_7960() && (stack.method_31574(class_1802.field_8529) || stack.method_31574(class_1802.field_8598));
    }

    private boolean isAlreadyEnchanted(class_1799 gear) {
        // True when the stack carries a non-empty enchantment component; such gear gets no options
        // and cannot be enchanted again.
        if (gear == null || gear.method_7960()) return false;

        class_9304 ench = class_1890.method_57532(gear);
        return ench != null && !ench.method_57543();
    }

    private String getGearSuffix(class_1799 stack) {
        // Returns the first suffix that matches, in GEAR_SUFFIXES order, or "" for items such as
        // books.
        String id = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        for (String suf : GEAR_SUFFIXES) {
            if (id.endsWith(suf)) return suf;
        }
        return "";
    }

    /**
     * Books pair only with plain lapis, and any gear pairs with plain lapis. Lapis gear needs a
     * matching suffix: "iron_sword" with "lapis_sword" passes, "iron_axe" with "lapis_pickaxe"
     * fails. Gear with no suffix gets "" and always fails against lapis gear.
     */
    private boolean areGearAndLapisCompatible(class_1799 gear, class_1799 lapis) {
        if (gear.method_7960() || lapis.method_7960()) return false;
        if (gear.method_31574(class_1802.field_8529) || gear.method_31574(class_1802.field_8598)) {
            return lapis.method_31574(class_1802.field_8759);
        }
        if (lapis.method_31574(class_1802.field_8759)) return true;
        String typeG = getGearSuffix(gear);
        String typeL = getGearSuffix(lapis);
        return !typeG.isEmpty() && typeG.equals(typeL);
    }

    @Override
    public void method_5453(class_1263 inv) {
        // Ignores notifications from any other inventory.
        if (inv != enchantingInv) return;

        class_1799 gearNow = enchantingInv.method_5438(0);
        class_1799 lapNow = enchantingInv.method_5438(1);

        if (!player.method_37908().field_9236) {
            boolean gearChanged = !sameForDebug(lastServerGearSnapshot, gearNow);
            boolean lapChanged  = !sameForDebug(lastServerLapisSnapshot, lapNow);

            // Regenerates on every notification, even when item and count look unchanged; the
            // snapshot comparison only decides whether to log.
            generateOptions();

            if (gearChanged || lapChanged) {
                dbg("INV_CHANGED(server)"
                        + " gearChanged=" + gearChanged
                        + " lapisChanged=" + lapChanged
                        + " gearNow=" + fmtStack(gearNow)
                        + " lapisNow=" + fmtStack(lapNow));
                dbgDumpPreviews("server_onInventoryChanged_after_generate");
            }

            // Stores copies so that later in-place edits to the slot stacks cannot alter the
            // snapshot.
            lastServerGearSnapshot = gearNow.method_7972();
            lastServerLapisSnapshot = lapNow.method_7972();
        } else {
            // The client only logs here; its previews change only through property updates.
            boolean gearChanged = !sameForDebug(lastClientGearSnapshot, gearNow);
            boolean lapChanged  = !sameForDebug(lastClientLapisSnapshot, lapNow);

            if (gearChanged || lapChanged) {
                dbg("INV_CHANGED(client)"
                        + " gearChanged=" + gearChanged
                        + " lapisChanged=" + lapChanged
                        + " gearNow=" + fmtStack(gearNow)
                        + " lapisNow=" + fmtStack(lapNow));
                dbgDumpPreviews("client_onInventoryChanged_no_generate");
            }

            lastClientGearSnapshot = gearNow.method_7972();
            lastClientLapisSnapshot = lapNow.method_7972();
        }
    }

    /**
     * Checks the 8 neighbours around the position. A direction counts only if both ring blocks at
     * heights 0 and 1 pass method_22347. It then counts field_10504 blocks two steps out at
     * heights 0 and 1. Diagonals also check the two side positions, e.g. dx=1,dz=1 checks (2,y,2),
     * (2,y,1) and (1,y,2).
     */
    private int computeBookshelves() {
        // A one-element array because the lambda cannot assign a local variable.
        final int[] c = {0};
        context.method_17393((world, pos) -> {
            for (int dx = -1; dx <= 1; ++dx) {
                for (int dz = -1; dz <= 1; ++dz) {
                    // Zero only when both offsets are 0, i.e. the centre position.
                    if ((dx | dz) == 0) continue;
                    if (!world.method_22347(pos.method_10069(dx, 0, dz)) || !world.method_22347(pos.method_10069(dx, 1, dz))) continue;
                    for (int y = 0; y < 2; ++y) {
                        if (world.method_8320(pos.method_10069(dx * 2, y, dz * 2)).method_27852(class_2246.field_10504)) ++c[0];
                        if (dx != 0 && dz != 0) {
                            if (world.method_8320(pos.method_10069(dx * 2, y, dz)).method_27852(class_2246.field_10504)) ++c[0];
                            if (world.method_8320(pos.method_10069(dx, y, dz * 2)).method_27852(class_2246.field_10504)) ++c[0];
                        }
                    }
                }
            }
        });
        // Up to 32 positions can match, but the result is capped at 15.
        return Math.min(c[0], 15);
    }

    private int getEffectiveBookshelfCount() {
        if (player.method_37908().field_9236) {
            // Clamps the synced value into 0..15, in case a property has not arrived yet or is out
            // of range.
            return Math.max(0, Math.min(15, propertyDelegate.method_17390(PROP_BOOKSHELVES)));
        }
        return this.bookshelfCount;
    }

    public int getBookshelfCount() {
        return getEffectiveBookshelfCount();
    }

    private int getPreviewMainEnchantmentRawIdPropIndex(int slot) {
        // Slot 0 maps to 8, slot 1 to 10, and any other value to 12.
        return switch (Math.max(0, Math.min(2, slot))) {
            case 0 -> PROP_PREVIEW_MAIN_ENCH_RAW_ID_0;
            case 1 -> PROP_PREVIEW_MAIN_ENCH_RAW_ID_1;
            default -> PROP_PREVIEW_MAIN_ENCH_RAW_ID_2;
        };
    }

    private int getPreviewMainEnchantmentLevelPropIndex(int slot) {
        return switch (Math.max(0, Math.min(2, slot))) {
            case 0 -> PROP_PREVIEW_MAIN_ENCH_LEVEL_0;
            case 1 -> PROP_PREVIEW_MAIN_ENCH_LEVEL_1;
            default -> PROP_PREVIEW_MAIN_ENCH_LEVEL_2;
        };
    }

    public int getPreviewMainEnchantmentRawId(int slot) {
        return propertyDelegate.method_17390(getPreviewMainEnchantmentRawIdPropIndex(slot));
    }

    public int getPreviewMainEnchantmentLevel(int slot) {
        return propertyDelegate.method_17390(getPreviewMainEnchantmentLevelPropIndex(slot));
    }

    /**
     * Server-only. A missing roll, or any failure during lookup, publishes raw id -1 with level 0,
     * so the client can tell "no preview" apart from raw id 0.
     */
    private void setPreviewMainEnchantmentFromRoll(int slot, EnchantmentRollResult roll) {
        if (player.method_37908().field_9236) return;

        int rawId = -1;
        int lvl = 0;
        if (roll != null && roll.main != null) {
            try {
                // The raw id is the entry's numeric id in the world's enchantment registry; the
                // level is floored at 0.
                rawId = getEnchantmentRegistry().method_10206(roll.main.comp_3486().comp_349());
                lvl = Math.max(0, roll.main.comp_3487());
            } catch (Throwable t) {
                rawId = -1;
                lvl = 0;
            }
        }

        propertyDelegate.method_17391(getPreviewMainEnchantmentRawIdPropIndex(slot), rawId);
        propertyDelegate.method_17391(getPreviewMainEnchantmentLevelPropIndex(slot), lvl);
    }

    private boolean isCreativeBypass(class_1657 p) {
        // True only when the abilities flag field_7477 is set. That skips the level check and
        // every cost in attemptEnchant.
        return p != null && p.method_31549() != null && p.method_31549().field_7477;
    }

    /**
     * Zero shelves returns 0 before anything else. The client returns the synced value. The server
     * calls method_8227 with a random seeded at enchantSeed+slot, which is the seed
     * rollEnchantments starts from, so the displayed level matches its first roll: seed 100 with
     * slot 2 uses 102.
     */
    public int getSlotRequiredLevel(int slot, int shelves) {
        slot = Math.max(0, Math.min(2, slot));
        if (shelves <= 0) return 0;
        if (player.method_37908().field_9236) {
            int idx = switch (slot) {
                case 0 -> PROP_REQUIRED_LEVEL_0;
                case 1 -> PROP_REQUIRED_LEVEL_1;
                default -> PROP_REQUIRED_LEVEL_2;
            };
            return Math.max(0, propertyDelegate.method_17390(idx));
        }

        class_1799 gear = enchantingInv.method_5438(0);
        if (gear.method_7960()) return 0;
        if (isAlreadyEnchanted(gear)) return 0;

        class_5819 rnd = class_5819.method_43049((long) enchantSeed + slot);
        class_1799 requiredCalcStack = gear;
        // Compat gear uses its mapped vanilla item here, exactly as rollEnchantments does, so both
        // calculations agree.
        if (!gear.method_31574(class_1802.field_8529) && isCompatNamespace(gear)) {
            class_1799 surrogate = createCompatSurrogate(gear);
            if (surrogate != null && !surrogate.method_7960()) {
                requiredCalcStack = surrogate;
            }
        }
        return class_1890.method_8227(rnd, slot, Math.min(shelves, 15), requiredCalcStack);
    }

    public int getSlotLevelCost(int slot) {
        // Reads the same table as the lapis cost, so the levels deducted are 1, 2 or 3 regardless
        // of the required level.
        return VANILLA_LAPIS_COSTS[Math.max(0, Math.min(2, slot))];
    }

    private int getSlotLapisCost(int slot) {
        return VANILLA_LAPIS_COSTS[Math.max(0, Math.min(2, slot))];
    }

    /**
     * One option: main is the entry shown in previews, and all holds every enchantment applied on
     * click. It defines no equals, so instances compare by reference.
     */
    public static class EnchantmentRollResult {
        public final class_1889 main;
        public final List<class_1889> all;
        public EnchantmentRollResult(class_1889 main, List<class_1889> all) {
            this.main = main;
            this.all = all;
        }
    }

    /**
     * Server-only. It recounts shelves, fills required levels (zeros with no shelves, empty gear
     * or enchanted gear) and publishes them. Then it builds the three options with their enabled
     * flags and previews. Required levels are still published when lapis is missing or
     * incompatible, but every option is then null and disabled.
     */
    public void generateOptions() {
        if (player.method_37908().field_9236) return;
        class_1799 gear = enchantingInv.method_5438(0);
        class_1799 lapis = enchantingInv.method_5438(1);
        // Recounted on every call, so adding or removing shelves is seen on the next slot change.
        this.bookshelfCount = computeBookshelves();
        int shelves = getEffectiveBookshelfCount();
        boolean alreadyEnchanted = isAlreadyEnchanted(gear);
        if (shelves <= 0 || gear.method_7960() || alreadyEnchanted) {
            slotRequiredLevels[0] = 0;
            slotRequiredLevels[1] = 0;
            slotRequiredLevels[2] = 0;
        } else {
            for (int i = 0; i < 3; ++i) {
                slotRequiredLevels[i] = getSlotRequiredLevel(i, shelves);
            }
        }
        propertyDelegate.method_17391(PROP_BOOKSHELVES, shelves);
        propertyDelegate.method_17391(PROP_REQUIRED_LEVEL_0, slotRequiredLevels[0]);
        propertyDelegate.method_17391(PROP_REQUIRED_LEVEL_1, slotRequiredLevels[1]);
        propertyDelegate.method_17391(PROP_REQUIRED_LEVEL_2, slotRequiredLevels[2]);
        this.options.clear();
        boolean can = shelves > 0
                && !gear.method_7960()
                && !lapis.method_7960()
                && !alreadyEnchanted
                && areGearAndLapisCompatible(gear, lapis);
        for (int i = 0; i < 3; ++i) {
            if (!can) {
                options.add(null);
                propertyDelegate.method_17391(i, 0);
                setPreviewMainEnchantmentFromRoll(i, null);
            } else {
                // A roll can still be null, e.g. with no candidate enchantments or a required
                // level of 0; that disables only this slot.
                EnchantmentRollResult roll = rollEnchantments(gear, lapis, i, shelves, enchantSeed);
                options.add(roll);
                propertyDelegate.method_17391(i, roll != null ? 1 : 0);
                setPreviewMainEnchantmentFromRoll(i, roll);
            }
        }
        dbg("generateOptions(server)"
                + " shelves=" + shelves
                + " seed=" + enchantSeed
                + " gear=" + fmtStack(enchantingInv.method_5438(0))
                + " lapis=" + fmtStack(enchantingInv.method_5438(1)));
        for (int i = 0; i < 3; ++i) {
            var r = options.size() > i ? options.get(i) : null;
            dbg(" option[" + i + "]"
                    + " enabled=" + propertyDelegate.method_17390(i)
                    + " requiredLevel=" + getSlotRequiredLevel(i, shelves)
                    + " lapisCost=" + getSlotLapisCost(i)
                    + " previewMainRawId=" + getPreviewMainEnchantmentRawId(i)
                    + " previewMainLvl=" + getPreviewMainEnchantmentLevel(i)
                    + " roll=" + fmtRoll(r));
        }

        rememberOptionsIfChanged();
    }

    /**
     * Roll results compare by reference, so any freshly rolled non-null option counts as a change.
     * Two nulls in the same slot count as equal.
     */
    private void rememberOptionsIfChanged() {
        boolean changed = false;
        for (int i = 0; i < 3; ++i)
            if (!Objects.equals(prevOptions.size() > i ? prevOptions.get(i) : null,
                    options.size() > i ? options.get(i) : null))
                changed = true;

        if (changed) {
            prevOptions.clear();
            prevOptions.addAll(options);
        }
    }

    /**
     * Returns the first enchantment on the lapis gear.
     * @param lapisGear The lapis enchanted gear in the second slot.
     * @return The enchantment from the lapis gear, or null if none exists.
     */
    private class_6880<class_1887> getLapisPreferredEnchantment(class_1799 lapisGear) {
        if (lapisGear == null || lapisGear.method_7960()) return null;
        class_9304 lapisEnchants = class_1890.method_57532(lapisGear);
        if (lapisEnchants == null || lapisEnchants.method_57543()) return null;
        if (lapisEnchants.method_57539() == null || lapisEnchants.method_57539().isEmpty()) return null;
        // "First" follows the iteration order of the component's entries.
        return lapisEnchants.method_57539().iterator().next().getKey();
    }

    /**
     * Rejects unusable gear, picks the item to roll against, collects candidates, rolls from
     * enchantSeed+slot, may reroll toward the lapis gear's enchantment, raises that one to max
     * level and picks main. All randomness comes from seeds, so the same inputs give the same
     * result each call.
     */
    private EnchantmentRollResult rollEnchantments(class_1799 gear, class_1799 lapis, int slot, int shelves, int enchantSeed) {
        if (gear.method_7960()) return null;
        if (isAlreadyEnchanted(gear)) return null;
        // Enchanted books (field_8598) never get options.
        if (gear.method_31574(class_1802.field_8598)) return null;

        slot = Math.max(0, Math.min(2, slot));
        shelves = Math.min(shelves, 15);

        boolean enchantingBook = gear.method_31574(class_1802.field_8529);
        class_1799 vanillaGearForEnchant = gear;
        if (!enchantingBook && isCompatNamespace(gear)) {
            class_1799 surrogate = createCompatSurrogate(gear);
            if (surrogate != null && !surrogate.method_7960()) {
                vanillaGearForEnchant = surrogate;
            }
        }

        List<class_6880<class_1887>> possible = new ArrayList<>();
        // A candidate must be in tag field_51547 and in neither field_51557 nor field_51551.
        // Non-book gear must also pass method_8192 for the roll item, while books accept every
        // tagged candidate.
        for (var enchEntry : getEnchantmentRegistry().method_40295()) {
            if (!enchEntry.method_40220(class_9636.field_51547)) continue;
            if (enchEntry.method_40220(class_9636.field_51557) || enchEntry.method_40220(class_9636.field_51551)) continue;
            class_1887 ench = enchEntry.comp_349();
            if (!enchantingBook && !ench.method_8192(vanillaGearForEnchant)) continue;
            possible.add(enchEntry);
        }
        if (possible.isEmpty()) return null;

        // Example: enchantSeed 100 gives base seeds 100, 101 and 102 for slots 0, 1 and 2.
        long baseSeed = (long) enchantSeed + slot;
        class_5819 vanillaRandom = class_5819.method_43049(baseSeed);
        // The same random continues into method_8230, so level and enchantments come from one
        // sequence. getSlotRequiredLevel relies on starting that sequence the same way.
        int requiredLevel = class_1890.method_8227(vanillaRandom, slot, shelves, vanillaGearForEnchant);
        if (requiredLevel <= 0) return null;

        List<class_1889> rolled = class_1890.method_8230(vanillaRandom, vanillaGearForEnchant, requiredLevel, possible.stream());
        if (rolled == null || rolled.isEmpty()) return null;

        // With lapis gear, 90% of the time reroll (up to 20 attempts) until the lapis gear's enchantment is included.
        class_6880<class_1887> lapisPreferred = (!enchantingBook && isLapisGear(lapis))
                ? getLapisPreferredEnchantment(lapis)
                : null;

        if (lapisPreferred != null) {
            // A separate random on the same base seed fixes the 90% decision for each seed and
            // slot, so a preview and a later click agree.
            class_5819 biasGate = class_5819.method_43049(baseSeed);
            boolean biasToLapis = biasGate.method_43048(100) < 90;

            if (biasToLapis) {
                boolean bestHasPreferred = false;
                for (class_1889 e : rolled) {
                    if (e.comp_3486().equals(lapisPreferred)) { bestHasPreferred = true; break; }
                }

                if (!bestHasPreferred) {
                    for (int attempt = 1; attempt <= 20; attempt++) {
                        // Each attempt XORs the base seed with a fixed constant times the attempt
                        // number. The first attempt containing the preferred enchantment replaces
                        // the roll. If all 20 miss, the original roll stays.
                        long attemptSeed = baseSeed ^ (0x9E3779B97F4A7C15L * attempt);
                        class_5819 attemptRandom = class_5819.method_43049(attemptSeed);

                        int attemptRequired = class_1890.method_8227(attemptRandom, slot, shelves, vanillaGearForEnchant);
                        if (attemptRequired <= 0) continue;

                        List<class_1889> attemptRoll = class_1890.method_8230(attemptRandom, vanillaGearForEnchant, attemptRequired, possible.stream());
                        if (attemptRoll == null || attemptRoll.isEmpty()) continue;

                        boolean containsPreferred = false;
                        for (class_1889 e : attemptRoll) {
                            if (e.comp_3486().equals(lapisPreferred)) { containsPreferred = true; break; }
                        }
                        if (containsPreferred) {
                            rolled = attemptRoll;
                            requiredLevel = attemptRequired;
                            break;
                        }
                    }
                }
            }
        }

        // If the final roll contains the preferred enchantment, only its first matching entry is
        // set to method_8183 of that enchantment: rolled at 2 with a value of 4, it becomes 4.
        if (lapisPreferred != null) {
            class_1887 pref = lapisPreferred.comp_349();
            int maxLevel = pref.method_8183();
            for (int i = 0; i < rolled.size(); i++) {
                class_1889 e = rolled.get(i);
                if (e.comp_3486().equals(lapisPreferred)) {
                    if (e.comp_3487() != maxLevel) {
                        rolled.set(i, new class_1889(lapisPreferred, maxLevel));
                    }
                    break;
                }
            }
        }

        // Main defaults to the first rolled entry; a present preferred enchantment takes its
        // place, so the preview shows the lapis gear's enchantment.
        class_1889 main = rolled.get(0);
        if (lapisPreferred != null) {
            for (class_1889 e : rolled) {
                if (e.comp_3486().equals(lapisPreferred)) { main = e; break; }
            }
        }

        return new EnchantmentRollResult(main, new ArrayList<>(rolled));
    }

    /**
     * Checks against the current options without recounting shelves. Books need plain lapis with
     * count at least the cost. Lapis gear counts as 3 available, so it passes every option. Plain
     * lapis needs count at least the cost, so 2 lapis allows options 0 and 1 only.
     */
    private boolean canEnchantOptionNoRefresh(class_1657 player, int slot) {
        if (slot < 0 || slot > 2) return false;

        class_1799 gear = enchantingInv.method_5438(0);
        class_1799 lap = enchantingInv.method_5438(1);
        int shelves = getEffectiveBookshelfCount();
        if (shelves <= 0) return false;

        EnchantmentRollResult entry = options.size() > slot ? options.get(slot) : null;
        int requiredLevel = getSlotRequiredLevel(slot, shelves);
        int lapisCost = getSlotLapisCost(slot);

        if (gear.method_7960() || lap.method_7960() || entry == null) return false;
        if (isAlreadyEnchanted(gear)) return false;
        if (gear.method_31574(class_1802.field_8598)) return false;
        if (!areGearAndLapisCompatible(gear, lap)) return false;

        if (gear.method_31574(class_1802.field_8529)) {
            if (!lap.method_31574(class_1802.field_8759) || lap.method_7947() < lapisCost) return false;
        } else {
            int lapisAvailable = isLapisGear(lap) ? 3 : lap.method_7947();
            if (lapisAvailable < lapisCost) return false;
        }

        // Compares the player's level field_7520 against the required level, not the level cost;
        // creative skips this check.
        if (!isCreativeBypass(player) && player.field_7520 < requiredLevel) return false;

        return true;
    }

    /**
     * On the server, shelves are recounted and options rebuilt when the count differs, so the
     * check uses current options. The client checks against synced values as they stand.
     */
    public boolean canEnchantOption(class_1657 player, int slot) {
        if (slot < 0 || slot > 2) return false;

        if (!player.method_37908().field_9236) {
            int liveShelves = computeBookshelves();
            if (liveShelves != this.bookshelfCount) {
                this.bookshelfCount = liveShelves;
                this.generateOptions();
            }
            if (liveShelves <= 0) return false;
        }
        return canEnchantOptionNoRefresh(player, slot);
    }

    @Override
    public boolean method_7604(class_1657 player, int id) {
        // Only the server acts on clicks; the id is the option index.
        if (player.method_37908().field_9236) return false;

        dbg("onButtonClick(server)"
                + " id=" + id
                + " seed=" + enchantSeed
                + " shelves=" + getEffectiveBookshelfCount()
                + " gear=" + fmtStack(enchantingInv.method_5438(0))
                + " lapis=" + fmtStack(enchantingInv.method_5438(1))
                + " gearEnchants=" + fmtEnchantments(enchantingInv.method_5438(0)));

        // Out-of-range ids log a null roll.
        EnchantmentRollResult r = (options.size() > id && id >= 0) ? options.get(id) : null;
        dbg(" clickOption rollSnapshot=" + fmtRoll(r));

        if (id >= 0 && id < 3) {
            class_1799 g = enchantingInv.method_5438(0);
            class_1799 l = enchantingInv.method_5438(1);
            int shelves = getEffectiveBookshelfCount();
            // This fresh roll is only logged for comparison; it does not replace the stored
            // option.
            EnchantmentRollResult reroll = rollEnchantments(g, l, id, shelves, enchantSeed);
            dbg(" click rerollNow=" + fmtRoll(reroll));
        }

        dbgDumpPreviews("server_onButtonClick_before_attemptEnchant");

        // Returns true only when the option passed the check and was enchanted.
        if (id >= 0 && id < 3 && canEnchantOptionNoRefresh(player, id)) {
            attemptEnchant(player, id);
            return true;
        }
        return false;
    }

    public void attemptEnchant(class_1657 player, int slot) {
        if (player.method_37908().field_9236) return;
        // Repeats the check, so direct callers cannot skip it.
        if (!canEnchantOptionNoRefresh(player, slot)) return;

        // dbg BEFORE
        dbg("attemptEnchant(server) slot=" + slot
                + " BEFORE"
                + " gear=" + fmtStack(enchantingInv.method_5438(0))
                + " lapis=" + fmtStack(enchantingInv.method_5438(1))
                + " gearEnchants=" + fmtEnchantments(enchantingInv.method_5438(0)));
        EnchantmentRollResult r = options.size() > slot ? options.get(slot) : null;
        dbg(" attempt rollSnapshot=" + fmtRoll(r));
        dbgDumpPreviews("server_attemptEnchant_before_apply");

        boolean creative = isCreativeBypass(player);
        // The check above has already required a non-null entry at this index.
        EnchantmentRollResult roll = options.get(slot);
        class_1799 gear = enchantingInv.method_5438(0);
        class_1799 lapis = enchantingInv.method_5438(1);
        int levelCost = getSlotLevelCost(slot);
        int lapCost = getSlotLapisCost(slot);

        // A book in slot 0 is replaced by a new field_8598 stack, so the enchantments land on that
        // new item and the book is consumed.
        if (gear.method_31574(class_1802.field_8529)) {
            class_1799 enchantedBook = new class_1799(class_1802.field_8598);
            enchantingInv.method_5447(0, enchantedBook);
            gear = enchantedBook;
        }

        // Applies every entry in all, which includes main, one method_7978 call each.
        if (roll != null && roll.all != null) {
            for (class_1889 ench : roll.all) {
                gear.method_7978(ench.comp_3486(), ench.comp_3487());
            }
        }
        dbg("attemptEnchant(server) AFTER_APPLY"
                + " gear=" + fmtStack(gear)
                + " gearEnchants=" + fmtEnchantments(gear));
        dbgDumpPreviews("server_attemptEnchant_after_apply_before_costs");

        // Book-like items (always the case after the swap) take lapCost plain lapis. Lapis gear
        // loses 1 from its count. Plain lapis loses lapCost. method_7316 with a negative value
        // removes levelCost levels.
        if (!creative) {
            if (isBookLike(gear)) {
                lapis.method_7934(lapCost);
            } else {
                if (isLapisGear(lapis)) {
                    lapis.method_7934(1);
                } else {
                    lapis.method_7934(lapCost);
                }
            }
            player.method_7316(-levelCost);
        }

        // dbg AFTER_COST
        dbg("attemptEnchant(server) AFTER_COST"
                + " lapisNow=" + fmtStack(enchantingInv.method_5438(1))
                + " playerLvl=" + player.field_7520);

        // A new seed is drawn on each enchant, saved to disk at once and published through
        // PROP_SEED before the reroll, so the next options differ.
        if (serverPlayer != null) {
            int newSeed = new Random().nextInt();
            setPlayerEnchantSeed(serverPlayer, newSeed);
            enchantSeed = newSeed;
            propertyDelegate.method_17391(PROP_SEED, newSeed);
        }
        generateOptions();
        // Marks the inventory changed after the slot edits above.
        enchantingInv.method_5431();

        // dbg AFTER_REGEN
        dbg("attemptEnchant(server) AFTER_REGEN"
                + " seedNow=" + enchantSeed
                + " gearNow=" + fmtStack(enchantingInv.method_5438(0))
                + " gearEnchantsNow=" + fmtEnchantments(enchantingInv.method_5438(0)));
        dbgDumpPreviews("server_attemptEnchant_after_regen_final");
    }

    public boolean tryInsertItem(class_1799 stack, int startIndex, int endIndex, boolean reverseDirection) {
        // Exposes method_7616 over the slot range from startIndex up to endIndex.
        return this.method_7616(stack, startIndex, endIndex, reverseDirection);
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        class_1799 result = class_1799.field_8037;
        class_1735 slot = this.field_7761.get(index);
        if (slot != null && slot.method_7681()) {
            class_1799 stack = slot.method_7677();
            result = stack.method_7972();
            if (index == 0 || index == 1) {
                if (!this.method_7616(stack, 2, this.field_7761.size(), true)) return class_1799.field_8037;
                slot.method_53512(stack.method_7960() ? class_1799.field_8037 : stack);
            } else if (isLapisItem(stack)) {
                if (!this.method_7616(stack, 1, 2, false)) return class_1799.field_8037;
                slot.method_53512(stack.method_7960() ? class_1799.field_8037 : stack);
            } else {
                if (!this.method_7616(stack, 0, 1, false)) return class_1799.field_8037;
                slot.method_53512(stack.method_7960() ? class_1799.field_8037 : stack);
            }
            // An emptied stack clears the slot; otherwise the slot is marked changed with the
            // remainder.
            if (stack.method_7960()) slot.method_53512(class_1799.field_8037);
            else slot.method_7668();
        }
        return result;
    }

    @Override
    public void method_7595(class_1657 player) {
        // Both enchanting slots are emptied back to the player after the base close logic.
        super.method_7595(player);
        clearSlotBackToInventory(player, 0);
        clearSlotBackToInventory(player, 1);
    }

    private void clearSlotBackToInventory(class_1657 player, int slotIndex) {
        class_1735 slot = this.method_7611(slotIndex);
        if (slot == null) return;

        class_1799 s = slot.method_7677();
        if (s.method_7960()) return;

        // Whatever method_7394 does not fit back into the inventory is dropped.
        if (!player.method_31548().method_7394(s)) {
            player.method_7328(s, false);
        }
        // Cleared after either path, so the item is not left in the slot as well.
        slot.method_53512(class_1799.field_8037);
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }
}
