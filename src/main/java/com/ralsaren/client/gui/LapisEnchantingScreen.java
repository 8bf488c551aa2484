/*
 * Draws an enchanting screen for LapisEnchantScreenHandler with three option rows, a background
 * sheet and an animated book. Each row reads its enabled flag, preview enchantment raw id, preview
 * level and required level from the handler, then chooses slot and orb sprites and, when a preview
 * exists, draws random glyph text and the required level. Each render first regenerates the glyph
 * lines if a hash of the synced option values has changed, then advances the book animation, draws
 * everything, and adds a tooltip naming the hovered row's enchantment. The background, tooltip and
 * click paths all share the same 112x20 row hit test, and a click on an allowed row sends that
 * row's index to the server.
 */
package com.ralsaren.client.gui;

import com.ralsaren.screen.LapisEnchantScreenHandler;

import java.util.List;
import java.util.Random;

import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1921;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_465;
import net.minecraft.class_557;
import net.minecraft.class_5602;
import net.minecraft.class_6880;
import net.minecraft.class_7833;
import net.minecraft.class_7924;

public class LapisEnchantingScreen extends class_465<LapisEnchantScreenHandler> {

    /* ---------- Textures (GUI sheet + slot sprites) ---------- */
    private static final class_2960 BG_TEXTURE = class_2960.method_60655("minecraft", "textures/gui/container/enchanting_table.png");

    /**
     * The slot sprites are drawn whole, so their texture size is the same as the drawn size,
     * BAR_WIDTH x BAR_HEIGHT.
     */
    private static final class_2960 ENCHANT_SLOT           = class_2960.method_60655("ralsaren", "textures/gui/sprites/container/enchanting_table/enchantment_slot.png");
    private static final class_2960 ENCHANT_SLOT_HIGHLIGHT = class_2960.method_60655("ralsaren", "textures/gui/sprites/container/enchanting_table/enchantment_slot_highlighted.png");
    private static final class_2960 ENCHANT_SLOT_DISABLED  = class_2960.method_60655("ralsaren", "textures/gui/sprites/container/enchanting_table/enchantment_slot_disabled.png");

    // Custom level orb sprites
    private static final class_2960[] XP_ORBS = {
            class_2960.method_60655("ralsaren","textures/gui/sprites/container/enchanting_table/level_1.png"),
            class_2960.method_60655("ralsaren","textures/gui/sprites/container/enchanting_table/level_2.png"),
            class_2960.method_60655("ralsaren","textures/gui/sprites/container/enchanting_table/level_3.png")
    };
    /**
     * Orb sprites are indexed by row. The greyed set is used whenever a row has no preview or is
     * not allowed.
     */
    private static final class_2960[] XP_ORBS_DISABLED = {
            class_2960.method_60655("ralsaren","textures/gui/sprites/container/enchanting_table/level_1_disabled.png"),
            class_2960.method_60655("ralsaren","textures/gui/sprites/container/enchanting_table/level_2_disabled.png"),
            class_2960.method_60655("ralsaren","textures/gui/sprites/container/enchanting_table/level_3_disabled.png")
    };

    /* Row layout */
    private static final int[] OPTION_Y = {13, 33, 53};
    /**
     * Row i covers x from left+59 up to but not including left+171, and y from top+OPTION_Y[i] for
     * 20 pixels. For example, row 1 spans top+33 to top+52.
     */
    private static final int OPTION_X = 59;
    private static final int BAR_WIDTH = 112;
    private static final int BAR_HEIGHT = 20;

    /* ---------- Vanilla-style alt font glyph lines ---------- */
    private static final char[] VANILLA_GLYPH_CHARS = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    /**
     * The glyph lines are styled with this font so they do not read as plain letters.
     */
    private static final class_2960 ALT_FONT = class_2960.method_60655("minecraft", "alt");

