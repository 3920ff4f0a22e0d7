/*
 * Builds the server's module graph once: activate takes each module's singleton, hands it the
 * modules it depends on through setters, activates the export module and then the DAO module, and
 * publishes the modules by service name in a map given to the RMI module. The map and the actived
 * flag are the only state, and getModule reads that map, so it answers null for every name until
 * activate has finished. Most other members throw UnsupportedOperationException, so callers can
 * rely only on activate, isActived, getModule, the two configuration getters and getRMIModule.
 */
package quararix.framework;

import java.util.LinkedHashMap;
import java.util.Map;

import quararix.catalogtree.CatalogTreeModule;
import quararix.catalogtree.ResourceImporter;
import quararix.composite.CompositeModule;
import quararix.config.SystemConfigService;
import quararix.framework.rmi.ClientService;
import quararix.framework.rmi.IRMIModule;
import quararix.framework.rmi.RMIModule;
import quararix.freequery.client.combinedquery.CombinedQueryService;
import quararix.freequery.client.insight.InsightService;
import quararix.freequery.client.simplereport.ClientReportService;
import quararix.freequery.report.OltpParamValueProvider;
import quararix.message.MessageModule;
import quararix.module.export.ExportModule;
import quararix.module.export.service.OfflineExportService;
import quararix.officereport.OfficeReportModule;
import quararix.olap.OlapQueryService;
import quararix.olap.meta.OlapParamValueProvider;
import quararix.param.ParamType;
import quararix.param.ParameterPanelService;
import quararix.repository.DAOModule;
import quararix.repository.OperationLogModule;
import quararix.schedule.ScheduleSDK;
import quararix.spreadsheetreport.SpreadSheetReportModule;
import quararix.state.StateModule;
import quararix.timeconsuming.TimeConsumingModule;
import quararix.usermanager.UserManagerModule;
import quararix.util.CatalogElementType;
import quararix.util.ProductEdition;

/**
 * Creates the modules, wires them by their setters, opens the repository and publishes the modules
 * in the RMI module under their service names.
 */
public final class Framework implements IFramework {
	/**
	 * Eager singleton; with the constructor private, getInstance is the only way to reach it.
	 */
	private static final Framework INSTANCE = new Framework();

	/**
	 * Service name to module, filled only at the end of activate; LinkedHashMap keeps iteration in
	 * the order of the puts below.
	 */
	private final Map<String, IModule> modules = new LinkedHashMap<String, IModule>();
	/**
	 * Volatile so that isActived, which is not synchronized, sees on any thread the value that
	 * activate set.
	 */
	private volatile boolean actived;

	private Framework() {
	}

	public static Framework getInstance() {
		return INSTANCE;
	}

