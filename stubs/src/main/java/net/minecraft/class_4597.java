/* Stand-in for the host (Minecraft 1.21.5): VertexConsumerProvider and its Immediate; nothing is rendered. */
package net.minecraft;

public interface class_4597 {
	class_4588 getBuffer(class_1921 layer);

	class class_4598 implements class_4597 {
		@Override public class_4588 getBuffer(class_1921 layer) { return new class_4588() {}; }

		public void method_22993() {}
	}
}
