/*
 * Checks the log lines the mod prints about its recipes and advancement. One test captures a bare
 * server's start and looks for the found count, the lookup, the presence check and the parse
 * summaries. The other adds a pack with a recipe that has no type and an advancement that has no
 * criteria, reloads, and expects per-file FOUND, existence, PARSE OK and PARSE FAIL lines whose
 * totals include the bad files. Every string must match the logged text exactly.
 */
package com.ralsaren;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/** Job 11: the lifecycle dumps and the reload listener report what the server really loaded. */
class DiagnosticsTest {
	@Test
	void theStartDumpFindsTheNineRecipesAndTheAdvancement() throws Exception {
		// A bare server is built here so that its start can be captured as it happens.
		MinecraftServer server = new MinecraftServer(Files.createTempDirectory("ralsaren-diag"));
		String log = Session.capture(server::start);
		assertTrue(log.contains("Registered lapis recipes found in RecipeManager: 9 (has lapis_pickaxe=true)"), log);
		assertTrue(log.contains("Recipe byName lookup: ralsaren:lapis_pickaxe -> present=true"), log);
		assertTrue(log.contains("Advancement presence check: ralsaren:recipes/lapis/lapis_tools_and_armor -> present=true"), log);
		assertTrue(log.contains("Recipe parse summary: ok=9 fail=0 total=9"), log);
		assertTrue(log.contains("Advancement parse summary: ok=1 fail=0 total=1"), log);
	}

	@Test
	void theReloadListenerParsesEachPackFileAndReportsEachFailure() throws Exception {
		Session s = new Session();
		Path data = s.worldDir.resolve("datapacks/extra/data/ralsaren");
		// Omitting "type" gives the expected "Missing required field 'type'" failure. The recipe
		// totals become 9 ok plus 1 failed, which makes 10.
		write(data.resolve("recipe/broken.json"), "{\"pattern\":[\"X\"],\"result\":{\"id\":\"minecraft:stick\"}}");
		// An advancement with only a display and no criteria fails, so the advancement totals
		// become 1 plus 1, which makes 2.
		write(data.resolve("advancement/bad.json"), "{\"display\":{}}");
		String log = Session.capture(s.server::reloadData);
		assertTrue(log.contains("FOUND recipe resource: ralsaren:recipe/lapis_pickaxe.json"), log);
		assertTrue(log.contains("Existence check: getResource(ralsaren:recipe/lapis_pickaxe.json) -> present=true"), log);
		assertTrue(log.contains("Existence check: getResource(ralsaren:advancement/recipes/lapis/lapis_tools_and_armor.json) -> present=true"), log);
		assertTrue(log.contains("PARSE OK recipe id=ralsaren:lapis_pickaxe"), log);
		assertTrue(log.contains("PARSE FAIL recipe resource=ralsaren:recipe/broken.json error=java.lang.IllegalStateException: Missing required field 'type'"), log);
		assertTrue(log.contains("Recipe parse summary: ok=9 fail=1 total=10"), log);
		assertTrue(log.contains("PARSE OK advancement id=ralsaren:recipes/lapis/lapis_tools_and_armor (displayPresent=false)"), log);
		assertTrue(log.contains("PARSE FAIL advancement resource=ralsaren:advancement/bad.json error=java.lang.IllegalStateException: No key criteria"), log);
		assertTrue(log.contains("Advancement parse summary: ok=1 fail=1 total=2"), log);
	}

	private static void write(Path file, String json) throws Exception {
		// The pack folders don't exist yet, so the parent directories are created first.
		Files.createDirectories(file.getParent());
		Files.writeString(file, json);
	}
}
