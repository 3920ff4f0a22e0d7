/*
 * Opens parameter panels as a process-wide singleton, stores each in session state under the
 * panel's client id, and forwards value calls for a client id to that panel. The DAO and state
 * modules are injected through setters, and registerProvider maps parameter types to provider
 * classes. The state module must be set before any panel is opened or looked up. Many lookup and
 * search operations are not supported here and throw UnsupportedOperationException.
 */
package quararix.param;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import quararix.QuararixException;
import quararix.repository.IDAOModule;
import quararix.state.IStateModule;

/**
 * The parameter panels of the session, each kept under its client id (ParameterPanelService).
 */
public final class ParameterPanelService implements IParameterPanelService {
	private static final ParameterPanelService INSTANCE = new ParameterPanelService();

	/**
	 * A later registration for the same type replaces the earlier one. The plain HashMap is handed
	 * out as is by getProviderClassMap.
	 */
	private final Map<ParamType, Class<? extends IParamValueProvider>> providers = new HashMap<ParamType, Class<? extends IParamValueProvider>>();
	/**
	 * The module is held so getDaoModule can return it.
	 */
	private IDAOModule daoModule;
	private IStateModule stateModule;

	private ParameterPanelService() {
	}

	public static ParameterPanelService getInstance() {
		return INSTANCE;
	}

	public void setDaoModule(IDAOModule daoModule) {
		this.daoModule = daoModule;
	}

	public void setStateModule(IStateModule stateModule) {
		this.stateModule = stateModule;
	}

	public void registerProvider(ParamType paramType, Class<? extends IParamValueProvider> clazz) {
		providers.put(paramType, clazz);
	}

	/**
	 * A new panel, kept in the session under its client id.
	 */
	public IParameterPanel openParameterPanel() {
		// The panel's client id becomes its session key, which is how getParameterPanel finds it
		// later.
		ParameterPanel panel = new ParameterPanel(stateModule);
		stateModule.setSessionAttribute(panel.getClientId(), panel);
		return panel;
	}

	public ArrayList<ArrayList<String>> getParamChildValue(String clientId, String id, String value, String parentDisplayValue) {
		// Throws UnsupportedOperationException with the method name as its message.
		throw new UnsupportedOperationException("getParamChildValue");
	}

	public String getParamAllChildrenValue(String clientId, String id, String value, String parentDisplayValue) {
		throw new UnsupportedOperationException("getParamAllChildrenValue");
	}

	public ArrayList<ArrayList<String>> getParamRootValue(String clientId, String name) {
		throw new UnsupportedOperationException("getParamRootValue");
	}

	public ArrayList<String> getParamDefaultValue(String clientId, String paramName) {
		// Like the other forwarding methods, this fails with PARAM_PANEL_CLIENT_ID_ERROR before
		// reaching a panel when the client id is unknown.
		return getParameterPanel(clientId).getParamDefaultValue(paramName);
	}

	public ArrayList<ArrayList<String>> getParamStandbyValue(String clientId, String name) {
		return getParameterPanel(clientId).getParamStandbyValue(name);
	}

	public boolean setParamValue(String clientId, String name, String value, String displayValue) {
		// Returns whatever the panel reports for the assignment.
		return getParameterPanel(clientId).setParameterValue(name, value, displayValue);
	}

	/**
	 * @throws QuararixException PARAM_PANEL_CLIENT_ID_ERROR when the session has no such panel
	 */
	public IParameterPanel getParameterPanel(String clientId) {
		// A null client id is rejected without reading the session. A session value of another
		// type under that key is rejected like a missing one.
		Object panel = clientId == null ? null : stateModule.getSessionAttribute(clientId);
		if (!(panel instanceof IParameterPanel)) {
			// The client id, possibly null, goes into the error detail.
			throw new QuararixException(ParamErrorCode.PARAM_PANEL_CLIENT_ID_ERROR).setDetail(clientId);
		}
		return (IParameterPanel) panel;
	}

	public ArrayList<ArrayList<String>> searchOlapParamValue(String clientId, String paramId, Object condition, int start, int count) {
		throw new UnsupportedOperationException("searchOlapParamValue");
	}

	public String[] getParameterValue(String clientId, String paramName) {
		throw new UnsupportedOperationException("getParameterValue");
	}

	public List<String> getRelatedOutputParameterIdList(String clientId, String id) {
		throw new UnsupportedOperationException("getRelatedOutputParameterIdList");
	}

	public ArrayList<ArrayList<String>> getParamChildValueWS(String clientId, String paramName, String parentCode, String parentName) {
		throw new UnsupportedOperationException("getParamChildValueWS");
	}

	public List<List<String>> getOlapParamMemberChildren(String clientId, String name, String cubeName, String memberUniqueName, int start, int count) {
		throw new UnsupportedOperationException("getOlapParamMemberChildren");
	}

	public List<List<String>> getOlapParamHierarchyRootMembers(String clientId, String name, String cubeName, String hierarchyUniqueName, int start, int count) {
		throw new UnsupportedOperationException("getOlapParamHierarchyRootMembers");
	}

	public List<List<String>> getOlapParamLevelMembers(String clientId, String name, String cubeName, String levelUniqueName, int start, int count) {
		throw new UnsupportedOperationException("getOlapParamLevelMembers");
	}

	public List<IParameter> getSortOutputParameterList(String clientId) {
		throw new UnsupportedOperationException("getSortOutputParameterList");
	}

	public Map<ParamType, Class<? extends IParamValueProvider>> getProviderClassMap() {
		// Returns the live map rather than a copy, so later registrations show through and callers
		// can change it.
		return providers;
	}

	public IDAOModule getDaoModule() {
		return daoModule;
	}

	public IStateModule getStateModule() {
		return stateModule;
	}

	public String getUserParamInfo(String paramName) {
		// Unsupported like the other lookups; the exception message names the method.
		throw new UnsupportedOperationException("getUserParamInfo");
	}

	public String formatDateValue(String value, String sourceFormat, String targetFormat) {
		throw new UnsupportedOperationException("formatDateValue");
	}
}
