/*
 * Asks a server running on this machine to shut down by writing close to its shutdown port. The
 * port comes from the configuration class named by a system property, after correct() runs and
 * after the components manager replaces its runtime config.
 */
package org.normenix.appserver;

import java.io.File;
import java.net.Socket;

import org.normenix.component.ComponentsManager;

public class CloseClient {
	

	public static void main(String args[]){
		try{
		String cfg = System.getProperty("org.normenix.appserver.GeneralServerConfig");
		GeneralServerConfig config =(GeneralServerConfig ) Class.forName(cfg).newInstance();
		config.correct();
		ComponentsManager componetsManager  = new ComponentsManager(config.getServerHome(),new File(config.getServerHome()+File.separator+"conf"+File.separator+"comdef"+File.separator+"Components.xml"),
				config.getComponentRuntimesConfig(),ClassLoader.getSystemClassLoader());
		config.setComponentRuntimesConfig(componetsManager.getDyncfgset());

		// Throws, and only prints the trace, if nothing listens on that loopback port.
		Socket socket =new Socket("127.0.0.1",config.getShutdownPort());
			System.out.println("shutting down server now");
			socket.getOutputStream().write("close".getBytes());
			socket.getOutputStream().close();
			socket.close();
			System.out.println("sended shutdown msg to server already!");

		}
		catch(Throwable e){
			e.printStackTrace();
		}
	}
}
