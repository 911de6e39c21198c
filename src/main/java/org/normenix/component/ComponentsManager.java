/*
 * Builds and holds the components described in a definition config file, each loaded through a
 * class loader chosen by its type. Open components use the shared loader. Semiopen ones get a
 * private loader whose parent is the shared loader. Close ones get a private loader whose parent
 * is the thread's context loader. load creates the loaders, instantiates components in file order,
 * wires dependencies by name, registers config classes with DynamicComponentRuntimesConfig and
 * then gives each component its runtime config. reloadComponet swaps one component for a freshly
 * loaded one in place, while reload discards all components and runs load again.
 */
package org.normenix.component;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import java.util.jar.JarFile;

import javax.naming.Binding;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.naming.resources.FileDirContext;
import org.apache.naming.resources.Resource;
import org.normenix.component.cfg.AllComponentConfig;
import org.normenix.component.cfg.LibrarySet;
import org.normenix.component.cfg.SingleComponentConfig;
import org.normenix.util.ConfigObject;

public class ComponentsManager {

	/**
	 * Kept in definition order; componetsMap indexes the same components by name, and the two must
	 * be updated together.
	 */
	Vector<Component> componets = new Vector<Component>();

	HashMap<String, Component> componetsMap = new HashMap<String, Component>();

	/**
	 * Its constructor registers the context under the constructing thread's context loader, so
	 * getCurrentContext finds it from loaders below that one.
	 */
	ComponetRuntimeContext runtimeContext = new ComponetRuntimeContext(this);

	static Log log = LogFactory.getLog(ComponentsManager.class);

	File defcfg;
	String libroot = "";
	ComponetClassLoader sharedClassLoader;
	ClassLoader sysloader;
	DynamicComponentRuntimesConfig dyncfgset;
	String appHome;

	public ComponentsManager(String appHome, File defcfg,
			DynamicComponentRuntimesConfig dyncfgsetExample, ClassLoader sysloader)
			throws ComponetRuntimeException {
		this.defcfg = defcfg;
		// With a null loader the system class loader becomes the parent of the shared loader.
		this.sysloader = sysloader == null ? ClassLoader.getSystemClassLoader()
				: sysloader;

		this.dyncfgset = dyncfgsetExample;
		this.appHome = appHome;
		// Loading runs inside the constructor, so a bad definition file makes construction fail
		// with a fatal exception.
		load();
	}

