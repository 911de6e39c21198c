/*
 * Boots the server: main calls start, which runs init once to load the configuration, build the
 * components manager, launch the shutdown listener and register every component with the kernel,
 * and then starts all components. After that it may start a console thread that takes shutdown and
 * reload commands, and it runs the license check. stop shuts the kernel down and exits the JVM.
 */
package org.normenix.appserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.normenix.component.ComponentsManager;
import org.normenix.component.ComponetLifeCyle;
import org.normenix.component.ComponetRuntimeContext;
import org.normenix.component.ComponetRuntimeException;
import org.normenix.component.RuntimeExceptionType;

/**
 * 通用服务器类,服务器程序的启动入口
 *
 */
public class GeneralServer implements ComponetLifeCyle {
	GeneralServerKernel kernal;
	GeneralServerConfig config = null;

	private ComponentsManager componetsManager ;
	private ComponetRuntimeContext componetRuntimeContext ;
	private boolean inited;
	static Log log ;
	static {
		// Points commons-logging at the project's own LogFactory before the first getLog call, so
		// the log comes from that factory.
		System.getProperties().setProperty(LogFactory.class.getName(),org.normenix.util.config.LogFactory.class.getName());
		log = LogFactory.getLog(GeneralServer.class);
	}
	/**
	 * Creates the config lazily from the class named in the system property. A missing property or
	 * a bad class becomes a fatal ConfigError, and correct runs before check on the new instance.
	 */
	public GeneralServerConfig getConfig() throws ConfigError {
		if(config==null){
			String cfg = System.getProperty("org.normenix.appserver.GeneralServerConfig");
			try {
				config = (GeneralServerConfig ) Class.forName(cfg).newInstance();
			} catch (Throwable e) {
				throw new ConfigError(e,RuntimeExceptionType.fatal);
			}
			config.correct();
			config.check();
		}
		return config;
	}
	public void init() throws ComponetRuntimeException {
		this.getConfig();		
		componetsManager  = new ComponentsManager(config.getServerHome(),new File(config.getServerHome()+File.separator+"conf"+File.separator+"comdef"+File.separator+"Components.xml"),
					config.getComponentRuntimesConfig(),ClassLoader.getSystemClassLoader());
		// Replaces the configured runtime config with the one the manager produced.
		config.setComponentRuntimesConfig(componetsManager.getDyncfgset());
		try {
			// If the shutdown port is busy, the process exits with status 0 before any component
			// is registered.
			CloseServer closeserver = new CloseServer(this);
			closeserver.start();	
		} catch (Throwable e) {
			e.printStackTrace();
			System.exit(0);
		}

		kernal = new GeneralServerKernel();
		kernal.registerAll(componetsManager);
		componetRuntimeContext = new ComponetRuntimeContext(componetsManager);
		componetRuntimeContext.setAppHome(config.getServerHome());
		inited = true;
		
	}
	BufferedReader in = new BufferedReader(new InputStreamReader(System.in)) ;
	public void startConsole(final long start){
		final GeneralServer server = this;
		Thread console = new Thread(){
			public void run(){
				try {
					Thread.sleep(200);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				log.info("you can input shutdown to shutdown server");
				while(true){
					try {
							String cmd = in.readLine();
						// readLine returns null at end of input, where the console stops reading.
						if(cmd==null)
							break;
						if(cmd.equalsIgnoreCase("shutdown")){
							server.stop(null);
						}else{
							// Splits on runs of whitespace: reload alone restarts adminApp, reload
							// all reloads every component, and reload X reloads component X; other
							// words are ignored.
							String[] reqs = cmd.split("(\\p{Space})+");
								if(reqs[0].equalsIgnoreCase("reload")){
										if(reqs.length<2){
												kernal.restart("adminApp",componetRuntimeContext);
											}
											else if(reqs[1].equalsIgnoreCase("all")){
												kernal.reloadAll(componetRuntimeContext);
											}else{
												kernal.reload(reqs[1],componetRuntimeContext);
											}
								}
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		};
		// The console reads on its own thread, so start goes on to licenseCheck.
		console.start();
		
	}

	/**
	 * Startup time is logged in whole seconds by integer division, so 1900 ms logs as 1.
	 */
	public void start( ComponetRuntimeContext ctx) throws ComponetRuntimeException {
		long start = System.currentTimeMillis();
		if(!inited)
			init();
		componetRuntimeContext.setParent(ctx);
		kernal.startAll(componetRuntimeContext);

		long end = System.currentTimeMillis();
		log.info(config.getServerFullName()+"startup  complete, cost  "+(end-start)/1000+" seconds");
		
		log.info(config.getWelcomeInfo());
		if(config.isShowConsole())
			startConsole(start);
		
		config.licenseCheck();
	}

	public void restart( ComponetRuntimeContext ctx) throws ComponetRuntimeException {
		

	}
	/**
	 * Ends in System.exit, so callers such as the console or the close listener never continue
	 * past it.
	 */
	public void stop( ComponetRuntimeContext ctx) throws ComponetRuntimeException {
		log.info("stopping "+config.getServerFullName()+" now");
		kernal.shutdown(componetRuntimeContext);
		log.info("server stopped");
		System.exit(0);
	}

	public static void main(String[] args) {
		try {
			new GeneralServer().start(null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	

}