    /**
     * Holds one glyph line per row. All three lines are always replaced together.
     */
    private final String[] glyphLines = new String[3];
    /**
     * Hash of the synced option values taken when the glyphs were last generated. Each render
     * compares against it.
     */
    private int lastOptionsSignature = 0;

    private final Random random = new Random();
    /**
     * Built once per screen. drawBook sets its pose every frame.
     */
    private final class_557 bookModel = new class_557(class_310.method_1551().method_31974()
            .method_32072(class_5602.field_27685));

    /**
     * Each animated value keeps its previous value so drawBook can blend between the two using the
     * frame delta.
     */
    private float bookOpen = 0f, bookOpenPrev = 0f;
    private float bookFlip = 0f, bookFlipPrev = 0f;
    private float flipTarget = 0f, flipSpeed = 0f;

    private static final class_2960 BOOK_TEXTURE =
            class_2960.method_60655("minecraft", "textures/entity/book.png");

    // ====== helper methods ======
    private class_2378<class_1887> getClientEnchantmentRegistry() {
        // Returns null when the client has no world loaded, so callers must check for null.
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) return null;

        return mc.field_1687.method_30349().method_30530(class_7924.field_41265);
    }

    /**
     * Returns null when there is no registry, when the id has no entry, or when the lookup throws.
     * In every one of those cases the tooltip is skipped.
     */
    private class_6880<class_1887> resolveEnchantmentEntryFromRawId(int rawId) {
        var reg = getClientEnchantmentRegistry();
        if (reg == null) return null;
        try {
            // Look up the registry entry by its raw id
            return reg.method_40265(rawId).orElse(null);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * True only when the client player and its abilities object both exist and their flag
     * field_7477 is set. isOptionAllowedClient then skips the level check.
     */
    private boolean isCreativeUiBypass() {
        return field_22787 != null && field_22787.field_1724 != null
                && field_22787.field_1724.method_31549() != null
                && field_22787.field_1724.method_31549().field_7477;
    }

    public LapisEnchantingScreen(LapisEnchantScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        // The 176x166 size matches the region that method_2389 draws from the 256x256 background
        // sheet.
        this.field_2792 = 176; this.field_2779 = 166;
        // Moves the player inventory title off screen.
        this.field_25268 = -1000;

        // The signature is recorded here, so the first render regenerates the glyphs only if the
        // synced values differ from what the handler held at construction.
        regenerateGlyphs();
        this.lastOptionsSignature = computeOptionsSignatureFromSyncedPreview();
    }

    /* ---------- Glyphs ---------- */
    private void regenerateGlyphs() {
        for (int i = 0; i < 3; i++) {
            glyphLines[i] = makeVanillaStyleGlyphLine();
        }
    }
    private String makeVanillaStyleGlyphLine() {
        // Each line has 2 or 3 words, and each word has 2 to 6 random lowercase letters. The
        // longest line is 3*6+2 = 20 characters, so the builder may grow past its initial 16.
        int wordCount = 2 + random.nextInt(2);
        StringBuilder sb = new StringBuilder(16);
        for (int w = 0; w < wordCount; w++) {
            int len = 2 + random.nextInt(5);
            for (int i = 0; i < len; i++) sb.append(VANILLA_GLYPH_CHARS[random.nextInt(VANILLA_GLYPH_CHARS.length)]);
            if (w < wordCount - 1) sb.append(' ');
        }
        return sb.toString();
    }
    private int computeOptionsSignatureFromSyncedPreview() {
        // Folds values in with h = 31*h + value: for each row the enabled flag, raw id, level and
        // required level, then the bookshelf count. Any change to these replaces the glyphs, but a
        // hash collision would keep the old ones.
        int h = 1;
        for (int i = 0; i < 3; i++) {
            int enabled = this.field_2797.getOptionEnabled(i);
            int rawId   = this.field_2797.getPreviewMainRawId(i);
            int lvl     = this.field_2797.getPreviewMainLevel(i);
            int req     = this.field_2797.getRequiredLevel(i);
            h = 31 * h + enabled;
            h = 31 * h + rawId;
            h = 31 * h + lvl;
            h = 31 * h + req;
        }
        h = 31 * h + this.field_2797.getBookshelfCount();
        return h;
    }
    private void updateGlyphsIfOffersChanged() {
        int sig = computeOptionsSignatureFromSyncedPreview();
        if (sig != lastOptionsSignature) {
            lastOptionsSignature = sig;
            regenerateGlyphs();
        }
    }

    /* ---------- Helpers ---------- */
    private void drawGuiTexture(class_332 ctx, class_2960 texture,
                                int drawX, int drawY, int u, int v,
                                int w, int h, int texW, int texH) {
        // Draws the w x h region at (u, v) from a texW x texH texture at the given screen
        // position, passing the render-layer function the context expects.
        ctx.method_25290(class_1921::method_62277, texture, drawX, drawY, u, v, w, h, texW, texH);
    }

    /**
     * A row is allowed only if its enabled flag is exactly 1, and then either the creative bypass
     * holds or the player's field_7520 is at least the required level. Without a client player the
     * answer is false.
     */
    private boolean isOptionAllowedClient(int optionIndex) {
        int enabled = this.field_2797.getOptionEnabled(optionIndex);
        if (enabled != 1) return false;
        if (isCreativeUiBypass()) return true;
        if (field_22787 != null && field_22787.field_1724 != null) {
            int requiredLevel = this.field_2797.getRequiredLevel(optionIndex);
            return field_22787.field_1724.field_7520 >= requiredLevel;
        }
        return false;
    }

    @Override
    protected void method_2389(class_332 ctx, float delta, int mouseX, int mouseY) {
        // Draws the background from the sheet's top-left corner at the screen origin.
        drawGuiTexture(ctx, BG_TEXTURE, this.field_2776, this.field_2800, 0, 0, this.field_2792, this.field_2779, 256, 256);

        drawBook(ctx, delta);

        for (int i = 0; i < 3; i++) {
            int bx = this.field_2776 + OPTION_X;
            int by = this.field_2800 + OPTION_Y[i];

            int enabled = this.field_2797.getOptionEnabled(i);
            int rawId   = this.field_2797.getPreviewMainRawId(i);
            int lvl     = this.field_2797.getPreviewMainLevel(i);

            // A preview needs an enabled flag of 1, a non-negative raw id and a positive level. A
            // row can be allowed without a preview, for example when the raw id is -1, and it then
            // draws disabled sprites and no text.
            boolean hasPreview = (enabled == 1) && (rawId >= 0) && (lvl > 0);
            boolean allowed    = isOptionAllowedClient(i);

            boolean hovered = mouseX >= bx && mouseX < bx + BAR_WIDTH && mouseY >= by && mouseY < by + BAR_HEIGHT;

            class_2960 slotTex;
            // The disabled sprite takes precedence over hover, so unusable rows never highlight.
            if (!hasPreview || !allowed) slotTex = ENCHANT_SLOT_DISABLED;
            else if (hovered)            slotTex = ENCHANT_SLOT_HIGHLIGHT;
            else                         slotTex = ENCHANT_SLOT;

            drawGuiTexture(ctx, slotTex, bx, by, 0, 0, BAR_WIDTH, BAR_HEIGHT, BAR_WIDTH, BAR_HEIGHT);

            int orbX = bx + 6;
            int orbY = by + 1;
            // Math.min(i, 2) keeps the index inside the three-entry arrays.
            class_2960 orbTex = hasPreview && allowed
                    ? XP_ORBS[Math.min(i, 2)]
                    : XP_ORBS_DISABLED[Math.min(i, 2)];
            drawGuiTexture(ctx, orbTex, orbX, orbY, 0, 0, 16, 16, 16, 16);

            if (hasPreview) {
                String glyphs = glyphLines[i];
                int glyphsX = bx + 28;
                int glyphsY = by + 6;
                // Glyphs are dark grey on allowed rows and lighter grey otherwise. The level
                // number is green when the row is allowed.
                int glyphColor = allowed ? 0xFF545454 : 0xFF888888;
                class_2561 glyphText = class_2561.method_43470(glyphs).method_10862(class_2583.field_24360.method_27704(ALT_FONT));
                ctx.method_51439(this.field_22793, glyphText, glyphsX, glyphsY, glyphColor, false);

                int requiredLevel = this.field_2797.getRequiredLevel(i);
                String levelText = String.valueOf(requiredLevel);
                int levelColor = allowed ? 0xFF80FF20 : 0xFFAAAAAA;
                // The level number starts 16 pixels before the bar's right edge and is drawn with
                // a shadow.
                ctx.method_51433(this.field_22793, levelText, bx + BAR_WIDTH - 16, by + 6, levelColor, true);
            }
        }
    }

    private void drawBook(class_332 ctx, float delta) {
        // Blends the values from the previous render with the current ones using delta.
        float open = class_3532.method_16439(delta, bookOpenPrev, bookOpen);
        float flip = class_3532.method_16439(delta, bookFlipPrev, bookFlip);

        float bookX = this.field_2776 + 32f;
        float bookY = this.field_2800 + 25f;
        float scale = 50f;

        var ms = ctx.method_51448();
        ms.method_22903();
        // Places the book at left+32, top+25 at depth 150, scales it by 50 and turns it -90
        // degrees about one axis. The two zero-degree rotations leave the pose unchanged.
        ms.method_46416(bookX, bookY, 150f);
        ms.method_22905(scale, scale, scale);
        ms.method_22907(class_7833.field_40718.rotationDegrees(0f));
        ms.method_22907(class_7833.field_40716.rotationDegrees(-90f));
        ms.method_22907(class_7833.field_40714.rotationDegrees(0f));

        // The open and flip amounts are kept within 0 to 1 before the model pose is set.
        bookModel.method_17073(0f,
                class_3532.method_15363(open, 0f, 1f),
                class_3532.method_15363(flip, 0f, 1f),
                1f);

        class_4597.class_4598 buf = class_310.method_1551()
                .method_22940()
                .method_23000();
        // Draws with the book texture at full-bright light and the default overlay. The flush then
        // draws the book now, before the row sprites that method_2389 draws afterwards.
        class_4588 vc = buf.getBuffer(class_1921.method_23576(BOOK_TEXTURE));
        bookModel.method_60879(ms, vc, 0xF000F0, class_4608.field_21444);
        buf.method_22993();

        // Must pair with the push above, or the book's transform would carry over into later
        // drawing.
        ms.method_22909();
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Checked before drawing, so new offers show new glyphs in the same frame.
        updateGlyphsIfOffersChanged();

        // The animation advances once per render call rather than per tick, so its speed depends
        // on the frame rate.
        bookOpenPrev = bookOpen;
        bookFlipPrev = bookFlip;

        // Moves 20% of the remaining distance each call: 0, then 0.2, 0.36, 0.488, approaching 1.
        bookOpen += (1f - bookOpen) * 0.2f;

        bookFlip += (flipTarget - bookFlip) * 0.2f;
        if (field_22787 != null && field_22787.field_1687 != null) {
            // When world time is a multiple of 80, a new target in [0, 1) is picked. Several
            // renders within that tick may each pick again.
            if (field_22787.field_1687.method_8510() % 80 == 0) flipTarget = random.nextFloat();
        }

        // The superclass draws first, so the tooltips drawn afterwards appear on top of it.
        super.method_25394(ctx, mouseX, mouseY, delta);

        // Uses the same hit test and preview rule as the background, and shows lvl as a Roman
        // numeral.
        for (int i = 0; i < 3; i++) {
            int bx = this.field_2776 + OPTION_X;
            int by = this.field_2800 + OPTION_Y[i];
            if (mouseX >= bx && mouseX < bx + BAR_WIDTH && mouseY >= by && mouseY < by + BAR_HEIGHT) {
                int enabled = this.field_2797.getOptionEnabled(i);
                int rawId   = this.field_2797.getPreviewMainRawId(i);
                int lvl     = this.field_2797.getPreviewMainLevel(i);
                boolean hasPreview = (enabled == 1) && (rawId >= 0) && (lvl > 0);
                if (hasPreview) {
                    var entry = resolveEnchantmentEntryFromRawId(rawId);
                    if (entry != null) {
                        class_1887 ench = entry.comp_349();
                        // Tooltip: enchantment name followed by the roman level
                        ctx.method_51434(this.field_22793,
                                List.of(ench.comp_2686().method_27661().method_27693(" " + toRoman(lvl))),
                        mouseX, mouseY);
                    }
                }
            }
        }

        // The hovered-item tooltip is drawn last.
        this.method_2380(ctx, mouseX, mouseY);
    }

    /* Suppress the default title and inventory labels */
    @Override
    protected void method_2388(class_332 ctx, int mouseX, int mouseY) {
        // no-op
    }

    /**
     * Any click inside a row is consumed, whatever the button and whether or not the row is
     * allowed. An allowed row sends the handler's field_7763 id together with the row index.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (int i = 0; i < 3; i++) {
            int bx = this.field_2776 + OPTION_X;
            int by = this.field_2800 + OPTION_Y[i];
            if (mouseX >= bx && mouseX < bx + BAR_WIDTH && mouseY >= by && mouseY < by + BAR_HEIGHT) {
                if (isOptionAllowedClient(i)) {
                    // Send the button click to the server
                    this.field_22787.field_1761.method_2900(this.field_2797.field_7763, i);
                    return true;
                }
                // Option not allowed: consume the click so vanilla handling does not run.
                return true;
            }
        }
        // Everything else (including shift+click) uses normal paths:
        return super.method_25402(mouseX, mouseY, button);
    }


    /**
     * Slots 0 and 1 move to the range from 2 to the slot count with the flag true. Any other slot
     * goes to slot 1 if isLapisItemPublic accepts the stack, and to slot 0 otherwise. For example,
     * a lapis stack in slot 5 calls tryInsertItem(stack, 1, 2, false). Returns empty if the slot
     * is missing or empty or the insert fails.
     */
    public class_1799 quickMove(int slotIndex) {
        class_1735 slot = this.field_2797.method_7611(slotIndex);
        if (slot == null || !slot.method_7681()) return class_1799.field_8037;

        class_1799 stack = slot.method_7677();
        // The copy is taken before insertion, so the returned stack shows what the slot held
        // beforehand.
        class_1799 copy = stack.method_7972();

        if (slotIndex == 0 || slotIndex == 1) {
            if (!this.field_2797.tryInsertItem(stack,
                    2,
                    this.field_2797.field_7761.size(),
                    true)) return class_1799.field_8037;
        } else {
            if (this.field_2797.isLapisItemPublic(stack)) {
                if (!this.field_2797.tryInsertItem(stack, 1, 2, false)) return class_1799.field_8037;
            } else {
                if (!this.field_2797.tryInsertItem(stack, 0, 1, false)) return class_1799.field_8037;
            }
        }
        // The slot then holds whatever is left of the stack, or empty if nothing is left.
        slot.method_53512(stack.method_7960() ? class_1799.field_8037 : stack);
        return copy;
    }

    @Override
    public void method_25419() {
        // Only delegates to the superclass.
        super.method_25419();
    }

    /**
     * Index 0 is unused. toRoman converts only 1 to 10, so 11 gives "11" and 0 gives "0".
     */
    private static final String[] ROMAN = {"", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
    private static String toRoman(int n) { return (n >= 1 && n <= 10) ? ROMAN[n] : String.valueOf(n); }
}
