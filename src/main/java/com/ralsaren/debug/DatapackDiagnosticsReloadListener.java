/*
 * Each time the given resource manager reloads, this lists the .json files under recipe/ and
 * advancement/ in the ralsaren namespace, looks up two fixed paths directly, then reads and parses
 * every listed file and logs a per-file OK or FAIL line plus a summary count. Recipes get JSON key
 * checks and a reflective attempt at a static deserialize on class_10286, while advancements are
 * decoded through class_161.field_47179 with the ops built once in method_14491 and passed down.
 * All state is local to one run. Exceptions are caught per file, per step and for the whole run,
 * so one bad file does not stop the rest.
 */
package com.ralsaren.debug;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_10286;
import net.minecraft.class_161;
import net.minecraft.class_1860;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_6903;
import net.minecraft.class_7887;
import net.minecraft.class_8786;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Diagnostics-only reload listener that confirms:
 *  1) recipe/advancement resources are discovered for the mod namespace
 *  2) they parse successfully with vanilla codecs/deserializers
 *
 * It also explicitly checks one known recipe resource and one known advancement resource
 * and logs existence + source metadata when available.
 */
public class DatapackDiagnosticsReloadListener implements SimpleSynchronousResourceReloadListener {
    /**
     * Each message also repeats the [DatapackDiag] prefix, so lines stay recognisable even if the
     * logger name is not printed.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("DatapackDiag");

    /**
     * Serves as the listing filter in listNamespaceResources and as the namespace for the two
     * fixed existence-check paths.
     */
    private static final String MOD_ID = "ralsaren";
    /**
     * These folder names go to method_14488 and must match the literal "recipe/" and
     * "advancement/" prefixes that the id helpers strip.
     */
    private static final String RECIPES_PREFIX = "recipe";
    private static final String ADVANCEMENTS_PREFIX = "advancement";

    @Override
    public class_2960 getFabricId() {
        // The id under which Fabric tracks this listener: ralsaren:datapack_diagnostics.
        return class_2960.method_60655(MOD_ID, "datapack_diagnostics");
    }

    /**
     * The steps run in a fixed order: ops first, because parseAdvancements needs them, then
     * listing, the direct existence checks, and parsing of exactly the lists that were logged.
     */
    @Override
    public void method_14491(class_3300 manager) {
        LOGGER.info("[DatapackDiag] ===== BEGIN SERVER_DATA reload diagnostics =====");

        // An exception here skips the remaining steps, but the END marker is still logged after
        // the catch.
        try {
            // The built-in registries let the advancement codec resolve the item and block ids in
            // criteria.
            class_6903<JsonElement> ops = class_6903.method_46632(JsonOps.INSTANCE, class_7887.method_46817());

            // If the listing fails, this list is empty and the recipe summary later reports
            // total=0.
            List<class_2960> recipeResources = listNamespaceResources(manager, RECIPES_PREFIX, ".json");
            LOGGER.info("[DatapackDiag] Resource listing: {} resources under {}/ for namespace '{}'",
                    recipeResources.size(), RECIPES_PREFIX, MOD_ID);
            for (class_2960 id : recipeResources) {
                LOGGER.info("[DatapackDiag]   FOUND recipe resource: {}", id);
            }

            List<class_2960> advancementResources = listNamespaceResources(manager, ADVANCEMENTS_PREFIX, ".json");
            LOGGER.info("[DatapackDiag] Resource listing: {} resources under {}/ for namespace '{}'",
                    advancementResources.size(), ADVANCEMENTS_PREFIX, MOD_ID);
            for (class_2960 id : advancementResources) {
                LOGGER.info("[DatapackDiag]   FOUND advancement resource: {}", id);
            }

            // Explicit existence checks for known resource IDs.
            class_2960 recipeExistenceId = class_2960.method_60655(MOD_ID, "recipe/lapis_pickaxe.json");
            // Queries the full path directly instead of going through the filtered listing, so a
            // file can show as present here even if it is missing from the list above.
            logExistenceCheck(manager, recipeExistenceId);

            class_2960 advancementExistenceId = class_2960.method_60655(MOD_ID, "advancement/recipes/lapis/lapis_tools_and_armor.json");
            logExistenceCheck(manager, advancementExistenceId);

            parseRecipes(manager, recipeResources);
            parseAdvancements(manager, advancementResources, ops);

        } catch (Exception e) {
            LOGGER.error("[DatapackDiag] UNCAUGHT exception in diagnostics reload listener", e);
        }

        LOGGER.info("[DatapackDiag] ===== END SERVER_DATA reload diagnostics =====");
    }

