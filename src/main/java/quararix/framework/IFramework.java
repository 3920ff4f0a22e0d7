/*
 * Declares the central framework object: its configuration, named modules, servlet context, RMI
 * module and client services, shutdown hooks and exception handler, product edition checks,
 * version information and session cookie name, plus read-write flags for activation, the upgrade
 * stages and cluster limits, and the activate and reactivate calls.
 */
package quararix.framework;

import java.util.Map;

import quararix.framework.rmi.ClientService;
import quararix.framework.rmi.IRMIModule;
import quararix.util.ProductEdition;

public interface IFramework {
	IFrameworkConfiguration getFrameworkConfiguraion();
	IFrameworkConfiguration getFrameworkConfiguration();
	Map<String, IModule> getModules();
	Object getServletContext();
	IModule getModule(String name);
	void reactivate();
	boolean isServerStartupSucceed();
	ProductEdition getProductEdition();
	boolean isInsightEdition();
	boolean isEagleEdition();
	boolean isSpreadsheetEdition();
	boolean isMiningEdition();
	boolean isActived();
	void setActived(boolean isActived);
	boolean isNeedUpgrade();
	void setNeedUpgrade(boolean isNeedUpgrade);
	void setNeedPreUpgrade(boolean isNeedPreUpgrade);
	boolean isClusterExceed();
	void setClusterExceed(boolean isClusterExceed);
	ClientService getClientService(String className);
	StringBuilder getVersionInfo();
	String getSessionCookieName();
	IRMIModule getRMIModule();
	boolean isFirstUpgrade();
	boolean isNeedPreUpgrade();

	void activate();
	Map<String, IShutdownHook> getShutdownHooks();
	IServerExceptionHandler getExceptionHandler();
	boolean isDoPostUpgrade();
	void setDoPostUpgrade(boolean isDoPostUpgrade);
	void setFirstUpgrade(boolean firstUpgrade);
}