	public Component reloadComponet(Component c)
			throws ComponetRuntimeException {
		try {
			SingleComponentConfig sc = c.getDefconfig();
			log.info("starting reload componet : ["+sc.name+"("+sc.description+")"+"]");
			Component rt = null;
			// An unknown type string makes valueOf throw, and the catch below turns that into a
			// fatal exception.
			ComponetType type = ComponetType.valueOf(sc.type);
			switch (type) {
			case open:
				// Open components have no loader of their own to replace, so the same instance is
				// returned unchanged.
				log.warn("can not reload component whose type is open");
				return c;

			case semiopen:
			case close:
				/**
				 * <p>每次都建立新的类加载器，所以把旧的组件重新加载成新的即可。</p>
				 */
				// The new component takes the old one's place, so that the list order stays.
				int index = this.componets.indexOf(c);
				this.componets.remove(c);
				this.componetsMap.remove(sc.name);
				// The new loader keeps the old parent, so a semiopen component stays under the
				// shared loader and a close one under its original parent.
				ComponetClassLoader newloader = new ComponetClassLoader(c.getLoader().getParent());
				ComponetClassLoader oldloader=c.getLoader();
				oldloader.stop();
				this.initLoader(newloader, sc.private_libraries);
				Class cls = newloader.loadClass(sc.className);
				rt = (Component) cls.newInstance();
				rt.setLoader(newloader);
				// The dependency string is a comma-separated list of names, and names are not
				// trimmed: "db,cache" looks up "db" and "cache", but "db, cache" looks up "
				// cache".
				if (sc.dependency != null) {
					String[] ds = sc.dependency.split(",");
					for (String d : ds) {
						Component dc = componetsMap.get(d);
						if (dc == null) {
							throw new ComponetRuntimeException(
									"the component : " + d + " not exsits",
									RuntimeExceptionType.fatal);
						}
						rt.getDependencies().put(d, dc);
                        /**
                         * 非共享类加载器需要依赖所依赖组件的类加载器
                         */
                        if(newloader!=this.sharedClassLoader)
                            newloader.getDependencyLoaders().add(dc.getLoader());
					}
				}
				rt.setConfigPoint(sc.config_point);
				rt.setDefconfig(sc);
				// Inserting at the old index keeps the start order; a component removed from
				// position 2 goes back to position 2.
				this.componets.add(index, rt);
				this.componetsMap.put(sc.name, rt);
				// Components depending on the old one use the new one and its loader.
				for (Component other : this.componets) {
					// Comparing by identity with the old instance finds exactly the components
					// wired to it.
					if (other.getDependencies().get(sc.name) == c) {
						other.getDependencies().put(sc.name, rt);
						Vector<ComponetClassLoader> dls = other.getLoader().getDependencyLoaders();
						// Replacing at the same position keeps the dependency loaders in their
						// search order.
						if (dls.contains(oldloader))
							dls.set(dls.indexOf(oldloader), newloader);
					}
				}
				// The old instance's runtime config is kept when its class is the one the new
				// loader loads.
				ConfigObject cfg = c.getRuntimeConfig();
				Class cfgcls = sc.config_point == null ? null : newloader.loadClass(sc.config_point.configObjectClass);
				// A config class that the new loader loads anew is read again from the runtime config
				// file as that class.
				if (cfgcls != null && cfg.getClass() != cfgcls) {
					// registerType updates the static type map, so the file read on the next line
					// builds this config point's entry with the newly loaded class.
					DynamicComponentRuntimesConfig.registerType(sc.config_point.name, cfgcls);
					// The whole runtime config file is read again into a new instance of the
					// manager's config class, and only this config point's entry is taken; the
					// manager's own dyncfgset is not replaced.
					cfg = ((DynamicComponentRuntimesConfig) ConfigObject.getInstance(dyncfgset.getClass(), dyncfgset.getCfgfile())).getDynamicConfigObject(sc.config_point.name);
				}
                rt.setRuntimeConfig(cfg);
				log.info("finished reload componet : ["+sc.name+"("+sc.description+")"+"]");
				break;
			default:
				return null;
			}

			return rt;
		} catch (Throwable e) {
			// Every failure, including a missing dependency, is rethrown as fatal with the message
			// "reloadComponet fail".
			throw new ComponetRuntimeException("reloadComponet fail", e,
					RuntimeExceptionType.fatal);
		}

	}

