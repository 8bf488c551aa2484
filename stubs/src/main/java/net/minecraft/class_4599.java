/* Stand-in for the host (Minecraft 1.21.5): BufferBuilderStorage. */
package net.minecraft;

public final class class_4599 {
	private final class_4597.class_4598 immediate = new class_4597.class_4598();

	public class_4597.class_4598 method_23000() { return immediate; }
}
