/*
 * Mod entry point that registers items, screens, an enchant-table callback, a data reload listener
 * and creative-tab placements, and clears the output slot of anvil and grindstone handlers on the
 * server whenever a lapis item from this mod sits in any of their three slots. When the server
 * starts it caches the enchantment registry, which pickRandomValidEnchantment reads later; until
 * then that method returns null. The rest is diagnostics: it logs classpath resources,
 * resource-manager listings, and the advancement and recipe ids the server registered. Server
 * objects are reached through reflection helpers that return null on any failure, and a list of
 * matching method signatures is logged when a lookup finds nothing.
 */
package com.ralsaren;

import com.ralsaren.debug.DatapackDiagnosticsReloadListener;
import com.ralsaren.registry.ModScreens;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_1706;
import net.minecraft.class_1802;
import net.minecraft.class_3264;
import net.minecraft.class_3803;
import net.minecraft.class_6880;
import net.minecraft.class_7706;
import net.minecraft.class_8786;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RalsaRen implements ModInitializer {

	public static final String MOD_ID = "ralsaren";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	// ItemStacks do not expose their enchantment registry, so we
	// capture the registry during the server lifecycle. All helper methods
	// that need enchantment access must use this cached registry.
	private static volatile net.minecraft.class_2378<net.minecraft.class_1887> ENCHANTMENT_REGISTRY = null;

	// Debugging switches.
	private static final boolean DEBUG_STARTUP = true;
	/**
	 * Affects only the log line in enforceStationProtections; outputs are cleared whether this is
	 * true or false.
	 */
	private static final boolean DEBUG_STATION_PROTECT = true;

	/**
	 * Runs once at mod load. The lifecycle and tick lambdas registered here do nothing until the
	 * server fires them.
	 */
	@Override
	public void onInitialize() {
		LOGGER.info("Lapis Enhancements initializing!");

		// Startup diagnostics: confirm which copy of the mod is on the game classpath and that our
		// mixin configuration + at least one mixin class are present.
		if (DEBUG_STARTUP) {
			logRuntimeIdentity();
			logMixinResourcePresence();
		}

		ModItems.registerModItems();
		ModScreens.register();
		EnchantTableUseCallback.init();

		// Datapack diagnostics listener, run on server data reloads.
		ResourceManagerHelper.get(class_3264.field_14190)
				.registerReloadListener(new DatapackDiagnosticsReloadListener());

		// The registry is captured before the diagnostics run so that pickRandomValidEnchantment
		// has data as soon as the server is up. Only this event writes the cache, so a data pack
		// reload leaves the registry captured at start in place.
		ServerLifecycleEvents.SERVER_STARTED.register(server -> {
			captureEnchantmentRegistry(server);
			logClasspathResourcePresence();
			logLoadedLapisRecipes(server);
			logDatapackReality(server, "SERVER_STARTED");
		});
		// Only the datapack dump runs again after a reload; the recipe count and the registry
		// cache keep their values from server start.
		ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resourceManager, success) -> {
			LOGGER.info("[RecipeDebug] Data pack reload finished (success={}). Re-dumping datapack state.", success);
			logDatapackReality(server, "END_DATA_PACK_RELOAD");
		});

		// Each addAfter anchors a mod item after an existing entry in the tab, so the new items
		// sit next to the matching vanilla ones.
		ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).register(entries -> {
            entries.addAfter(class_1802.field_8403, ModItems.LAPIS_PICKAXE);
            entries.addAfter(class_1802.field_8475, ModItems.LAPIS_AXE);
            entries.addAfter(class_1802.field_8699, ModItems.LAPIS_SHOVEL);
            entries.addAfter(class_1802.field_8609, ModItems.LAPIS_HOE);
        });

		ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202).register(entries -> {
            // The armor is chained: the helmet goes after a vanilla anchor and each later piece
            // goes after the one before it, which keeps helmet, chestplate, leggings and boots
            // together in that order.
            entries.addAfter(class_1802.field_8371, ModItems.LAPIS_SWORD);
            entries.addAfter(class_1802.field_8660, ModItems.LAPIS_HELMET);
            entries.addAfter(ModItems.LAPIS_HELMET, ModItems.LAPIS_CHESTPLATE);
            entries.addAfter(ModItems.LAPIS_CHESTPLATE, ModItems.LAPIS_LEGGINGS);
            entries.addAfter(ModItems.LAPIS_LEGGINGS, ModItems.LAPIS_BOOTS);
        });

		// Server-side enforcement for anvil + grindstone at the start and end of every tick.
		// It only checks each player's open screen handler and only acts if a Lapis item is present.
		ServerTickEvents.START_SERVER_TICK.register(RalsaRen::enforceStationProtections);
		// The same stateless method serves both phases, so a change to it affects both the start
		// and the end of the tick.
		ServerTickEvents.END_SERVER_TICK.register(RalsaRen::enforceStationProtections);
	}


	/**
	 * If getCodeSource() returns null, the NullPointerException is caught as a Throwable and
	 * logged as a warning, so startup goes on.
	 */
	private static void logRuntimeIdentity() {
		try {
			URL self = RalsaRen.class.getProtectionDomain().getCodeSource().getLocation();
			LOGGER.info("[StartupDebug] CodeSource(RalsaRen)={}", self);
		} catch (Throwable t) {
			LOGGER.warn("[StartupDebug] Could not read CodeSource(RalsaRen).", t);
		}
	}

	/**
	 * A missing resource comes back from getResource as null and is logged as "MISSING" rather
	 * than failing.
	 */
	private static void logMixinResourcePresence() {
		try {
			ClassLoader cl = RalsaRen.class.getClassLoader();
			String mixinCfg = "ralsaren.mixins.json";
			URL mixinCfgUrl = cl.getResource(mixinCfg);
			LOGGER.info("[StartupDebug] Resource {} -> {}", mixinCfg, mixinCfgUrl == null ? "MISSING" : mixinCfgUrl);

			// Also check that one known compiled mixin class exists under the expected path.
			String mixinClassPath = "com/ralsaren/mixin/compat/AnvilAllowAnyEnchantExceptLapisMixin.class";
			URL mixinClassUrl = cl.getResource(mixinClassPath);
			LOGGER.info("[StartupDebug] Resource {} -> {}", mixinClassPath, mixinClassUrl == null ? "MISSING" : mixinClassUrl);
		} catch (Throwable t) {
			LOGGER.warn("[StartupDebug] Failed while checking mixin resources.", t);
		}
	}

	// Server-wide guardrails for vanilla stations.
	private static void enforceStationProtections(MinecraftServer server) {
		// For each entry in the list, the lambda reads the open handler from field_7512 and checks
		// it against the two station types below.
		server.method_3760().method_14571().forEach(player -> {
			net.minecraft.class_1703 handler = player.field_7512;

			// Anvil outputs.
			if (handler instanceof class_1706 anvil) {
				net.minecraft.class_1735 left = anvil.method_7611(0);
				net.minecraft.class_1735 right = anvil.method_7611(1);
				net.minecraft.class_1735 output = anvil.method_7611(2);
				net.minecraft.class_1799 leftStack = left.method_7677();
				net.minecraft.class_1799 rightStack = right.method_7677();
				net.minecraft.class_1799 outStack = output.method_7677();

				// All three slots are checked, so the check also fires when the lapis item is only
				// in the output. For example, with a lapis sword on the left and any item on the
				// right, the output is emptied.
				if (isLapisToolOrArmor(leftStack) || isLapisToolOrArmor(rightStack) || isLapisToolOrArmor(outStack)) {
					// Clear any output.
					if (!output.method_7677().method_7960()) {
						if (DEBUG_STATION_PROTECT) {
							LOGGER.info(
								"[StationProtect][Anvil] Clearing output for player={} left={} right={} out={}",
								player.method_5477().getString(),
								describeStack(leftStack),
								describeStack(rightStack),
								describeStack(outStack)
							);
						}
						// The output is replaced with the empty-stack constant field_8037.
						output.method_53512(net.minecraft.class_1799.field_8037);
					}
					// This is called whenever a lapis stack is present, even if the output was
					// already empty.
					anvil.method_37420();
				}
			}

			// Grindstone outputs.
			if (handler instanceof class_3803 grind) {
				net.minecraft.class_1735 left = grind.method_7611(0);
				net.minecraft.class_1735 right = grind.method_7611(1);
				net.minecraft.class_1735 output = grind.method_7611(2);
				net.minecraft.class_1799 leftStack = left.method_7677();
				net.minecraft.class_1799 rightStack = right.method_7677();
				net.minecraft.class_1799 outStack = output.method_7677();

				// Same three-slot test as the anvil branch above.
				if (isLapisToolOrArmor(leftStack) || isLapisToolOrArmor(rightStack) || isLapisToolOrArmor(outStack)) {
					if (!output.method_7677().method_7960()) {
						if (DEBUG_STATION_PROTECT) {
							LOGGER.info(
								"[StationProtect][Grindstone] Clearing output for player={} left={} right={} out={}",
								player.method_5477().getString(),
								describeStack(leftStack),
								describeStack(rightStack),
								describeStack(outStack)
							);
						}
						output.method_53512(net.minecraft.class_1799.field_8037);
					}
					grind.method_37420();
				}
			}
		});
	}

  /**
   * Formats a stack for the log as "id xCount dmg=N", for example "ralsaren:lapis_axe x1 dmg=12".
   * A null stack gives "null" and an empty one gives "EMPTY".
   */
  private static String describeStack(net.minecraft.class_1799 s) {
    if (s == null) return "null";
    if (s.method_7960()) return "EMPTY";
    try {
      net.minecraft.class_2960 id = net.minecraft.class_7923.field_41178.method_10221(s.method_7909());
      int dmg = 0;
      // The damage is read in its own try, so a failure leaves dmg=0 without losing the id and
      // count.
      try { dmg = s.method_7919(); } catch (Throwable ignored) { }
      return id + " x" + s.method_7947() + " dmg=" + dmg;
    } catch (Throwable t) {
      // This is reached if the id lookup throws; the count is still shown.
      return "(unknown_item) x" + s.method_7947();
    }
  }

	/**
	 * This runs on the server lifecycle thread, while readers may run elsewhere, so the field is
	 * volatile. After a failure the field is null, and pickRandomValidEnchantment then returns
	 * null.
	 */
	private static void captureEnchantmentRegistry(MinecraftServer server) {
		try {
			// The enchantment registry comes from the server's dynamic registry manager;
			// its contents can vary with data packs, so cache per server start.
			ENCHANTMENT_REGISTRY = server.method_30611().method_30530(net.minecraft.class_7924.field_41265);
		} catch (Throwable t) {
			ENCHANTMENT_REGISTRY = null;
			LOGGER.error("Failed to capture enchantment registry from server registry manager.", t);
		}
	}



	private static void logClasspathResourcePresence() {
		// Helps verify that the deployed jar actually includes our data-driven components.
		// Checks both the plural and singular recipe folder names.
    String[] paths = {
      "data/ralsaren/recipes/lapis_pickaxe.json",
      "data/ralsaren/recipe/lapis_pickaxe.json",
      "data/ralsaren/advancements/recipes/lapis/lapis_tools_and_armor.json"
    };
		// Each path is checked in its own try, so an error on one path is logged and the loop
		// moves on to the next.
		ClassLoader cl = RalsaRen.class.getClassLoader();
		for (String p : paths) {
			try {
				URL url = cl.getResource(p);
				if (url == null) {
					LOGGER.warn("[RecipeDebug] Missing classpath resource: {}", p);
				} else {
					LOGGER.info("[RecipeDebug] Found classpath resource: {} -> {}", p, url);
				}
			} catch (Throwable t) {
				LOGGER.error("[RecipeDebug] Error while checking classpath resource: {}", p, t);
			}
		}
	}

  	private static void logLoadedLapisRecipes(MinecraftServer server) {
		// Logs how many of our recipes were discovered by the server RecipeManager.
		// This does not assume a specific RecipeManager internal field name,
		// instead it inspects the manager's method surface conservatively.
		try {
			// The manager is handled as a plain Object because everything after this reaches it by
			// method name through reflection.
			Object recipeManager = server.method_3772();
			int totalFound = 0;
			boolean hasPickaxe = false;

			// Try a few accessor names; the result may be a map of maps or a map of iterables.
			Object recipesObject = tryInvokeNoArg(recipeManager, "getRecipes");
			// Each fallback name is tried only if the previous one gave null. tryInvokeNoArg
			// returns null on any exception, so a method that exists but throws looks the same as
			// one that is missing.
			if (recipesObject == null) recipesObject = tryInvokeNoArg(recipeManager, "recipes");
			if (recipesObject == null) recipesObject = tryInvokeNoArg(recipeManager, "getAllRecipes");

			// A map result is read as a map of groups, where each group is either a map keyed by
			// id or an iterable of entries.
			if (recipesObject instanceof Map<?, ?> outer) {
				for (Object inner : outer.values()) {
					if (inner instanceof Map<?, ?> innerMap) {
						for (Object key : innerMap.keySet()) {
							// normalizeIdString returns null when it finds no ':' in the value, so
							// the raw string form is matched instead.
							String id = normalizeIdString(key);
							if (id == null) {
								id = String.valueOf(key);
							}
							// This is a substring match, so any id containing
							// "ralsaren:lapis_" counts. For example,
							// "ralsaren:lapis_axe" adds 1.
							if (id.contains("ralsaren:lapis_")) {
								totalFound++;
								// In this branch hasPickaxe needs an exact id match, while the
								// iterable branch below accepts any id that contains the pickaxe
								// id.
								if (id.equals("ralsaren:lapis_pickaxe")) {
									hasPickaxe = true;
								}
							}
						}
					} else if (inner instanceof Iterable<?> it) {
						for (Object entryObj : it) {
							String id = normalizeIdString(entryObj);
							if (id == null) {
								id = String.valueOf(entryObj);
							}
							if (id.contains("ralsaren:lapis_")) {
								totalFound++;
								if (id.contains("ralsaren:lapis_pickaxe")) {
									hasPickaxe = true;
								}
							}
						}
					}
				}
			} else {
				// Fall back to values()-style iteration.
				Object valuesObject = tryInvokeNoArg(recipeManager, "values");
				// For class_8786 entries, the id is taken from comp_1932().method_29177(). For any
				// other entry, its toString text is matched.
				if (valuesObject instanceof Iterable<?> it) {
					for (Object entryObj : it) {
						if (entryObj instanceof class_8786<?> re) {
							net.minecraft.class_2960 rid = re.comp_1932().method_29177();
							String sid = rid.toString();
							if (sid.contains("ralsaren:lapis_")) {
								totalFound++;
								if (sid.equals("ralsaren:lapis_pickaxe")) {
									hasPickaxe = true;
								}
							}
						} else {
							String s = String.valueOf(entryObj);
							if (s.contains("ralsaren:lapis_")) {
								totalFound++;
								if (s.contains("ralsaren:lapis_pickaxe")) {
									hasPickaxe = true;
								}
							}
						}
					}
				}
			}

			// totalFound counts matching entries, so an id that appears in several groups is
			// counted once for each group.
			LOGGER.info("[RecipeDebug] Registered lapis recipes found in RecipeManager: {} (has lapis_pickaxe={})", totalFound, hasPickaxe);
		} catch (Throwable t) {
			LOGGER.error("[RecipeDebug] Failed to inspect RecipeManager for lapis recipes.", t);
		}
	}


	/**
	 * Runtime diagnostics that answer the question:
	 *   "Is this mod actually loading recipes, and if so, which ones?"
	 *
	 * Logs resource listings, specific resource lookups, and the advancement and recipe
	 * ids the server actually registered.
	 */
	private static void logDatapackReality(MinecraftServer server, String phase) {
		try {
			LOGGER.info("[RecipeDebug] ===== BEGIN datapack reality dump ({}) =====", phase);

			net.minecraft.class_3300 rm = server.method_34864();
			// Both the plural and singular folder prefixes are listed, so the dump shows which one
			// actually holds files.
			logResourceListing(rm, "recipes/");
			logResourceListing(rm, "recipe/");
			logResourceListing(rm, "advancements/");

			// These are resource file ids, so their paths keep the folder and the .json extension,
			// unlike the registered ids checked in the two calls that follow.
			logSpecificResourceGet(rm, net.minecraft.class_2960.method_60655(MOD_ID, "advancements/recipes/lapis/lapis_tools_and_armor.json"));
			logSpecificResourceGet(rm, net.minecraft.class_2960.method_60655(MOD_ID, "recipes/lapis_pickaxe.json"));
			logSpecificResourceGet(rm, net.minecraft.class_2960.method_60655(MOD_ID, "recipe/lapis_pickaxe.json"));

			logAdvancementPresence(server);
			logRecipeIdPresence(server);

			LOGGER.info("[RecipeDebug] ===== END datapack reality dump ({}) =====", phase);
		} catch (Throwable t) {
			LOGGER.error("[RecipeDebug] Failed during datapack reality dump ({}).", phase, t);
		}
	}

	/**
	 * A null result means no usable findResources method was found or the call threw. In that case
	 * the method signatures are logged instead of a listing.
	 */
	private static void logResourceListing(net.minecraft.class_3300 rm, String prefix) {
		try {
			Object found = tryInvokeFindResources(rm, prefix);
			if (found == null) {
				LOGGER.warn("[RecipeDebug] ResourceManager.findResources could not be invoked for prefix '{}'. Dumping method hints.", prefix);
				logMethodHints(rm.getClass(), "findResources");
				return;
			}
			if (!(found instanceof Map<?, ?> map)) {
				LOGGER.warn("[RecipeDebug] ResourceManager.findResources returned unexpected type for prefix '{}': {}", prefix, found.getClass().getName());
				return;
			}

			// total counts every key, while modCount counts only keys in this mod's namespace. For
			// example, the keys "minecraft:recipe/stick.json" and "ralsaren:recipe/lapis_axe.json"
			// give total=2 and modCount=1.
			int total = 0;
			int modCount = 0;
			List<String> modPaths = new ArrayList<>();
			for (Object key : map.keySet()) {
				total++;
				String id = normalizeIdString(key);
				if (id != null) {
					// The prefix includes the ':', so a namespace such as "ralsarenx" does not
					// match.
					if (id.startsWith(MOD_ID + ":")) {
						modCount++;
						modPaths.add(id);
					}
					continue;
				}
				if (key instanceof net.minecraft.class_2960 iid) {
					if (MOD_ID.equals(iid.method_12836())) {
						modCount++;
						modPaths.add(iid.toString());
					}
					continue;
				}
				String s = String.valueOf(key);
				if (s.startsWith(MOD_ID + ":")) {
					modCount++;
					modPaths.add(s);
				}
			}

			Collections.sort(modPaths);
			LOGGER.info("[RecipeDebug] Resource listing for prefix='{}': totalFound={} modFound={} (namespace={})", prefix, total, modCount, MOD_ID);
			if (modPaths.isEmpty()) {
				LOGGER.warn("[RecipeDebug] No '{}' resources discovered for namespace '{}'.", prefix, MOD_ID);
			} else {
				// At most 80 paths are printed. With 95 paths, 80 are logged and then "... and 15
				// more".
				int cap = Math.min(modPaths.size(), 80);
				for (int i = 0; i < cap; i++) {
					LOGGER.info("[RecipeDebug]   [{}] {}", prefix, modPaths.get(i));
				}
				if (modPaths.size() > cap) {
					LOGGER.info("[RecipeDebug]   [{}] ... and {} more", prefix, modPaths.size() - cap);
				}
			}
		} catch (Throwable t) {
			LOGGER.error("[RecipeDebug] Failed while listing resources for prefix '{}'.", prefix, t);
		}
	}

	// Supports both the one-argument and the two-argument (prefix, predicate) findResources variants.
	private static Object tryInvokeFindResources(net.minecraft.class_3300 rm, String prefix) {
		try {
			Method direct = findFindResourcesMethod(rm.getClass());
			if (direct == null) {
				return null;
			}
			if (direct.getParameterCount() == 2) {
				direct.setAccessible(true);
				java.util.function.Predicate<net.minecraft.class_2960> allowAll = id -> true;
				return direct.invoke(rm, prefix, allowAll);
			} else if (direct.getParameterCount() == 1) {
				direct.setAccessible(true);
				return direct.invoke(rm, prefix);
			}
			return null;
		} catch (Throwable ignored) {
			return null;
		}
	}

	/**
	 * getMethods() covers public methods, inherited ones included, and returns them in no fixed
	 * order. The first method whose signature fits is used.
	 */
	private static Method findFindResourcesMethod(Class<?> cls) {
		try {
			for (Method m : cls.getMethods()) {
				if (!m.getName().equals("findResources")) {
					continue;
				}
				Class<?>[] p = m.getParameterTypes();
				if (p.length == 2 && p[0] == String.class && java.util.function.Predicate.class.isAssignableFrom(p[1])) {
					return m;
				}
				if (p.length == 1 && p[0] == String.class) {
					return m;
				}
			}
			return null;
		} catch (Throwable ignored) {
			return null;
		}
	}

	/**
	 * There are three outcomes: an Optional is logged with its present flag, any other non-null
	 * result is logged with its type, and null leads to a dump of the method signatures.
	 */
	private static void logSpecificResourceGet(net.minecraft.class_3300 rm, net.minecraft.class_2960 id) {
		try {
			Object opt = tryInvokeOneArg(rm, "getResource", net.minecraft.class_2960.class, id);
			if (opt instanceof Optional<?> o) {
				LOGGER.info("[RecipeDebug] ResourceManager.getResource: {} -> present={}", id, o.isPresent());
				return;
			}
			if (opt != null) {
				LOGGER.info("[RecipeDebug] ResourceManager.getResource: {} -> returnedType={}", id, opt.getClass().getName());
				return;
			}
			LOGGER.warn("[RecipeDebug] ResourceManager.getResource could not be invoked for id={}. Dumping method hints.", id);
			logMethodHints(rm.getClass(), "getResource");
		} catch (Throwable t) {
			LOGGER.error("[RecipeDebug] Failed while checking ResourceManager.getResource for id={}.", id, t);
		}
	}

	private static void logAdvancementPresence(MinecraftServer server) {
		try {
			// This target uses the registered id form, without the "advancements/" folder or the
			// .json extension that the file lookup in logDatapackReality uses.
			net.minecraft.class_2960 target = net.minecraft.class_2960.method_60655(MOD_ID, "recipes/lapis/lapis_tools_and_armor");

			// This accessor and the container accessor below are each looked up under two names,
			// the second tried only when the first gives null.
			Object loader = tryInvokeNoArg(server, "getAdvancementLoader");
			if (loader == null) loader = tryInvokeNoArg(server, "getAdvancementManager");
			if (loader == null) {
				LOGGER.warn("[RecipeDebug] Could not access server advancement loader/manager via reflection.");
				logMethodHints(server.getClass(), "getAdvancement");
				return;
			}

			// Try get(Identifier), getAdvancement(Identifier) and getEntry(Identifier).
			Object direct = tryInvokeOneArg(loader, "get", net.minecraft.class_2960.class, target);
			// The getters are tried in order: get, then getAdvancement, then getEntry. The first
			// non-null result is kept.
			if (direct == null) direct = tryInvokeOneArg(loader, "getAdvancement", net.minecraft.class_2960.class, target);
			if (direct == null) direct = tryInvokeOneArg(loader, "getEntry", net.minecraft.class_2960.class, target);

			LOGGER.info("[RecipeDebug] Advancement presence check: {} -> present={}", target, direct != null);

			// Dump the whole container and filter on our namespace.
			Object advancementsObj = tryInvokeNoArg(loader, "getAdvancements");
			if (advancementsObj == null) advancementsObj = tryInvokeNoArg(loader, "advancements");
			if (advancementsObj == null) {
				LOGGER.warn("[RecipeDebug] Advancement loader did not expose an advancements container. Dumping method hints.");
				logMethodHints(loader.getClass(), "getAdvancements");
				return;
			}

			// Only ids that start with "ralsaren:" are kept. The sorted list is printed up to 120
			// lines, with a count of the rest.
			List<String> modIds = collectNamespaceIds(advancementsObj, MOD_ID);
			Collections.sort(modIds);
			LOGGER.info("[RecipeDebug] Registered advancements in namespace '{}': {}", MOD_ID, modIds.size());
			if (modIds.isEmpty()) {
				LOGGER.warn("[RecipeDebug] No advancements registered for namespace '{}'. This confirms the server datapack layer did not register them.", MOD_ID);
			} else {
				int cap = Math.min(modIds.size(), 120);
				for (int i = 0; i < cap; i++) {
					LOGGER.info("[RecipeDebug]   [adv] {}", modIds.get(i));
				}
				if (modIds.size() > cap) {
					LOGGER.info("[RecipeDebug]   [adv] ... and {} more", modIds.size() - cap);
				}
			}
		} catch (Throwable t) {
			LOGGER.error("[RecipeDebug] Failed while dumping advancement registry state.", t);
		}
	}

	private static void logRecipeIdPresence(MinecraftServer server) {
		try {
			Object recipeManager = server.method_3772();

			// Prefer `byName()` map if present.
			Object byName = tryInvokeNoArg(recipeManager, "byName");
			// The nine expected recipe ids, one for each lapis item placed in the creative tabs
			// above.
			String[] ids = new String[] {
				MOD_ID + ":lapis_pickaxe",
				MOD_ID + ":lapis_axe",
				MOD_ID + ":lapis_shovel",
				MOD_ID + ":lapis_hoe",
				MOD_ID + ":lapis_sword",
				MOD_ID + ":lapis_helmet",
				MOD_ID + ":lapis_chestplate",
				MOD_ID + ":lapis_leggings",
				MOD_ID + ":lapis_boots"
			};

						// Each id is looked up first with its parsed identifier as the key, then
						// as a raw string, because the map's key type is not known here.
						if (byName instanceof Map<?, ?> byNameMap) {
								for (String s : ids) {
									// method_12829 may return null for text it cannot parse, which
									// is why the identifier lookup is guarded.
									net.minecraft.class_2960 id = net.minecraft.class_2960.method_12829(s);
									Object v = null;
									if (id != null) {
										v = byNameMap.get(id);
									}
									if (v == null) {
										// Also try a raw string key.
										v = byNameMap.get(s);
									}

									// If we found the recipe, log the resolved registry id.
									if (v instanceof class_8786<?> re) {
										net.minecraft.class_2960 rid = re.comp_1932().method_29177();
										LOGGER.info("[RecipeDebug] Recipe byName lookup: {} -> present={} (resolvedId={})", s, true, rid);
									} else {
										LOGGER.info("[RecipeDebug] Recipe byName lookup: {} -> present={}", s, v != null);
									}
								}

				// This lists every recipe id in the namespace, not just the nine expected ones, so
				// recipes under other names also show up.
				List<String> modKeys = collectNamespaceIds(byNameMap, MOD_ID);
				Collections.sort(modKeys);
				LOGGER.info("[RecipeDebug] Total recipe ids in namespace '{}': {}", MOD_ID, modKeys.size());
				int cap = Math.min(modKeys.size(), 120);
				for (int i = 0; i < cap; i++) {
					LOGGER.info("[RecipeDebug]   [recipe] {}", modKeys.get(i));
				}
				if (modKeys.size() > cap) {
					LOGGER.info("[RecipeDebug]   [recipe] ... and {} more", modKeys.size() - cap);
				}
				// The return skips the fallback lookups and the method dump below, which are meant
				// only for when byName did not give a Map.
				return;
			}

						// Fallback: attempt a few direct getters.
						for (String s : ids) {
							// Up to three getter names are tried per id. present means one of them
							// returned a non-null value.
							net.minecraft.class_2960 id = net.minecraft.class_2960.method_12829(s);
							Object v = null;
							if (id != null) {
								v = tryInvokeOneArg(recipeManager, "get", net.minecraft.class_2960.class, id);
								if (v == null) v = tryInvokeOneArg(recipeManager, "getRecipe", net.minecraft.class_2960.class, id);
								if (v == null) v = tryInvokeOneArg(recipeManager, "getOptional", net.minecraft.class_2960.class, id);
							}
							LOGGER.info("[RecipeDebug] Recipe direct lookup attempt: {} -> present={}", s, (v != null));
						}

			// The type of byName is logged, or "null" if there was none, to show why the map path
			// was skipped.
			LOGGER.warn("[RecipeDebug] RecipeManager.byName() not available (type={}). Dumping method hints.", byName == null ? "null" : byName.getClass().getName());
			logMethodHints(recipeManager.getClass(), "byName");
			logMethodHints(recipeManager.getClass(), "get");
		} catch (Throwable t) {
			LOGGER.error("[RecipeDebug] Failed while dumping recipe id presence.", t);
		}
	}

	/**
	 * Gathers "namespace:..." strings from map keys or iterable elements. For example, with
	 * namespace "ralsaren", "ralsaren:lapis_axe" is kept and "minecraft:stick" is dropped. A null
	 * container gives an empty list.
	 */
	private static List<String> collectNamespaceIds(Object container, String namespace) {
		List<String> out = new ArrayList<>();
		if (container instanceof Map<?, ?> map) {
			for (Object key : map.keySet()) {
				String id = normalizeIdString(key);
				if (id != null && id.startsWith(namespace + ":")) {
					out.add(id);
				}
			}
			return out;
		}
		if (container instanceof Iterable<?> it) {
			for (Object v : it) {
				String id = normalizeIdString(v);
				if (id != null && id.startsWith(namespace + ":")) {
					out.add(id);
				}
			}
			return out;
		}
		// Values-collection types that are neither maps nor iterables.
		if (container != null) {
			String type = container.getClass().getName();
			// For a container that is neither a Map nor an Iterable, only its whole toString text
			// is checked, and only when its class name contains "Values".
			if (type.contains("Values")) {
				String s = String.valueOf(container);
				if (s.startsWith(namespace + ":")) {
					out.add(s);
				}
			}
		}
		return out;
	}

	/**
	 * Converts an id-like object to "namespace:path". It checks the direct types first, then tries
	 * four getter names, and finally falls back to the object's own string form. It returns null
	 * when no candidate contains ':', so an object whose string form is "foo" gives null.
	 */
	private static String normalizeIdString(Object obj) {
		if (obj == null) return null;
		if (obj instanceof net.minecraft.class_2960 id) return id.toString();
		// ResourceKey-like
		if (obj instanceof net.minecraft.class_5321<?> rk) {
			net.minecraft.class_2960 v = rk.method_29177();
			return v == null ? null : v.toString();
		}
		if (obj instanceof class_8786<?> re) {
			net.minecraft.class_5321<net.minecraft.class_1860<?>> k = re.comp_1932();
			if (k != null && k.method_29177() != null) {
				return k.method_29177().toString();
			}
		}
		// Common getters
		Object id0 = tryInvokeNoArg(obj, "id");
		if (id0 == null) id0 = tryInvokeNoArg(obj, "getId");
		if (id0 == null) id0 = tryInvokeNoArg(obj, "identifier");
		if (id0 == null) id0 = tryInvokeNoArg(obj, "getIdentifier");
		if (id0 instanceof net.minecraft.class_2960 iid) return iid.toString();
		if (id0 instanceof net.minecraft.class_5321<?> rk2) {
			net.minecraft.class_2960 v = rk2.method_29177();
			return v == null ? null : v.toString();
		}
		if (id0 != null) {
			String s = String.valueOf(id0);
			if (s.contains(":")) return s;
		}

		String s = String.valueOf(obj);
		if (s.contains(":")) return s;
		return null;
	}


	/**
	 * getMethod finds only public methods, inherited ones included. A null target, a missing
	 * method, an exception or a null return all give null. setAccessible lets a public method of a
	 * non-public class be called.
	 */
	private static Object tryInvokeNoArg(Object target, String methodName) {
		try {
			Method m = target.getClass().getMethod(methodName);
			m.setAccessible(true);
			return m.invoke(target);
		} catch (Throwable ignored) {
			return null;
		}
	}

	/**
	 * getMethod matches the parameter type exactly, so a method declared with a supertype
	 * parameter is not found and the result is null.
	 */
	private static Object tryInvokeOneArg(Object target, String methodName, Class<?> argType, Object arg) {
		try {
			Method m = target.getClass().getMethod(methodName, argType);
			m.setAccessible(true);
			return m.invoke(target, arg);
		} catch (Throwable ignored) {
			return null;
		}
	}

	/**
	 * Logs the public methods whose names contain the given text, sorted, as lines such as
	 * "getResource(net.minecraft.class_2960) -> java.util.Optional", capped at 30 lines.
	 */
	private static void logMethodHints(Class<?> cls, String nameContains) {
		try {
			List<String> lines = new ArrayList<>();
			for (Method m : cls.getMethods()) {
				if (!m.getName().contains(nameContains)) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				sb.append(m.getName()).append("(");
				Class<?>[] p = m.getParameterTypes();
				for (int i = 0; i < p.length; i++) {
					if (i > 0) sb.append(", ");
					sb.append(p[i].getName());
				}
				sb.append(") -> ").append(m.getReturnType().getName());
				lines.add(sb.toString());
			}
			Collections.sort(lines);
			if (lines.isEmpty()) {
				LOGGER.warn("[RecipeDebug] No methods matching '{}' on class {}", nameContains, cls.getName());
				return;
			}
			int cap = Math.min(lines.size(), 30);
			for (int i = 0; i < cap; i++) {
				LOGGER.info("[RecipeDebug] Method hint: {}.{}", cls.getSimpleName(), lines.get(i));
			}
			if (lines.size() > cap) {
				LOGGER.info("[RecipeDebug] Method hint: ... and {} more", lines.size() - cap);
			}
		} catch (Throwable t) {
			LOGGER.error("[RecipeDebug] Failed while dumping method hints for class {}", cls.getName(), t);
		}
	}

	/**
	 * True when the item's registry id is in this mod's namespace and its path starts with
	 * "lapis_". For example, "ralsaren:lapis_helmet" gives true and "minecraft:lapis_lazuli" gives
	 * false. Any mod item whose path starts with "lapis_" matches, not only tools and armor.
	 */
	public static boolean isLapisToolOrArmor(net.minecraft.class_1799 stack) {
		if (stack == null || stack.method_7960()) return false;
		net.minecraft.class_2960 id = net.minecraft.class_7923.field_41178.method_10221(stack.method_7909());
		if (id == null) return false;
		return MOD_ID.equals(id.method_12836()) && id.method_12832().startsWith("lapis_");
	}

	public static class_6880<net.minecraft.class_1887> pickRandomValidEnchantment(net.minecraft.class_1799 stack) {
		// The volatile field is read once into a local, so the null check and the loop use the
		// same registry even if a server restart replaces it.
		net.minecraft.class_2378<net.minecraft.class_1887> registry = ENCHANTMENT_REGISTRY;
		if (stack == null || stack.method_7960() || registry == null) {
			return null;
		}

		List<class_6880<net.minecraft.class_1887>> valid = new ArrayList<>();
		// An entry is kept only if it has a value, method_8192 accepts the stack, the entry is not
		// in the class_9636.field_51551 tag, and its id is neither mending nor infinity.
		registry.method_42017().forEach(entry -> {
			net.minecraft.class_1887 e = entry.comp_349();
			if (e == null) return;
			// Compatibility check
			if (!e.method_8192(stack)) return;
			// Exclude enchantments in the filtered tag
			if (entry.method_40220(net.minecraft.class_9636.field_51551)) return;
			// Exclude mending/infinity
			String id = entry.method_55840();
			if (id == null) return;
			if (id.equals("minecraft:mending")) return;
			if (id.equals("minecraft:infinity")) return;
			valid.add(entry);
		});

		if (valid.isEmpty()) return null;
		// Shuffling and then taking the first element picks one entry uniformly at random. Each
		// call builds a fresh list.
		Collections.shuffle(valid);
		return valid.get(0);
	}


	/**
	 * This compares the runtime classes of the two stacks' items, not the items themselves, so two
	 * different items implemented by the same class count as a match. A null or empty stack on
	 * either side gives false.
	 */
	public static boolean matchesType(net.minecraft.class_1799 a, net.minecraft.class_1799 b) {
		return a != null && b != null && !a.method_7960() && !b.method_7960()
			&& a.method_7909().getClass() == b.method_7909().getClass();
	}
}