	/**
	 * Points the loader at libsRoot through a FileDirContext, then adds each .jar directly under
	 * the lib directory and adds the classes directory as a repository. The shared loader uses
	 * /lib and /classes, and private loaders use /private_lib and /private_classes. A null
	 * LibrarySet or null libsRoot leaves the loader with no repositories of its own.
	 */
	private void initLoader(ComponetClassLoader loader, LibrarySet ls) {
		if (ls != null && ls.libsRoot != null) {
			Hashtable env = new Hashtable();
			FileDirContext resources = new FileDirContext(env);
			resources.setDocBase(ls.libsRoot);
			loader.setResources(resources);
			{
				String libPath = loader == sharedClassLoader ? "/lib" : "/private_lib";
				loader.setJarPath(libPath);

				DirContext libDir = null;
				Object object;
				try {

					// A failed lookup, or a result that is not a directory, leaves libDir null and
					// skips the jar step.
					object = resources.lookup(libPath);
					if (object instanceof DirContext) {
						libDir = (DirContext) object;
					}
				} catch (NamingException e) {
				}

				if (libDir != null) {
					// The jars are opened from this absolute path under appHome, not through the
					// directory context.
					String absoluteLibPath = getAbsolutePath(libPath, ls);
					File destDir = null;

					if (absoluteLibPath != null) {
						destDir = new File(absoluteLibPath);
					}

					try {
						NamingEnumeration enumeration = resources.listBindings(libPath);
						while (enumeration.hasMoreElements()) {
							Binding binding = (Binding) enumeration
									.nextElement();
							String filename = libPath + "/"+binding.getName();
							if (!filename.endsWith(".jar"))
								continue;

							File destFile = new File(destDir, binding
									.getName());

							if (log.isDebugEnabled()) {
								log
										.debug("ComponetClassLoader.jarDeploy :"
												+ filename
												+ " --> "
												+ destFile
														.getAbsolutePath());
							}

							Resource jarResource = (Resource) binding
									.getObject();
							try {
								// A jar that cannot be opened is logged and skipped, and the
								// remaining jars are still added.
								JarFile jarFile = new JarFile(destFile);

								loader.addJar(filename, jarFile, destFile);
							} catch (Exception ex) {
								// Jar files that cannot be opened are skipped, with a warning
								log.warn("can not open jar " + destFile.getAbsolutePath(), ex);
							}
						}
					} catch (NamingException e) {
						// Silent catch: the lib directory may not be listable
					}
				}
			}
			{
				String classesPath = loader == sharedClassLoader ? "/classes"
						: "/private_classes";

				DirContext classes = null;

				Object object;
				try {

					object = resources.lookup(classesPath);

					if (object instanceof DirContext)
						classes = (DirContext) object;
				} catch (NamingException e) {
				}
				if (classes != null) {

					File classRepository = null;

					String absoluteClassesPath = getAbsolutePath(classesPath, ls);

					if (absoluteClassesPath != null) {

						classRepository = new File(absoluteClassesPath);

					}

					loader.addRepository(classesPath + "/",
							classRepository);
				}
			}
		}
	}

	/**
	 * Joins appHome, libsRoot and path, then turns the other platform's separator into the local
	 * one; on Unix, appHome "/app", libsRoot "comp\a" and path "/lib" give "/app/comp/a//lib".
	 */
	private String getAbsolutePath(String path, LibrarySet ls) {
		final char wc = java.io.File.separatorChar == '/' ? '\\' : '/';
		return (appHome + File.separator + ls.libsRoot + File.separator + path)
				.replace(wc, File.separatorChar);
	}

