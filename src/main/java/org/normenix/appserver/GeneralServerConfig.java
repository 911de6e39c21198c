/*
 * Contract for the server's pluggable configuration class. GeneralServer calls correct and then
 * check on a fresh instance, and replaces its runtime components config with the one the
 * components manager builds.
 */
package org.normenix.appserver;

import org.normenix.component.DynamicComponentRuntimesConfig;

/**
 * 通用服务器配置类
 *
 */
public  interface  GeneralServerConfig {
	

	public   void check()throws ConfigError ;
	public void licenseCheck();
	public String getServerFullName();
	public String getWelcomeInfo();
	public void correct();
	public boolean isShowConsole();
	
	public int getShutdownPort();
	
	public String getServerHome();
	public DynamicComponentRuntimesConfig getComponentRuntimesConfig();
	public void setComponentRuntimesConfig(
			DynamicComponentRuntimesConfig componetRuntimesConfig);
}
