/*
 * Keeps one shared registry of the program's modules by name, and offers as client services those
 * whose class directly implements an interface annotated with RemoteInterface. setModules must run
 * first, because the request steps look up the entries "StateModule" and "DAOModule" in the same
 * map. A request then goes doStartRequest, then doCommit or doRollback, then doEndRequest. Each
 * step only delegates to those two modules: the request is bound in the state module before the
 * repository transaction starts, and the session is closed before the request is unbound.
 */
package quararix.framework.rmi;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import quararix.framework.IModule;
import quararix.framework.IRequestListener;
import quararix.framework.ITransactionListener;
import quararix.framework.RemoteInterface;
import quararix.repository.IDAOModule;
import quararix.state.IStateModule;

/**
 * The services that clients call: each module whose interface is a {@link RemoteInterface}, under
 * its name. A request runs with the state module's request binding and one repository transaction.
 */
public final class RMIModule implements IRMIModule {
	/**
	 * The only instance; the constructor is private, so all callers share this registry.
	 */
	private static final RMIModule INSTANCE = new RMIModule();

	/**
	 * Both maps stay empty until setModules runs, so getService returns null for every name before
	 * then.
	 */
	private Map<String, IModule> modules = Collections.emptyMap();
	private Map<String, ClientService> services = Collections.emptyMap();

	private RMIModule() {
	}

	public static RMIModule getInstance() {
		return INSTANCE;
	}

	public Map<String, ClientService> getServices() {
		throw new UnsupportedOperationException("getServices");
	}

	public ClientService getService(String name) {
		return services.get(name);
	}

	public Map<String, IModule> getModules() {
		throw new UnsupportedOperationException("getModules");
	}

	public void setModules(Map<String, IModule> modules) {
		Map<String, ClientService> remote = new HashMap<String, ClientService>();
		for (Map.Entry<String, IModule> entry : modules.entrySet()) {
			// getInterfaces lists only the interfaces the module's own class declares, not those
			// of its superclasses. A module with two annotated interfaces is put twice under the
			// same key, and the later ClientService replaces the first.
			for (Class<?> type : entry.getValue().getClass().getInterfaces()) {
				if (type.isAnnotationPresent(RemoteInterface.class)) {
					remote.put(entry.getKey(), new ClientService(entry.getValue()));
				}
			}
		}
		this.modules = modules;
		this.services = remote;
	}

	private IStateModule getStateModule() {
		return (IStateModule) modules.get("StateModule");
	}

	private IDAOModule getDaoModule() {
		return (IDAOModule) modules.get("DAOModule");
	}

	public void doStartRequest(Object request) {
		getStateModule().doStartRequest(request);
		getDaoModule().doStart();
	}

	public void doCommit() {
		getDaoModule().doCommit();
	}

	public void doRollback() {
		getDaoModule().doRollback();
	}

	/**
	 * Closes the request's repository session and unbinds the request; a second call does nothing
	 * more.
	 */
	public void doEndRequest(Object request) {
		// The finally unbinds the request even when closing the session throws.
		try {
			getDaoModule().closeSession();
		} finally {
			getStateModule().doEndRequest(request);
		}
	}

	public List<ITransactionListener> getTransactionListeners() {
		throw new UnsupportedOperationException("getTransactionListeners");
	}

	public void setTransactionListeners(List<ITransactionListener> transactionListeners) {
		throw new UnsupportedOperationException("setTransactionListeners");
	}

	public List<IRequestListener> getRequestListeners() {
		throw new UnsupportedOperationException("getRequestListeners");
	}

	public void setRequestListeners(List<IRequestListener> requestListeners) {
		throw new UnsupportedOperationException("setRequestListeners");
	}

	public void reloadClientServices() {
		throw new UnsupportedOperationException("reloadClientServices");
	}

	public IRMIServlet createRMIServlet() {
		return new RMIServlet();
	}
}
