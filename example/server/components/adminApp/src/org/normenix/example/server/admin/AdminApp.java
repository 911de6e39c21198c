package org.normenix.example.server.admin;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.normenix.component.Component;
import org.normenix.component.ComponetRuntimeContext;
import org.normenix.component.ComponetRuntimeException;
import org.normenix.example.server.AdminConfig;

/**
 * A semiopen component whose classes are in components/adminApp/private_classes; each reload
 * loads it through a new loader, which its log shows.
 */
public class AdminApp extends Component<AdminConfig> {
	static Log log = LogFactory.getLog(AdminApp.class);

	public void start(ComponetRuntimeContext ctx) throws ComponetRuntimeException {
		log.info("adminApp started, title: " + getRuntimeConfig().title + ", class loaded by " + AdminApp.class.getClassLoader()
				+ ", depends on " + getDependencies().keySet());
	}

	public void restart(ComponetRuntimeContext ctx) throws ComponetRuntimeException {
		stop(ctx);
		start(ctx);
	}

	public void stop(ComponetRuntimeContext ctx) throws ComponetRuntimeException {
		log.info("adminApp stopped");
	}
}
