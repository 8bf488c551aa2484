// Stand-in for Fabric Loader (the host), not the real thing: a small Knot, the class loader that weaves.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Child-first for classes the parent finds in a directory (target/classes, target/test-classes):
 * their bytes go through the Mixin transformer. Classes the parent cannot find at all are asked of
 * the transformer (classes Mixin generates). Classes from jars and this boot package go to the parent.
 */
public class WeavingClassLoader extends ClassLoader {
	static { registerAsParallelCapable(); }

	private static final String BOOT_PACKAGE = WeavingClassLoader.class.getPackageName() + ".";
	private final IMixinTransformer transformer;
	private final Map<String, ProtectionDomain> domains = new ConcurrentHashMap<>();

	WeavingClassLoader(ClassLoader parent, IMixinTransformer transformer) {
		super("ralsaren-weaving", parent);
		this.transformer = transformer;
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		synchronized (getClassLoadingLock(name)) {
			Class<?> c = findLoadedClass(name);
			if (c == null) c = name.startsWith(BOOT_PACKAGE) || name.startsWith("java.") ? null : weave(name);
			if (c == null) c = getParent().loadClass(name);
			if (resolve) resolveClass(c);
			return c;
		}
	}

	/** Defines {@code name} woven, or returns null when it is the parent's to load. */
	private Class<?> weave(String name) throws ClassNotFoundException {
		String path = name.replace('.', '/') + ".class";
		URL url = getParent().getResource(path);
		if (url == null) {
			byte[] generated = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name);
			return generated == null ? null : defineClass(name, generated, 0, generated.length);
		}
		if (!"file".equals(url.getProtocol())) return null;
		byte[] bytes;
		try (InputStream in = url.openStream()) {
			bytes = in.readAllBytes();
		} catch (IOException e) {
			throw new ClassNotFoundException(name, e);
		}
		bytes = transformer.transformClassBytes(name, name, bytes);
		String s = url.toString();
		ProtectionDomain domain = domains.computeIfAbsent(s.substring(0, s.length() - path.length()), this::domain);
		return defineClass(name, bytes, 0, bytes.length, domain);
	}

	private ProtectionDomain domain(String directory) {
		try {
			return new ProtectionDomain(new CodeSource(new URL(directory), (Certificate[]) null), null, this, null);
		} catch (MalformedURLException e) {
			throw new IllegalStateException(directory, e);
		}
	}
}
