/* Stand-in for the host (Minecraft 1.21.5): DrawContext; records each draw so a run can print what the screen shows. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Draws are recorded, not rendered: the layer, UVs, texture size and shadow flag are ignored.
 * Every tooltip line is recorded at the same point, whereas vanilla stacks the lines.
 */
public class class_332 {
	/** One recorded draw: kind (texture, text, tooltip, item), what, where, size, colour and font. */
	public record Draw(String kind, String what, int x, int y, int width, int height, int color, String font) {
		@Override public String toString() {
			return kind + " " + what + " @" + x + "," + y + (width > 0 ? " " + width + "x" + height : "")
					+ (kind.equals("text") ? String.format(" #%08X%s", color, font == null ? "" : " font=" + font) : "");
		}
	}

	public final List<Draw> draws = new ArrayList<>();
	private final class_4587 matrices = new class_4587();

	public void method_25290(Function<class_2960, class_1921> layer, class_2960 texture, int x, int y, float u, float v,
			int width, int height, int textureWidth, int textureHeight) {
		draws.add(new Draw("texture", texture.toString(), x, y, width, height, 0, null));
	}

	public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
		class_2960 font = text.getStyle().getFont();
		draws.add(new Draw("text", text.getString(), x, y, 0, 0, color, font == null ? null : font.toString()));
		return x + renderer.getWidth(text.getString());
	}

	public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
		return method_51439(renderer, class_2561.method_43470(text), x, y, color, shadow);
	}

	public void method_51434(class_327 renderer, List<class_2561> lines, int x, int y) {
		for (class_2561 line : lines) draws.add(new Draw("tooltip", line.getString(), x, y, 0, 0, 0, null));
	}

	public void drawItem(class_1799 stack, int x, int y) {
		draws.add(new Draw("item", stack.toString(), x, y, 16, 16, 0, null));
	}

	public class_4587 method_51448() { return matrices; }
}