    /**
     * Returns ids that still carry the folder prefix and suffix, e.g.
     * ralsaren:recipe/lapis_pickaxe.json.
     */
    private List<class_2960> listNamespaceResources(class_3300 manager, String prefixFolder, String suffix) {
        try {
            // The predicate keeps only this namespace and suffix, so files from other namespaces
            // under the same folder are excluded. The keys are copied into a new list whose order
            // follows the map's iteration.
            Map<class_2960, class_3298> map = manager.method_14488(prefixFolder,
                    id -> id.method_12836().equals(MOD_ID) && id.method_12832().endsWith(suffix));
            return new ArrayList<>(map.keySet());
        } catch (Exception e) {
            LOGGER.error("[DatapackDiag] listNamespaceResources failed for prefix={}", prefixFolder, e);
            // Returning an empty list lets the caller keep going, with zero files to parse.
            return Collections.emptyList();
        }
    }

    private void logExistenceCheck(class_3300 manager, class_2960 resourceId) {
        try {
            Optional<class_3298> res = manager.method_14486(resourceId);
            LOGGER.info("[DatapackDiag] Existence check: getResource({}) -> present={}", resourceId, res.isPresent());
            if (res.isPresent()) {
                LOGGER.info("[DatapackDiag]   Resource source for {}: {}", resourceId, safeSourceName(res.get()));
            }
        } catch (Exception e) {
            LOGGER.error("[DatapackDiag] Existence check failed for {}", resourceId, e);
        }
    }

    /**
     * Each file raises exactly one counter: ok after all checks and the log pass, fail on any
     * exception. So ok plus fail always equals total.
     */
    private void parseRecipes(class_3300 manager, List<class_2960> recipeResources) {
        int ok = 0;
        int fail = 0;

        for (class_2960 resourceId : recipeResources) {
            try {
                // The derived id is used only in messages and as the first argument to the
                // reflective deserialize.
                class_2960 recipeId = recipeIdFromResource(resourceId);
                JsonObject json = readJsonObject(manager, resourceId);

                // Shape checks + explicit required-key check for "type".
                if (!json.has("type")) {
                    // A missing "type" is the only key that fails a recipe here; the other key
                    // checks below only warn.
                    throw new IllegalStateException("Missing required field 'type' for recipe id=" + recipeId);
                }

                // Optional shape checks (warn-only)
                if (!json.has("ingredients") && !json.has("key") && !json.has("ingredient")) {
                    // Warns only when none of the three keys exists, so a file with just
                    // "ingredients" passes silently.
                    LOGGER.warn("[DatapackDiag] Recipe shape warning: id={} has no 'ingredients'/'ingredient'/'key' field; type={}",
                            recipeId, json.get("type"));
                }
                if (!json.has("result")) {
                    LOGGER.warn("[DatapackDiag] Recipe shape warning: id={} has no 'result' field; type={}",
                            recipeId, json.get("type"));
                }

                // Parse with vanilla recipe serializer via public static deserialize if accessible.
                // If unavailable, the JSON decode alone counts and the result is logged as unavailable.
                boolean vanillaParsed = tryVanillaRecipeParse(recipeId, json);

                // Both branches count as OK. A false result covers both "no matching method" and
                // an exception inside it, which tryVanillaRecipeParse has already logged. If
                // "type" is a JSON object, getAsString throws and the file counts as FAIL.
                if (vanillaParsed) {
                    LOGGER.info("[DatapackDiag] PARSE OK recipe id={} (vanilla-deserialize=success) type={}",
                            recipeId, json.get("type").getAsString());
                } else {
                    LOGGER.info("[DatapackDiag] PARSE OK recipe id={} (vanilla-deserialize=unavailable) type={}",
                            recipeId, json.get("type").getAsString());
                }

                ok++;
            } catch (Exception e) {
                fail++;
                // The one-line form stays easy to search, and the next line adds the full stack
                // trace.
                LOGGER.error("[DatapackDiag] PARSE FAIL recipe resource={} error={}", resourceId, e.toString());
                LOGGER.error("[DatapackDiag]   FULL EXCEPTION:", e);
            }
        }

        LOGGER.info("[DatapackDiag] Recipe parse summary: ok={} fail={} total={}", ok, fail, recipeResources.size());
    }

    private void parseAdvancements(class_3300 manager, List<class_2960> advancementResources, class_6903<JsonElement> ops) {
        int ok = 0;
        int fail = 0;

        for (class_2960 resourceId : advancementResources) {
            try {
                class_2960 advId = advancementIdFromResource(resourceId);
                JsonElement json = readJsonElement(manager, resourceId);
                // getOrThrow turns a codec error message into an IllegalStateException, so a
                // decode error reaches the catch and counts as FAIL.
                DataResult<class_161> dr = class_161.field_47179.parse(ops, json);
                class_161 adv = dr.getOrThrow(msg -> new IllegalStateException(msg));

                ok++;
                // comp_1913 returns an Optional, and only whether it is present is logged.
                LOGGER.info("[DatapackDiag] PARSE OK advancement id={} (displayPresent={})", advId,
                    adv.comp_1913().isPresent());
            } catch (Exception e) {
                fail++;
                LOGGER.error("[DatapackDiag] PARSE FAIL advancement resource={} error={}", resourceId, e.toString());
                LOGGER.error("[DatapackDiag]   FULL EXCEPTION:", e);
            }
        }

        LOGGER.info("[DatapackDiag] Advancement parse summary: ok={} fail={} total={}", ok, fail, advancementResources.size());
    }

