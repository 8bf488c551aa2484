/* Stand-in for the host (Minecraft 1.21.5): the server of one world folder: registries, data packs, players, ticks. */
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_10286;
import net.minecraft.class_161;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_1863;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_2989;
import net.minecraft.class_3222;
import net.minecraft.class_3264;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5455;
import net.minecraft.class_6862;
import net.minecraft.class_6903;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8786;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer {
	private static final Logger LOGGER = LoggerFactory.getLogger("MinecraftServer");
	private final Path worldDir;
	private final class_5455 registryManager = new class_5455();
	private final class_3324 playerManager = new class_3324();
	private final class_1863 recipeManager = new class_1863();
	private final class_2989 advancementLoader = new class_2989();
	private final class_1937 overworld;
	private class_3300 resourceManager;

	public MinecraftServer(Path worldDir) {
		this.worldDir = worldDir;
		registryManager.add(class_1893.createRegistry());
		registryManager.add(class_7923.field_41178);
		this.overworld = new class_1937(false, registryManager, this);
	}

	/**
	 * Only SERVER_STARTED fires here; with Fabric the game also fires SERVER_STARTING before the
	 * server starts.
	 */
	public void start() {
		loadData();
		ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
	}

	/**
	 * No START_DATA_PACK_RELOAD event fires, and END_DATA_PACK_RELOAD always reports success
	 * because a failing load throws out of here; the game fires both and passes false on failure.
	 */
	public void reloadData() {
		loadData();
		ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(this, resourceManager, true);
	}

	public void tick() {
		ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
		overworld.tickTime();
		for (class_3222 player : playerManager.method_14571()) {
			if (player.field_7512 != null) player.field_7512.method_37420();
		}
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
	}

	/**
	 * No stop events fire here, where the game with Fabric fires SERVER_STOPPING and
	 * SERVER_STOPPED.
	 */
	public void stop() {
		for (class_3222 player : playerManager.method_14571()) player.closeHandledScreen();
		playerManager.method_14571().clear();
	}

	public class_3222 addPlayer(String name) {
		class_3222 player = new class_3222(this, name);
		playerManager.method_14571().add(player);
		return player;
	}

	public class_1937 method_30002() { return overworld; }

	public class_3324 method_3760() { return playerManager; }

	public class_5455 method_30611() { return registryManager; }

	public class_1863 method_3772() { return recipeManager; }

	public class_3300 method_34864() { return resourceManager; }

	public class_2989 getAdvancementLoader() { return advancementLoader; }

	public Path method_27050(class_5218 path) { return worldDir.resolve(path.relativePath()).normalize(); }

	/** Reads the class path's data/ folders, then each pack in the world's datapacks/, and runs the data reload listeners. */
	private void loadData() {
		Map<String, Path> packs = new LinkedHashMap<>();
		try {
			for (URL url : Collections.list(MinecraftServer.class.getClassLoader().getResources("data"))) {
				URI uri = url.toURI();
				if (uri.getScheme().equals("jar")) {
					try {
						FileSystems.newFileSystem(uri, Map.of());
					} catch (FileSystemAlreadyExistsException ignored) {
					}
				}
				Path data = Path.of(uri);
				packs.put("classpath/" + data.getParent().getFileName(), data);
			}
			Path datapacks = worldDir.resolve("datapacks");
			if (Files.isDirectory(datapacks)) {
				try (Stream<Path> dirs = Files.list(datapacks)) {
					dirs.sorted().filter(dir -> Files.isDirectory(dir.resolve("data")))
							.forEach(dir -> packs.put("file/" + dir.getFileName(), dir.resolve("data")));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Could not list data packs", e);
		}
		resourceManager = new class_3300(packs);
		loadItemTags();
		Map<class_2960, class_8786<?>> recipes = new LinkedHashMap<>();
		resourceManager.method_14488("recipe", id -> id.method_12832().endsWith(".json")).forEach((file, resource) -> {
			class_2960 id = idIn(file, "recipe");
			try {
				recipes.put(id, class_10286.deserialize(id, read(resource).getAsJsonObject()));
			} catch (RuntimeException e) {
				LOGGER.error("Couldn't parse recipe {}: {}", id, e.toString());
			}
		});
		recipeManager.replaceAll(recipes);
		Map<class_2960, class_161> advancements = new LinkedHashMap<>();
		class_6903<JsonElement> ops = class_6903.method_46632(JsonOps.INSTANCE, registryManager);
		resourceManager.method_14488("advancement", id -> id.method_12832().endsWith(".json")).forEach((file, resource) ->
				class_161.field_47179.parse(ops, read(resource)).result().ifPresentOrElse(adv -> advancements.put(idIn(file, "advancement"), adv),
						() -> LOGGER.error("Couldn't parse advancement {}", file)));
		advancementLoader.replaceAll(advancements);
		ResourceManagerHelper.get(class_3264.field_14190).getListeners().forEach(listener -> listener.method_14491(resourceManager));
	}

	/** Vanilla's item tags, then each pack's tags/item/ files in pack order ("replace" drops what came before). */
	private void loadItemTags() {
		Map<class_6862<class_1792>, List<class_1792>> tags = new HashMap<>();
		class_1802.VANILLA_TAGS.forEach((tag, items) -> tags.put(tag, new ArrayList<>(items)));
		for (class_2960 file : resourceManager.method_14488("tags/item", id -> id.method_12832().endsWith(".json")).keySet()) {
			class_6862<class_1792> tag = class_6862.method_40092(class_7924.field_41197, idIn(file, "tags/item"));
			List<class_1792> items = tags.computeIfAbsent(tag, k -> new ArrayList<>());
			for (class_3298 resource : resourceManager.method_14489(file)) {
				JsonObject json = read(resource).getAsJsonObject();
				if (json.has("replace") && json.get("replace").getAsBoolean()) items.clear();
				// Each value is read only as a plain item id; the game also resolves #tag
				// references and object entries, and drops a whole tag whose required entry is
				// unknown, where this stub skips just that entry with a warning.
				for (JsonElement value : json.getAsJsonArray("values")) {
					class_2960 itemId = class_2960.method_12829(value.getAsString());
					class_1792 item = itemId == null ? null : class_7923.field_41178.get(itemId);
					if (item != null) items.add(item);
					else LOGGER.warn("Tag {} names unknown item {}", tag.id(), value);
				}
			}
		}
		class_7923.field_41178.bindTags(tags);
	}

	private static class_2960 idIn(class_2960 file, String folder) {
		String path = file.method_12832();
		return class_2960.method_60655(file.method_12836(), path.substring(folder.length() + 1, path.length() - ".json".length()));
	}

	private static JsonElement read(class_3298 resource) {
		try (Reader reader = new InputStreamReader(resource.method_14482(), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
