/* Stand-in for the host (Minecraft 1.21.5): Property, one tracked int. */
package net.minecraft;

/**
 * Unlike the game's Property, no previous value is kept to report changes.
 */
public abstract class class_3915 {
	public abstract int method_17407();

	public abstract void method_17404(int value);

	public static class_3915 method_17403() {
		int[] value = new int[1];
		return method_17406(new class_3913() {
			@Override public int method_17390(int index) { return value[index]; }
			@Override public void method_17391(int index, int v) { value[index] = v; }
			@Override public int method_17389() { return 1; }
		}, 0);
	}

	public static class_3915 method_17406(class_3913 delegate, int index) {
		return new class_3915() {
			@Override public int method_17407() { return delegate.method_17390(index); }
			@Override public void method_17404(int value) { delegate.method_17391(index, value); }
		};
	}
}
