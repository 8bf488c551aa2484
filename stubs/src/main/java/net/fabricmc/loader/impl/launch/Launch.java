// Stand-in for Fabric Loader (the host), not the real thing: boots Mixin, weaves, starts the mod.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/** Starts the game the way Fabric Loader would: Mixin first, then the game's bootstrap, then the mods. */
public final class Launch {
	private static WeavingClassLoader loader;
	private static Throwable failure;

	private Launch() {}

	/**
	 * Once per JVM: boots Mixin with every config the class path's {@code fabric.mod.json} files list,
	 * builds the weaving class loader, initializes the game's items and blocks through it, then calls
	 * every {@code main} entrypoint's {@code onInitialize()} and every {@code client} entrypoint's
	 * {@code onInitializeClient()}; last it loads every mixin target (uninitialized), so that a mixin that
	 * fails to apply stops the start with its error. Returns the weaving class loader.
	 */
	public static synchronized ClassLoader boot() {
		if (loader != null) return loader;
		if (failure != null) throw new IllegalStateException("the stand-in loader failed to start", failure);
		try {
			loader = start();
			return loader;
		} catch (RuntimeException | Error e) {
			failure = e;
			throw e;
		}
	}

	private static WeavingClassLoader start() {
		List<JsonObject> mods = readModJsons();
		MixinBootstrap.init();
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
		Mixins.registerErrorHandlerClass(LoudMixinErrorHandler.class.getName());
		for (JsonObject mod : mods) {
			for (String config : strings(mod.get("mixins"))) Mixins.addConfiguration(config);
		}
		StubMixinService service = (StubMixinService) MixinService.getService();
		service.gotoPhase(MixinEnvironment.Phase.DEFAULT);
		IMixinTransformer transformer = service.transformerFactory().createTransformer();
		MixinExtrasBootstrap.init();
		WeavingClassLoader weaving = new WeavingClassLoader(Launch.class.getClassLoader(), transformer);
		Thread thread = Thread.currentThread();
		ClassLoader previous = thread.getContextClassLoader();
		thread.setContextClassLoader(weaving);
		try {
			Class.forName("net.minecraft.class_1802", true, weaving); // Items
			Class.forName("net.minecraft.class_2246", true, weaving); // Blocks
			Map<String, Object> instances = new HashMap<>();
			for (String key : List.of("main", "client")) {
				String method = key.equals("main") ? "onInitialize" : "onInitializeClient";
				for (JsonObject mod : mods) {
					JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
					if (entrypoints == null) continue;
					for (String name : strings(entrypoints.get(key))) {
						Object entrypoint = instances.computeIfAbsent(name, n -> create(n, weaving));
						entrypoint.getClass().getMethod(method).invoke(entrypoint);
					}
				}
			}
			for (Config config : Mixins.getConfigs()) {
				for (String target : config.getConfig().getTargets()) Class.forName(target.replace('/', '.'), false, weaving);
			}
		} catch (InvocationTargetException e) {
			throw new IllegalStateException("an entrypoint failed: " + e.getCause(), e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			thread.setContextClassLoader(previous);
		}
		return weaving;
	}

	/** {@code boot()}, then runs {@code args[0]}'s {@code main} through the weaving loader with the other args. */
	public static void main(String[] args) throws Throwable {
		ClassLoader weaving = boot();
		Thread.currentThread().setContextClassLoader(weaving);
		try {
			Class.forName(args[0], true, weaving).getMethod("main", String[].class)
					.invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	private static Object create(String name, ClassLoader weaving) {
		try {
			return Class.forName(name, true, weaving).getDeclaredConstructor().newInstance();
		} catch (InvocationTargetException e) {
			throw new IllegalStateException("cannot create entrypoint " + name + ": " + e.getCause(), e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot create entrypoint " + name, e);
		}
	}

	private static List<JsonObject> readModJsons() {
		List<JsonObject> mods = new ArrayList<>();
		try {
			for (URL url : Collections.list(Launch.class.getClassLoader().getResources("fabric.mod.json"))) {
				try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
					mods.add(JsonParser.parseReader(in).getAsJsonObject());
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read fabric.mod.json", e);
		}
		return mods;
	}

	/** A string or a list of strings (or of {@code {"value": ...}} objects), as fabric.mod.json allows. */
	private static List<String> strings(JsonElement element) {
		List<String> out = new ArrayList<>();
		if (element == null) return out;
		for (JsonElement e : element.isJsonArray() ? element.getAsJsonArray() : List.of(element)) {
			out.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
		}
		return out;
	}
}