	/**
	 * Being synchronized together with the flag check, a second or concurrent call returns without
	 * wiring again. The flag is set only after every step has succeeded, so if a setter or an
	 * activation throws, a later call starts again from the first step.
	 */
	public synchronized void activate() {
		if (actived) {
			return;
		}
		StateModule stateModule = StateModule.getInstance();
		DAOModule daoModule = DAOModule.getInstance();
		UserManagerModule userManagerModule = UserManagerModule.getInstance();
		OperationLogModule operationLogModule = OperationLogModule.getInstance();
		// Wiring is by setter only, so a module must receive each module it uses here before any
		// of its methods that need them are called.
		daoModule.setFramework(this);
		userManagerModule.setDaoModule(daoModule);
		userManagerModule.setStateModule(stateModule);
		userManagerModule.setOperationLogModule(operationLogModule);
		operationLogModule.setDaoModule(daoModule);
		operationLogModule.setUserManagerModule(userManagerModule);
		CatalogTreeModule catalogTreeModule = CatalogTreeModule.getInstance();
		catalogTreeModule.setDaoModule(daoModule);
		catalogTreeModule.setUserManagerModule(userManagerModule);
		catalogTreeModule.setStateModule(stateModule);
		SystemConfigService systemConfigService = SystemConfigService.getInstance();
		systemConfigService.setDaoModule(daoModule);
		systemConfigService.setUserManagerModule(userManagerModule);
		systemConfigService.setStateModule(stateModule);
		CompositeModule compositeModule = CompositeModule.getInstance();
		compositeModule.setDaoModule(daoModule);
		compositeModule.setCatalogTree(catalogTreeModule);
		compositeModule.setSystemConfigService(systemConfigService);
		ParameterPanelService parameterPanelService = ParameterPanelService.getInstance();
		parameterPanelService.setDaoModule(daoModule);
		parameterPanelService.setStateModule(stateModule);
		// Each parameter type is mapped to the provider class that answers its values; OLTP and
		// OLAP are the only two registered here.
		parameterPanelService.registerProvider(ParamType.OLTP, OltpParamValueProvider.class);
		parameterPanelService.registerProvider(ParamType.OLAP, OlapParamValueProvider.class);
		TimeConsumingModule timeConsumingModule = TimeConsumingModule.getInstance();
		timeConsumingModule.setStateModule(stateModule);
		ClientReportService clientReportService = ClientReportService.getInstance();
		clientReportService.setCatalogTree(catalogTreeModule);
		clientReportService.setDaoModule(daoModule);
		clientReportService.setStateModule(stateModule);
		clientReportService.setParameterPanelService(parameterPanelService);
		clientReportService.setTimeConsumingModule(timeConsumingModule);
		CombinedQueryService combinedQueryService = CombinedQueryService.getInstance();
		combinedQueryService.setStateModule(stateModule);
		combinedQueryService.setParameterPanelService(parameterPanelService);
		combinedQueryService.setClientReportService(clientReportService);
		InsightService insightService = InsightService.getInstance();
		insightService.setCatalogTree(catalogTreeModule);
		insightService.setClientReportService(clientReportService);
		SpreadSheetReportModule spreadSheetReportModule = SpreadSheetReportModule.getInstance();
		spreadSheetReportModule.setClientReportService(clientReportService);
		OfficeReportModule officeReportModule = OfficeReportModule.getInstance();
		officeReportModule.setSpreadSheetReportModule(spreadSheetReportModule);
		OlapQueryService olapQueryService = OlapQueryService.getInstance();
		olapQueryService.setClientReportService(clientReportService);
		olapQueryService.setParameterPanelService(parameterPanelService);
		olapQueryService.setTimeConsumingModule(timeConsumingModule);
		// Registers an importer in the catalog tree for each of these ten element types; a type
		// left out of this array gets no importer from this method.
		for (CatalogElementType type : new CatalogElementType[] { CatalogElementType.DATASOURCE, CatalogElementType.SIMPLE_REPORT,
				CatalogElementType.COMBINED_QUERY, CatalogElementType.INSIGHT, CatalogElementType.BUSINESSVIEW,
				CatalogElementType.OLAP_REPORT, CatalogElementType.SPREADSHEET_REPORT, CatalogElementType.OFFICE_REPORT,
				CatalogElementType.TASK, CatalogElementType.SCHEDULE }) {
			// The type goes by its enum name, so CatalogElementType.INSIGHT is registered as the
			// string INSIGHT.
			ResourceImporter.register(catalogTreeModule, type.name());
		}
		ExportModule exportModule = ExportModule.getInstance();
		exportModule.setUserManagerModule(userManagerModule);
		exportModule.setSystemConfigService(systemConfigService);
		exportModule.setOperationLogModule(operationLogModule);
		exportModule.setCatalogTreeModule(catalogTreeModule);
		exportModule.setStateModule(stateModule);
		exportModule.setDaoModule(daoModule);
		MessageModule messageModule = MessageModule.getInstance();
		messageModule.setDaoModule(daoModule);
		messageModule.setStateModule(stateModule);
		exportModule.setMessageModule(messageModule);
		exportModule.setOfflineExportService(new OfflineExportService());
		// Runs only after all eight export setters above, including the message module and a new
		// offline export service, and before daoModule.activate below.
		exportModule.activate();
		ScheduleSDK scheduleSDK = ScheduleSDK.getInstance();
		scheduleSDK.setCatalogTree(catalogTreeModule);
		scheduleSDK.setDaoModule(daoModule);
		scheduleSDK.setStateModule(stateModule);
		// The DAO module is activated after every module that takes it has been wired.
		daoModule.activate();

		// These keys are the service names the RMI module publishes, and several differ from the
		// class names (UserService, CatalogService, CommonService); seventeen modules are put, and
		// the export module wired above gets no entry.
		modules.put("StateModule", stateModule);
		modules.put("DAOModule", daoModule);
		modules.put("UserService", userManagerModule);
		modules.put("OperationLogService", operationLogModule);
		modules.put("CatalogService", catalogTreeModule);
		modules.put("SystemConfigService", systemConfigService);
		modules.put("CommonService", compositeModule);
		modules.put("ParameterPanelService", parameterPanelService);
		modules.put("TimeConsumingModule", timeConsumingModule);
		modules.put("ClientReportService", clientReportService);
		modules.put("CombinedQueryService", combinedQueryService);
		modules.put("InsightService", insightService);
		modules.put("SpreadSheetReportModule", spreadSheetReportModule);
		modules.put("OfficeReportModule", officeReportModule);
		modules.put("OlapQueryService", olapQueryService);
		modules.put("ScheduleSDK", scheduleSDK);
		modules.put("MessageModule", messageModule);
		// The map is handed over after all puts and actived is set only after this, so a caller
		// that sees isActived true finds every entry in place.
		RMIModule.getInstance().setModules(modules);
		actived = true;
	}

