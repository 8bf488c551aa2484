/*
 * Client screen for LapisEnchantScreenHandler that draws the enchanting table texture as its
 * background. On each render it works out which of three option rows the mouse is over. When that
 * row changes to a valid one, it prints the handler's synced values for all three options. Each
 * main enchantment raw id is resolved to a registry id through the client world's registry.
 */
package com.ralsaren.client.gui;

import com.ralsaren.screen.LapisEnchantScreenHandler;

import net.minecraft.class_1661;
import net.minecraft.class_1887;
import net.minecraft.class_1921;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

public final class LapisEnchantScreen extends class_465<LapisEnchantScreenHandler> {
  // Toggles hover debug logging.
  private static final boolean DEBUG_LOGS = true;

  private static final class_2960 BG = class_2960.method_60655("minecraft", "textures/gui/container/enchanting_table.png");

  /**
   * Starts at -2, not -1, so the first render counts as a change even when no row is hovered; only
   * rows 0 to 2 are printed.
   */
  private int lastHoverRow = -2;

  public LapisEnchantScreen(LapisEnchantScreenHandler handler, class_1661 inventory,
      class_2561 title) {
    super(handler, inventory, title);
    // The 176 by 166 size also sets the region that method_2389 copies from the 256 by 256
    // texture.
    this.field_2792 = 176;
    this.field_2779 = 166;
    this.field_25268 = -1000;
  }

  @Override
  protected void method_2389(class_332 ctx, float delta, int mouseX, int mouseY) {
    ctx.method_25290(class_1921::method_62277, BG, this.field_2776, this.field_2800, 0, 0, this.field_2792, this.field_2779,
        256, 256);
  }

  @Override
  public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
    super.method_25394(ctx, mouseX, mouseY, delta);
    this.method_2380(ctx, mouseX, mouseY);

    // The row is computed after drawing and compared with the previous value, so logging happens
    // once per change, not every frame.
    int row = getHoveredOptionRow(mouseX, mouseY);
    if (row != lastHoverRow) {
      lastHoverRow = row;
      if (row >= 0) {
        if (DEBUG_LOGS)
          System.out.println("[LapisEnchant][DBG][Screen] HOVER row=" + row + " serverSynced=" + snapshotSyncedPreview());
      }
    }
  }

  @Override
  protected void method_2388(class_332 ctx, int mouseX, int mouseY) {
  }

  private int getHoveredOptionRow(int mouseX, int mouseY) {
    // Enchanting table row geometry: each row ~19px high, starting near y=14.
    // These are approximate and only used to trigger server-synced hover logging.
    int x0 = this.field_2776 + 60;
    int y0 = this.field_2800 + 14;
    int w = 108;
    int h = 19 * 3;

    int rx = mouseX - x0;
    int ry = mouseY - y0;
    // Bounds are inclusive, so ry equal to 57 passes here but gives row 3, which the later check
    // rejects.
    if (rx < 0 || rx > w)
      return -1;
    if (ry < 0 || ry > h)
      return -1;

    // For example, a mouse 26 pixels below y0 gives 26 / 19 = 1, the second row.
    int row = ry / 19;
    if (row < 0 || row > 2)
      return -1;
    return row;
  }

  private String snapshotSyncedPreview() {
    StringBuilder sb = new StringBuilder();
    sb.append("syncId=").append(this.field_2797.field_7763);
    sb.append(" shelves=").append(this.field_2797.getBookshelfCount());
    for (int i = 0; i < 3; i++) {
      int rawId = this.field_2797.getPreviewMainRawId(i);
      int lvl = this.field_2797.getPreviewMainLevel(i);
      int req = this.field_2797.getRequiredLevel(i);
      int enabled = this.field_2797.getOptionEnabled(i);
      sb.append(" opt").append(i).append("=");
      sb.append("enabled=").append(enabled);
      sb.append(" req=").append(req);
      sb.append(" main=");
      // A negative raw id or a level of zero or less is shown as no main enchantment.
      if (rawId < 0 || lvl <= 0) {
        sb.append("(none)");
      } else {
        class_2960 enchId = resolveEnchantmentIdFromRawId(rawId);
        sb.append(enchId != null ? enchId.toString() : ("rawId=" + rawId));
        sb.append(" ").append(lvl);
      }
    }
    return sb.toString();
  }

  private class_2960 resolveEnchantmentIdFromRawId(int rawId) {
    class_310 mc = class_310.method_1551();
    // Without a client world no registry can be reached, so null makes the caller print the raw id
    // instead.
    if (mc.field_1687 == null)
      return null;
    class_2378<class_1887> reg = mc.field_1687.method_30349().method_30530(class_7924.field_41265);
    // Any failure, including a raw id with no entry, falls back to null rather than breaking
    // rendering.
    try {
      class_6880.class_6883<class_1887> entry = reg.method_40265(rawId).orElse(null);
      if (entry == null)
        return null;
      return reg.method_10221(entry.comp_349());
    } catch (Throwable ignored) {
      return null;
    }
  }
}
