package org.normenix.component;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;
import java.util.jar.JarFile;

import javax.naming.directory.DirContext;

/**
 * Class loader of a component. A class is looked up in the loader's own classes and jars first,
 * then in the loaders of the components it depends on, then in the parent; java.* always comes
 * from the parent. So a component reloaded through a new loader gets its own classes anew.
 */
public class ComponetClassLoader extends URLClassLoader {
	private Vector<ComponetClassLoader> dependencyLoaders = new Vector<ComponetClassLoader>();
	private Vector<JarFile> jarFiles = new Vector<JarFile>();
	private DirContext resources;
	private String jarPath;

	public ComponetClassLoader(ClassLoader parent) {
		super(new URL[0], parent);
	}

	/**
	 * The libraries root the repositories and jars were found in.
	 */
	public void setResources(DirContext resources) {
		this.resources = resources;
	}

	/**
	 * The path of the jar folder within the resources.
	 */
	public void setJarPath(String jarPath) {
		this.jarPath = jarPath;
	}

	/**
	 * Adds the jar at file; jarFile, opened by the caller, is closed by stop().
	 */
	public void addJar(String jar, JarFile jarFile, File file) throws IOException {
		jarFiles.add(jarFile);
		addURL(file.toURI().toURL());
	}

	/**
	 * Adds the classes folder file.
	 */
	public void addRepository(String repository, File file) {
		try {
			addURL(file.toURI().toURL());
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(repository, e);
		}
	}

	public Vector<ComponetClassLoader> getDependencyLoaders() {
		return dependencyLoaders;
	}

	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		synchronized (getClassLoadingLock(name)) {
			Class<?> c = findLoadedClass(name);
			if (c == null && !name.startsWith("java.")) {
				try {
					c = findClass(name);
				} catch (ClassNotFoundException e) {
				}
				for (int i = 0; c == null && i < dependencyLoaders.size(); i++) {
					try {
						c = dependencyLoaders.get(i).loadClass(name);
					} catch (ClassNotFoundException e) {
					}
				}
			}
			if (c == null)
				c = getParent().loadClass(name);
			if (resolve)
				resolveClass(c);
			return c;
		}
	}

	/**
	 * Closes the loader and its jars; classes it has already loaded stay usable.
	 */
	public void stop() throws IOException {
		for (JarFile jarFile : jarFiles)
			jarFile.close();
		close();
	}
}
