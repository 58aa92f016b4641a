// Stand-in for Fabric Loader's Knot class loader: started as the JVM's system class loader, it
// defines the game's, the stand-in's and the mod's classes itself, passing each class's bytes
// through the Mixin transformer once Mixin has handed one over.
package net.fabricmc.loader.launch;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.Enumeration;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class KnotClassLoader extends ClassLoader {
    static {
        ClassLoader.registerAsParallelCapable();
    }

    /** Set by the Mixin service (defined by this loader, so it needs public access) when Mixin offers its transformer. */
    public static volatile IMixinTransformer transformer;

    private final URLClassLoader classPath;
    private final ClassLoader platform = ClassLoader.getPlatformClassLoader();

    /** The JVM calls this with the application class loader when named as the system class loader. */
    public KnotClassLoader(ClassLoader parent) {
        super(parent);
        this.classPath = new URLClassLoader(classPathUrls(), null);
    }

    static URL[] classPathUrls() {
        String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
        URL[] urls = new URL[entries.length];
        for (int i = 0; i < entries.length; i++) {
            try {
                urls[i] = new File(entries[i]).toURI().toURL();
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
        }
        return urls;
    }

    URL[] getUrls() {
        return classPath.getURLs();
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                // The loader itself and the Mixin library it calls stay with the class loader that
                // made the loader, so there is one copy of each.
                if (name.equals(KnotClassLoader.class.getName()) || name.startsWith("org.spongepowered.")
                        || name.startsWith("org.objectweb.")) {
                    return getParent().loadClass(name);
                }
                byte[] bytes = classBytes(name);
                if (bytes == null) {
                    return platform.loadClass(name);
                }
                IMixinTransformer t = transformer;
                if (t != null) {
                    bytes = t.transformClassBytes(name, name, bytes);
                }
                c = defineClass(name, bytes, 0, bytes.length, protectionDomain(name));
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    /** The class's bytes as on the class path, or null for the JDK's own classes. */
    byte[] classBytes(String name) throws ClassNotFoundException {
        // findResource looks at the class path alone, never at the JDK's modules.
        URL url = classPath.findResource(name.replace('.', '/') + ".class");
        if (url == null) {
            return null;
        }
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    private ProtectionDomain protectionDomain(String name) {
        URL url = classPath.findResource(name.replace('.', '/') + ".class");
        return new ProtectionDomain(new CodeSource(url, (Certificate[]) null), null, this, null);
    }

    @Override
    public URL getResource(String name) {
        URL url = classPath.getResource(name);
        return url != null ? url : platform.getResource(name);
    }

    @Override
    public Enumeration<URL> getResources(String name) throws IOException {
        return classPath.getResources(name);
    }

    @Override
    public InputStream getResourceAsStream(String name) {
        InputStream in = classPath.getResourceAsStream(name);
        return in != null ? in : platform.getResourceAsStream(name);
    }

    // Needed by the JDK when it is the system class loader and an agent or the launcher appends.
    void appendToClassPathForInstrumentation(String path) {
        throw new UnsupportedOperationException(path);
    }
}
