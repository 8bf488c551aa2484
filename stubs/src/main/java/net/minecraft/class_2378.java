/* Stand-in for the host (Minecraft 1.21.5): Registry, ids and raw ids in registration order, tags bound per entry. */
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Never freezes, so entries can be registered at any time, whereas vanilla refuses registration
 * into a frozen registry. A raw id lookup here is a linear search of the entry list.
 */
public class class_2378<T> {
	private final class_5321<? extends class_2378<T>> key;
	private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
	private final Map<T, class_6880.class_6883<T>> byValue = new IdentityHashMap<>();
	private final List<class_6880.class_6883<T>> byRawId = new ArrayList<>();

	public class_2378(class_5321<? extends class_2378<T>> key) {
		this.key = key;
	}

	public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
		if (registry.byId.containsKey(id)) {
			throw new IllegalStateException("Duplicate registration: " + id);
		}
		class_6880.class_6883<V> entry = new class_6880.class_6883<>(class_5321.method_29179(registry.key, id), value);
		registry.byId.put(id, entry);
		registry.byValue.put(value, entry);
		registry.byRawId.add(entry);
		return value;
	}

	public class_2960 method_10221(T value) {
		class_6880.class_6883<T> entry = byValue.get(value);
		return entry == null ? null : entry.method_40237().method_29177();
	}

	public int method_10206(T value) {
		return byRawId.indexOf(byValue.get(value));
	}

	public Optional<class_6880.class_6883<T>> method_40265(int rawId) {
		return rawId >= 0 && rawId < byRawId.size() ? Optional.of(byRawId.get(rawId)) : Optional.empty();
	}

	public Stream<class_6880.class_6883<T>> method_42017() {
		return byRawId.stream();
	}

	public Iterable<class_6880<T>> method_40295() {
		return new ArrayList<>(byRawId);
	}

	public class_5321<? extends class_2378<T>> getKey() { return key; }

	public T get(class_2960 id) {
		class_6880.class_6883<T> entry = byId.get(id);
		return entry == null ? null : entry.comp_349();
	}

	public class_6880.class_6883<T> getEntry(T value) { return byValue.get(value); }

	/** Replaces every entry's tags with the given ones, as a data load does. */
	public void bindTags(Map<class_6862<T>, ? extends Collection<T>> tags) {
		byRawId.forEach(entry -> entry.tags.clear());
		tags.forEach((tag, values) -> values.forEach(v -> {
			class_6880.class_6883<T> entry = byValue.get(v);
			if (entry != null) entry.tags.add(tag);
		}));
	}
}
