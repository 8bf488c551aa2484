// Stand-in for Fabric Loader (the host), not the real thing: makes weaving failures stop the start.
package net.fabricmc.loader.impl.launch;

import org.spongepowered.asm.mixin.extensibility.IMixinConfig;
import org.spongepowered.asm.mixin.extensibility.IMixinErrorHandler;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/** A mixin that fails to prepare or apply is an error, not a warning that drops it silently. */
public class LoudMixinErrorHandler implements IMixinErrorHandler {
	@Override
	public ErrorAction onPrepareError(IMixinConfig config, Throwable th, IMixinInfo mixin, ErrorAction action) {
		return ErrorAction.ERROR;
	}

	@Override
	public ErrorAction onApplyError(String targetClassName, Throwable th, IMixinInfo mixin, ErrorAction action) {
		return ErrorAction.ERROR;
	}
}
