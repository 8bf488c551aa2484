/* Stand-in for the host (Minecraft 1.21.5): EquipmentAsset, only used as a registry key type. */
package net.minecraft;

public interface class_10394 {
}
