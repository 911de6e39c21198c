/*
 * Component that logs its configured greeting on start and a plain note on stop; restart is stop
 * then start, so one restart logs both lines in that order.
 */
package org.normenix.example.server;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.normenix.component.Component;
import org.normenix.component.ComponetRuntimeContext;
import org.normenix.component.ComponetRuntimeException;

/**
 * An open component: loaded through the shared loader from the server's class path.
 */
public class Greeter extends Component<GreeterConfig> {
	static Log log = LogFactory.getLog(Greeter.class);

	public void start(ComponetRuntimeContext ctx) throws ComponetRuntimeException {
		log.info("greeter started, greeting: " + getRuntimeConfig().greeting);
	}

	public void restart(ComponetRuntimeContext ctx) throws ComponetRuntimeException {
		// start calls getRuntimeConfig() again, so the greeting logged is whatever the config
		// object holds at restart time.
		stop(ctx);
		start(ctx);
	}

	public void stop(ComponetRuntimeContext ctx) throws ComponetRuntimeException {
		log.info("greeter stopped");
	}
}