	private void load() throws ComponetRuntimeException {
		try {

			AllComponentConfig acfg = (AllComponentConfig) ConfigObject
					.getInstance(AllComponentConfig.class, defcfg);
			// The shared loader sits directly under the system loader given to the constructor.
			sharedClassLoader = new ComponetClassLoader(sysloader);
			initLoader(sharedClassLoader, acfg.shared_librarys);
			HashMap<String,Class> typeMap=new HashMap<String,Class>();
			// A component's dependencies are looked up in componetsMap while the list is built, so
			// each dependency must be defined earlier in the file.
			for (SingleComponentConfig sc : acfg.componet) {
				ComponetClassLoader loader = sharedClassLoader;
				log.info("loading componet : ["+sc.name+"("+sc.description+")"+"]");
				ComponetType type = ComponetType.valueOf(sc.type);
				// A null or blank class name is rejected before any loading.
				if (sc.className == null
						|| sc.className.trim().length() == 0) {
					throw new ComponetRuntimeException("the component : "
							+ sc.name + " not define className",
							RuntimeExceptionType.fatal);
				}

				Class cls = null;
				switch (type) {
				case open:
					cls = loader.loadClass(sc.className);
					break;

				case semiopen:
					loader = new ComponetClassLoader(sharedClassLoader);
					this.initLoader(loader, sc.private_libraries);
					cls = loader.loadClass(sc.className);
					break;
				case close:
					// A close loader's parent is the context loader, not the shared loader, so
					// parent delegation does not reach the shared libraries.
					loader = new ComponetClassLoader(Thread.currentThread().getContextClassLoader());
					this.initLoader(loader, sc.private_libraries);
					cls = loader.loadClass(sc.className);
					break;
				}
				Component c = (Component) cls.newInstance();
				c.setLoader(loader);
				if (sc.dependency != null) {
					String[] ds = sc.dependency.split(",");
					for (String d : ds) {
						Component dc = componetsMap.get(d);
						if (dc == null) {
							throw new ComponetRuntimeException(
									"the component : " + d + " not exsits",
									RuntimeExceptionType.fatal);
						}
						c.getDependencies().put(d, dc);
						/**
						 * 非共享类加载器按所依赖组件的类加载器进行依赖，符合装载器顺序。
						 */
						if(loader!=this.sharedClassLoader)
						  loader.getDependencyLoaders().add(dc.getLoader());
					}
				}
				c.setConfigPoint(sc.config_point);
				c.setDefconfig(sc);
				// The config class is loaded through the component's own loader, so the config
				// object's class matches the one the component sees.
				if (sc.config_point != null)
					typeMap.put(sc.config_point.name, loader.loadClass(sc.config_point.configObjectClass));
				this.componets.add(c);
				this.componetsMap.put(sc.name, c);
			}
			// The whole type map is replaced, which drops types registered by an earlier load.
			DynamicComponentRuntimesConfig.setTypeMap(typeMap);
			// The passed-in object supplies only the class and the file. It is replaced by a
			// freshly read instance, which keeps the file.
			File dyncfgfile = dyncfgset.getCfgfile();
			// The type map is installed before this read, so getDynamicType already answers with
			// the classes loaded above. The object passed in supplies only its class and file, and
			// the freshly read instance takes its place.
			dyncfgset= (DynamicComponentRuntimesConfig) ConfigObject.getInstance(dyncfgset.getClass(),dyncfgfile);
			dyncfgset.setCfgfile(dyncfgfile);
			for (Component cm : this.componets) {

				if (cm.getConfigPoint() != null) {
					ConfigObject cfg = dyncfgset
							.getDynamicConfigObject(cm.getConfigPoint().name);
					// Every declared config point needs an entry in the runtime file; a missing
					// one fails the whole load.
					if (cfg == null) {
						throw new ComponetRuntimeException(
								"can not find "
										+ cm.getConfigPoint().name
										+ " element in config file :"
										+ dyncfgset.getCfgfile()
												.getAbsolutePath(),
								RuntimeExceptionType.fatal);
					}
					cm.setRuntimeConfig(cfg);
				}

			}
		} catch (Throwable e) {
			// Any failure is rethrown as fatal with the original message and cause.
			throw new ComponetRuntimeException(e.getMessage(), e,
					RuntimeExceptionType.fatal);
		}
	}

	/**
	 * Drops all components, closes their loaders and rebuilds them from scratch with a new shared
	 * loader.
	 */
	public void reload() throws ComponetRuntimeException {
		try {
			// Every component's loader and the shared loader are stopped before the collections
			// are cleared, so load starts over with new loaders.
			for (Component component : componets) {
				component.getLoader().stop();
			}
			sharedClassLoader.stop();
		} catch (IOException e) {
			throw new ComponetRuntimeException("reload fail", e, RuntimeExceptionType.fatal);
		}
		this.componets.clear();
		this.componetsMap.clear();
		load();
	}

	public Vector<Component> getComponets() {
		return componets;
	}

	public void setComponets(Vector<Component> componets) {
		this.componets = componets;
	}

	public HashMap<String, Component> getComponetsMap() {
		return componetsMap;
	}

	public void setComponetsMap(HashMap<String, Component> componetsMap) {
		this.componetsMap = componetsMap;
	}

	public ComponetRuntimeContext getRuntimeContext() {
		return runtimeContext;
	}

	public void setRuntimeContext(ComponetRuntimeContext runtimeContext) {
		this.runtimeContext = runtimeContext;
	}

	public DynamicComponentRuntimesConfig getDyncfgset() {
		return dyncfgset;
	}

	public void setDyncfgset(DynamicComponentRuntimesConfig dyncfgset) {
		this.dyncfgset = dyncfgset;
	}

}
