/* Stand-in for the host (Minecraft 1.21.5): RegistryEntry and its Reference (key, value, bound tags). */
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public interface class_6880<T> {
	T comp_349();

	boolean method_40220(class_6862<T> tag);

	String method_55840();

	final class class_6883<T> implements class_6880<T> {
		private final class_5321<T> key;
		private final T value;
		/**
		 * Starts empty, so an entry whose tags were never bound is in no tag here; the game throws
		 * instead.
		 */
		final Set<class_6862<T>> tags = new HashSet<>();

		class_6883(class_5321<T> key, T value) {
			this.key = key;
			this.value = value;
		}

		public class_5321<T> method_40237() { return key; }

		@Override public T comp_349() { return value; }

		@Override public boolean method_40220(class_6862<T> tag) { return tags.contains(tag); }

		@Override public String method_55840() { return key.method_29177().toString(); }

		@Override public String toString() { return "Reference{" + method_55840() + "}"; }
	}
}
