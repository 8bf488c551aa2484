/* Stand-in for the host (Minecraft 1.21.5): ResourceManager over data packs, each a pack id and its data/ folder; later packs win. */
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Each pack is a plain folder on disk, read again on every call, whereas vanilla also reads zipped
 * packs. An I/O error here is thrown as UncheckedIOException.
 */
public class class_3300 {
	private final Map<String, Path> packs;

	public class_3300(Map<String, Path> packs) {
		this.packs = packs;
	}

	/** Every file under data/<namespace>/<startingPath>/ whose id passes the filter. */
	public Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> filter) {
		String folder = startingPath.endsWith("/") ? startingPath.substring(0, startingPath.length() - 1) : startingPath;
		Map<class_2960, class_3298> found = new TreeMap<>();
		packs.forEach((packId, data) -> {
			for (Path namespace : list(data)) {
				Path base = namespace.resolve(folder);
				if (!Files.isDirectory(base)) continue;
				try (Stream<Path> files = Files.walk(base)) {
					files.filter(Files::isRegularFile).forEach(file -> {
						String path = folder + "/" + base.relativize(file).toString().replace('\\', '/');
						class_2960 id = class_2960.method_12829(namespace.getFileName() + ":" + path);
						if (id != null && filter.test(id)) found.put(id, new class_3298(packId, file));
					});
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		});
		return found;
	}

	public Optional<class_3298> method_14486(class_2960 id) {
		List<class_3298> all = method_14489(id);
		return all.isEmpty() ? Optional.empty() : Optional.of(all.get(all.size() - 1));
	}

	/** The file of this id in each pack that has one, in pack order. */
	public List<class_3298> method_14489(class_2960 id) {
		List<class_3298> all = new ArrayList<>();
		packs.forEach((packId, data) -> {
			Path file = data.resolve(id.method_12836()).resolve(id.method_12832());
			if (Files.isRegularFile(file)) all.add(new class_3298(packId, file));
		});
		return all;
	}

	public Map<class_2960, class_3298> findResources(String startingPath, Predicate<class_2960> filter) {
		return method_14488(startingPath, filter);
	}

	public Optional<class_3298> getResource(class_2960 id) { return method_14486(id); }

	private static List<Path> list(Path dir) {
		try (Stream<Path> children = Files.list(dir)) {
			return children.filter(Files::isDirectory).toList();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
