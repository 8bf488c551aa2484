/* Stand-in for the host (Minecraft 1.21.5): BookModel; takes its page angles and renders nothing. */
package net.minecraft;

public final class class_557 {
	public class_557(class_630 root) {}

	public void method_17073(float pageTurnAmount, float leftFlipAmount, float rightFlipAmount, float pageTurnSpeed) {}

	public void method_60879(class_4587 matrices, class_4588 vertices, int light, int overlay) {}
}
