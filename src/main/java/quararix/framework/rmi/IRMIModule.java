/*
 * Declares a module registry that maps names to ClientService wrappers and IModule instances,
 * holds transaction and request listeners, exposes commit, rollback and request start and end
 * hooks, reloads its services and creates an IRMIServlet.
 */
package quararix.framework.rmi;

import java.util.List;
import java.util.Map;

import quararix.framework.IModule;
import quararix.framework.IRequestListener;
import quararix.framework.ITransactionListener;

public interface IRMIModule {
	Map<String, ClientService> getServices();

	ClientService getService(String name);

	Map<String, IModule> getModules();

	void setModules(Map<String, IModule> modules);

	List<ITransactionListener> getTransactionListeners();

	void setTransactionListeners(List<ITransactionListener> transactionListeners);
	
	public void doCommit();

	public void doRollback();

	void doStartRequest(Object request);

	void doEndRequest(Object request);

	List<IRequestListener> getRequestListeners();

	void setRequestListeners(List<IRequestListener> requestListeners);

	void reloadClientServices();

	IRMIServlet createRMIServlet();

}