    /**
     * Rejects any top-level value that is not an object. For example, a file holding a JSON array
     * fails with "Expected JSON object but got JsonArray".
     */
    private JsonObject readJsonObject(class_3300 manager, class_2960 resourceId) throws Exception {
        JsonElement element = readJsonElement(manager, resourceId);
        if (!element.isJsonObject()) {
            throw new IllegalStateException("Expected JSON object but got " + element.getClass().getSimpleName());
        }
        return element.getAsJsonObject();
    }

    /**
     * Fetches the resource again through method_14486 rather than reusing the listing's
     * class_3298. Try-with-resources closes the stream even when parsing throws, and the UTF-8
     * charset is stated explicitly.
     */
    private JsonElement readJsonElement(class_3300 manager, class_2960 resourceId) throws Exception {
        Optional<class_3298> resOpt = manager.method_14486(resourceId);
        if (resOpt.isEmpty()) {
            throw new IllegalStateException("Resource missing: " + resourceId);
        }

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(resOpt.get().method_14482(), StandardCharsets.UTF_8))) {
            return JsonParser.parseReader(reader);
        }
    }

    /**
     * Example: recipe/lapis_pickaxe.json becomes ralsaren:lapis_pickaxe. A path without
     * the folder prefix only loses ".json".
     */
    private class_2960 recipeIdFromResource(class_2960 resourceId) {
        String path = resourceId.method_12832();
        // Both conditions must hold. For example, "recipe/a.txt" falls through to the fallback
        // unchanged, because there is no ".json" to strip.
        if (path.startsWith("recipe/") && path.endsWith(".json")) {
            String file = path.substring("recipe/".length());
            file = stripJsonExtension(file);
            return class_2960.method_60655(resourceId.method_12836(), file);
        }
        return class_2960.method_60655(resourceId.method_12836(), stripJsonExtension(path));
    }

    /**
     * Example: advancement/recipes/lapis/lapis_tools_and_armor.json becomes
     * ralsaren:recipes/lapis/lapis_tools_and_armor. Subfolders are kept.
     */
    private class_2960 advancementIdFromResource(class_2960 resourceId) {
        String path = resourceId.method_12832();
        // Same rule as for recipes. For example, "advancement/x.txt" keeps its full path in the
        // fallback.
        if (path.startsWith("advancement/") && path.endsWith(".json")) {
            String rel = path.substring("advancement/".length());
            rel = stripJsonExtension(rel);
            return class_2960.method_60655(resourceId.method_12836(), rel);
        }
        return class_2960.method_60655(resourceId.method_12836(), stripJsonExtension(path));
    }

    /**
     * Removes one trailing ".json" only, so "a.json.json" becomes "a.json".
     */
    private String stripJsonExtension(String path) {
        if (path.endsWith(".json")) {
            return path.substring(0, path.length() - ".json".length());
        }
        return path;
    }

    /**
     * getMethods returns only public methods, including inherited ones, in no fixed order. The
     * first static "deserialize" whose first two parameters are class_2960 and JsonObject is
     * invoked, and the loop returns at once. The result counts only if it is a class_1860 or
     * class_8786 instance.
     */
    private boolean tryVanillaRecipeParse(class_2960 recipeId, JsonObject json) {
        try {
            Method[] methods = class_10286.class.getMethods();
            for (Method method : methods) {
                if (!method.getName().equals("deserialize")) continue;
                if (!Modifier.isStatic(method.getModifiers())) continue;

                Class<?>[] paramTypes = method.getParameterTypes();
                if (paramTypes.length == 2 && paramTypes[0] == class_2960.class && paramTypes[1] == JsonObject.class) {
                    method.setAccessible(true);
                    Object out = method.invoke(null, recipeId, json);
                    return out instanceof class_1860<?> || out instanceof class_8786<?>;
                }
                if (paramTypes.length == 3 && paramTypes[0] == class_2960.class && paramTypes[1] == JsonObject.class) {
                    method.setAccessible(true);
                    // In the three-parameter form, null is passed for the third argument.
                    Object out = method.invoke(null, recipeId, json, null);
                    return out instanceof class_1860<?> || out instanceof class_8786<?>;
                }
            }
            // No method matched, which the caller logs as vanilla-deserialize=unavailable.
            return false;
        } catch (Throwable t) {
            // Catching Throwable also covers InvocationTargetException, which wraps whatever the
            // invoked deserialize threw, and reflection errors.
            LOGGER.error("[DatapackDiag] Vanilla recipe deserialize threw for id={}", recipeId, t);
            return false;
        }
    }

    /**
     * Any exception from method_14480 is replaced by "unknown", so the existence-check log line is
     * still written.
     */
    private String safeSourceName(class_3298 resource) {
        try {
            return resource.method_14480();
        } catch (Exception ignored) {
            return "unknown";
        }
    }
}
