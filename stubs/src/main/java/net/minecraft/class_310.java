/* Stand-in for the host (Minecraft 1.21.5): MinecraftClient, the integrated client of one server player. */
package net.minecraft;

public final class class_310 {
	private static final class_310 INSTANCE = new class_310();
	public class_1937 field_1687;
	public class_1657 field_1724;
	public class_636 field_1761;
	public class_465<?> field_1755;
	public final class_327 field_1772 = new class_327();
	private final class_5599 models = new class_5599();
	private final class_4599 buffers = new class_4599();
	private class_3222 serverPlayer;

	private class_310() {}

	public static class_310 method_1551() { return INSTANCE; }

	public class_5599 method_31974() { return models; }

	public class_4599 method_22940() { return buffers; }

	/** Joins the integrated server as the given player: a client world with the server's registries and a client player. */
	public void connect(class_3222 player) {
		serverPlayer = player;
		field_1687 = new class_1937(true, player.method_37908().method_30349(), null);
		field_1724 = new class_1657(field_1687, player.method_5477().getString(), player.method_5667());
		syncPlayerState();
		field_1761 = new class_636(player);
		field_1755 = null;
	}

	/** The server opened a menu for this client's player: build the client copy from its type and open its screen. */
	void openClientCopy(class_3222 player, class_1703 handler, class_2561 title) {
		if (player != serverPlayer || handler.getType() == null) return;
		class_1703 copy = handler.getType().create(handler.field_7763, field_1724.method_31548());
		handler.clientCopy = copy;
		field_1724.field_7512 = copy;
		field_1755 = class_3929.open(handler.getType(), copy, this, title);
	}

	/** The server player's levels and game mode reach the client player. */
	void syncPlayerState() {
		if (serverPlayer == null) return;
		field_1724.field_7520 = serverPlayer.field_7520;
		field_1724.method_31549().field_7477 = serverPlayer.method_31549().field_7477;
	}

	void onServerClosed(class_3222 player) {
		if (player != serverPlayer) return;
		field_1724.field_7512 = null;
		field_1755 = null;
	}

	/** The client closes its screen, which closes the menu on the server. */
	public void closeHandledScreen() {
		if (serverPlayer != null) serverPlayer.closeHandledScreen();
	}
}
