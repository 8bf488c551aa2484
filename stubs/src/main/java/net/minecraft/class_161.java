/* Stand-in for the host (Minecraft 1.21.5): Advancement (parent, optional display, criteria) and the codec that reads it from JSON. */
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public record class_161(Optional<class_2960> parent, Optional<JsonObject> comp_1913, Map<String, JsonElement> criteria) {
	public static final Codec<class_161> field_47179 = new Codec<>() {
		@Override public <T> DataResult<class_161> parse(DynamicOps<T> ops, T input) {
			if (!(input instanceof JsonObject json)) return DataResult.error("Not a JSON object: " + input);
			if (!json.has("criteria") || !json.get("criteria").isJsonObject()) return DataResult.error("No key criteria in " + json);
			for (Map.Entry<String, JsonElement> criterion : json.getAsJsonObject("criteria").entrySet()) {
				JsonElement trigger = criterion.getValue().isJsonObject() ? criterion.getValue().getAsJsonObject().get("trigger") : null;
				// Any trigger name passes here; the game rejects a criterion whose trigger is not
				// a registered criterion type.
				if (trigger == null || !trigger.isJsonPrimitive()) return DataResult.error("No trigger in criterion " + criterion.getKey());
				String unknown = unknownItem(ops, criterion.getValue().getAsJsonObject().get("conditions"));
				if (unknown != null) return DataResult.error("Unknown registry key in minecraft:item: " + unknown);
			}
			// The game decodes display into its own type with a required icon, title and
			// description; here any object is kept as raw JSON.
			if (json.has("display") && !json.get("display").isJsonObject()) return DataResult.error("Not a display object: " + json.get("display"));
			class_2960 parent = json.has("parent") ? class_2960.method_12829(json.get("parent").getAsString()) : null;
			if (json.has("parent") && parent == null) return DataResult.error("Not a valid parent id: " + json.get("parent"));
			return DataResult.success(new class_161(Optional.ofNullable(parent),
					Optional.ofNullable(json.has("display") ? json.getAsJsonObject("display") : null), json.getAsJsonObject("criteria").asMap()));
		}
	};

	/** The item predicates in a criterion's conditions name their items through the ops' registry lookup, as the host's codecs do. */
	private static String unknownItem(DynamicOps<?> ops, JsonElement conditions) {
		if (conditions == null || !conditions.isJsonObject() || !conditions.getAsJsonObject().has("items")) return null;
		class_2378<class_1792> items = ((class_6903<?>) ops).lookup.method_46762(class_7924.field_41197);
		for (JsonElement predicate : conditions.getAsJsonObject().getAsJsonArray("items")) {
			JsonElement ids = predicate.isJsonObject() ? predicate.getAsJsonObject().get("items") : null;
			for (JsonElement id : ids == null ? List.<JsonElement>of() : ids.isJsonArray() ? ids.getAsJsonArray().asList() : List.of(ids)) {
				class_2960 itemId = class_2960.method_12829(id.getAsString());
				if (!id.getAsString().startsWith("#") && (itemId == null || items.get(itemId) == null)) return id.getAsString();
			}
		}
		return null;
	}
}
