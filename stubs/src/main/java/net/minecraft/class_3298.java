/* Stand-in for the host (Minecraft 1.21.5): Resource, a file of one pack. */
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public final class class_3298 {
	private final String packId;
	private final Path file;

	public class_3298(String packId, Path file) {
		this.packId = packId;
		this.file = file;
	}

	public InputStream method_14482() throws IOException { return Files.newInputStream(file); }

	public String method_14480() { return packId; }
}