	public boolean isActived() {
		return actived;
	}

	/**
	 * Activation state cannot be set from outside; it changes only through activate.
	 */
	public void setActived(boolean isActived) {
		throw new UnsupportedOperationException("setActived");
	}

	public IFrameworkConfiguration getFrameworkConfiguration() {
		return FrameworkConfiguration.getInstance();
	}

	/**
	 * Delegates to getFrameworkConfiguration, so both spellings answer the same configuration
	 * singleton.
	 */
	public IFrameworkConfiguration getFrameworkConfiguraion() {
		return getFrameworkConfiguration();
	}

	/**
	 * The map is not exposed as a whole; callers look up single modules through getModule.
	 */
	public Map<String, IModule> getModules() {
		throw new UnsupportedOperationException("getModules");
	}

	/**
	 * Null for an unknown name, and for every name before activate has finished.
	 */
	public IModule getModule(String name) {
		return modules.get(name);
	}

	public Object getServletContext() {
		throw new UnsupportedOperationException("getServletContext");
	}

	/**
	 * The same singleton that activate handed the module map to.
	 */
	public IRMIModule getRMIModule() {
		return RMIModule.getInstance();
	}

	/**
	 * Activation is one-way: once actived is true, activate returns at once and this throws.
	 */
	public void reactivate() {
		throw new UnsupportedOperationException("reactivate");
	}

	public boolean isServerStartupSucceed() {
		throw new UnsupportedOperationException("isServerStartupSucceed");
	}

	/**
	 * The edition queries and the upgrade and cluster flags below all throw
	 * UnsupportedOperationException, so no caller can read or set them through this framework.
	 */
	public ProductEdition getProductEdition() {
		throw new UnsupportedOperationException("getProductEdition");
	}

	public boolean isInsightEdition() {
		throw new UnsupportedOperationException("isInsightEdition");
	}

	public boolean isEagleEdition() {
		throw new UnsupportedOperationException("isEagleEdition");
	}

	public boolean isSpreadsheetEdition() {
		throw new UnsupportedOperationException("isSpreadsheetEdition");
	}

	public boolean isMiningEdition() {
		throw new UnsupportedOperationException("isMiningEdition");
	}

	public boolean isNeedUpgrade() {
		throw new UnsupportedOperationException("isNeedUpgrade");
	}

	public void setNeedUpgrade(boolean isNeedUpgrade) {
		throw new UnsupportedOperationException("setNeedUpgrade");
	}

	public boolean isNeedPreUpgrade() {
		throw new UnsupportedOperationException("isNeedPreUpgrade");
	}

	public void setNeedPreUpgrade(boolean isNeedPreUpgrade) {
		throw new UnsupportedOperationException("setNeedPreUpgrade");
	}

	public boolean isClusterExceed() {
		throw new UnsupportedOperationException("isClusterExceed");
	}

	public void setClusterExceed(boolean isClusterExceed) {
		throw new UnsupportedOperationException("setClusterExceed");
	}

	/**
	 * Client services, version info, the session cookie name, shutdown hooks and the exception
	 * handler are unsupported here as well.
	 */
	public ClientService getClientService(String className) {
		throw new UnsupportedOperationException("getClientService");
	}

	public StringBuilder getVersionInfo() {
		throw new UnsupportedOperationException("getVersionInfo");
	}

	public String getSessionCookieName() {
		throw new UnsupportedOperationException("getSessionCookieName");
	}

	public boolean isFirstUpgrade() {
		throw new UnsupportedOperationException("isFirstUpgrade");
	}

	public void setFirstUpgrade(boolean firstUpgrade) {
		throw new UnsupportedOperationException("setFirstUpgrade");
	}

	public boolean isDoPostUpgrade() {
		throw new UnsupportedOperationException("isDoPostUpgrade");
	}

	public void setDoPostUpgrade(boolean isDoPostUpgrade) {
		throw new UnsupportedOperationException("setDoPostUpgrade");
	}

	public Map<String, IShutdownHook> getShutdownHooks() {
		throw new UnsupportedOperationException("getShutdownHooks");
	}

	public IServerExceptionHandler getExceptionHandler() {
		throw new UnsupportedOperationException("getExceptionHandler");
	}
}
