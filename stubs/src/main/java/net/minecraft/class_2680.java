/* Stand-in for the host (Minecraft 1.21.5): BlockState. */
package net.minecraft;

public final class class_2680 {
	private final class_2248 block;

	class_2680(class_2248 block) {
		this.block = block;
	}

	public boolean method_27852(class_2248 block) { return this.block == block; }
}
