// Stand-in for Fabric Loader (the host), not the real thing: the least Mixin service that weaves
// the mod's mixins without Fabric Loader.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.LoggerAdapterConsole;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

/** Mixin service: classes, resources and class bytes come from this class's own loader, untransformed. */
public class StubMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
	private final ClassLoader loader = StubMixinService.class.getClassLoader();
	private IConsumer<Phase> phaseConsumer;

	@Override public String getName() { return "ralsaren stand-in loader"; }
	@Override public boolean isValid() { return true; }
	@Override public IClassProvider getClassProvider() { return this; }
	@Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
	@Override public ITransformerProvider getTransformerProvider() { return null; }
	@Override public IClassTracker getClassTracker() { return null; }
	@Override public IMixinAuditTrail getAuditTrail() { return null; }
	@Override public Collection<String> getPlatformAgents() { return List.of(); }
	@Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
	@Override public InputStream getResourceAsStream(String name) { return loader.getResourceAsStream(name); }
	@Override protected ILogger createLogger(String name) { return new LoggerAdapterConsole(name); }

	/** Mixin hands over the consumer that moves it between phases; {@link #gotoPhase} uses it. */
	@Override
	public void wire(Phase phase, IConsumer<Phase> phaseConsumer) {
		super.wire(phase, phaseConsumer);
		this.phaseConsumer = phaseConsumer;
	}

	/** Moves Mixin to {@code phase} (configs are only selected in {@link Phase#DEFAULT}). */
	public void gotoPhase(Phase phase) {
		phaseConsumer.accept(phase);
	}

	/** The transformer factory Mixin offered to this service. */
	public IMixinTransformerFactory transformerFactory() {
		return getInternal(IMixinTransformerFactory.class);
	}

	// IClassProvider
	@Override public URL[] getClassPath() { return new URL[0]; }
	@Override public Class<?> findClass(String name) throws ClassNotFoundException { return Class.forName(name, true, loader); }
	@Override public Class<?> findClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, loader); }
	@Override public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, loader); }

	// IClassBytecodeProvider
	@Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, false, 0); }
	@Override public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException { return getClassNode(name, runTransformers, 0); }

	/**
	 * Ignores runTransformers and always reads the stored bytes with the given reader flags.
	 * Fabric Loader's own Mixin service can pass the class through its transformers when that flag
	 * is set.
	 */
	@Override
	public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
		try (InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class")) {
			if (in == null) throw new ClassNotFoundException(name);
			ClassNode node = new ClassNode();
			new ClassReader(in.readAllBytes()).accept(node, readerFlags);
			return node;
		}
	}
}
