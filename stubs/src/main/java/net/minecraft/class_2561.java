/* Stand-in for the host (Minecraft 1.21.5): Text (a literal string with a style), mutable like MutableText. */
package net.minecraft;

/**
 * Appending extends one string, whereas vanilla MutableText adds a sibling text.
 */
public final class class_2561 {
	private final StringBuilder text;
	private class_2583 style = class_2583.field_24360;

	private class_2561(String text) {
		this.text = new StringBuilder(text);
	}

	public static class_2561 method_43470(String text) { return new class_2561(text); }

	public class_2561 method_10862(class_2583 style) {
		this.style = style;
		return this;
	}

	public class_2561 method_27661() {
		return new class_2561(text.toString()).method_10862(style);
	}

	public class_2561 method_27693(String more) {
		text.append(more);
		return this;
	}

	public class_2583 getStyle() { return style; }

	public String getString() { return text.toString(); }

	@Override public String toString() { return getString(); }
}
