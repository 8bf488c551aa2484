/* Stand-in for the host (Minecraft 1.21.5): the loaded entity models. */
package net.minecraft;

public final class class_5599 {
	public class_630 method_32072(class_5601 layer) { return new class_630(); }
}
