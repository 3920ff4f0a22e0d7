/*
 * Runs a post-upgrade step that imports catalog resources from an XML resource loaded relative to
 * the concrete task class. The file is named after the last dot-separated part of getTaskName().
 * doUpgrade calls doPreUpgrade, importResource and doPostUpgrade in that order, and returns false
 * and logs if any exception is thrown. importResource turns the resources-audit system setting off
 * while importing, then turns it back on only if it was "true" before. The stream field is shared
 * by importResource and doUpgrade, which closes and clears it at the end.
 */
package quararix.composite.postupgrade;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import quararix.catalogtree.ImportResourceItem;
import quararix.composite.ICompositeModule;
import quararix.config.ISystemConfig;
import quararix.freequery.util.SysParams;
import quararix.repository.AbstractUpgradeTask;
import quararix.util.DBType;
import quararix.util.ReflectUtil;
import quararix.util.StreamUtil;
import quararix.util.StringUtil;

public abstract class BasePostTask extends PostTask {
	private InputStream is = null;

	public InputStream getInputStream() {
		return is;
	}

	public void setInputStream(InputStream inputStream) {
		this.is = inputStream;
	}
	/**
	 * Stub upgrade task kept only to borrow its updatePK; its abstract members return null or
	 * false.
	 */
	protected AbstractUpgradeTask stubUpgradeTask = new AbstractUpgradeTask() {		
		@Override
		public String getDate() {
			return null;
		}		
		@Override
		public boolean doUpgrade(Connection conn, DBType type) {
			return false;
		}		
		@Override
		public String getNewVersion() {
			return null;
		}
	};
	/**
	 * Passes the repository's database type from getDBType to the stub, so callers never supply
	 * it.
	 */
	public void updatePK(Connection conn, String tableName,
			String updateColName, String conditionColName,
			String updateValue, String conditionValue) throws SQLException {
		stubUpgradeTask.updatePK(conn, getDBType(), tableName,
				updateColName, conditionColName, updateValue, conditionValue);
	}
	
	protected DBType getDBType(){
		return getCompositeModule().getDaoModule().getRepository().getDatabaseType();
	}
	
	/**
	 * Resolves the composite module by class name through ReflectUtil on every call.
	 */
	protected ICompositeModule getCompositeModule(){
		return ReflectUtil.getInstance("quararix.composite.CompositeModule", ICompositeModule.class);
	}
	
	/**
	 * Writes RESOURCES_AUDIT only when a value already exists and returns that previous value, or
	 * null if none, so the caller can restore it. The anonymous config's setters ignore their
	 * input.
	 */
	private String updateResourcesAudit(final boolean audit){
		String resourcesAudit = getCompositeModule().getSystemConfigService().getValue(SysParams.RESOURCES_AUDIT.name());
		if(resourcesAudit != null){
			List<ISystemConfig> lsc = new ArrayList<ISystemConfig>();
			ISystemConfig sc = new ISystemConfig(){
				@Override
				public String getKey() {
					return "RESOURCES_AUDIT";
				}

				@Override
				public String getValue() {
					return Boolean.toString(audit);
				}

				@Override
				public String getLongValue() {
					return null;
				}

				@Override
				public void setKey(String key) {
					
				}

				@Override
				public void setValue(String value) {
					
				}

				@Override
				public void setLongValue(String longValue) {
					
				}
				
			};
			lsc.add(sc);
			getCompositeModule().getSystemConfigService().updateSystemConfigs(lsc);
		}
		return resourcesAudit;
	}
	public void importResource(String fileName) throws IOException {
		//先将资源审核暂时关闭
		String resourcesAudit = updateResourcesAudit(false);
		try {
			// Closes a stream left from an earlier call before the field is reused.
			if (is != null)
				this.is.close();
			is  = StreamUtil.getResourceAsStream(this.getClass(), fileName);
			// First pass parses the file only to map each item's id to its path and alias; a
			// repeated id overwrites the earlier entry.
			List<ImportResourceItem> list = getCompositeModule().getCatalogTree()
					.createImportResources()
					.parse(is);
			is.close();

			Map<String, String> pathMap = new HashMap<String, String>();
			Map<String, String> aliasMap = new HashMap<String, String>();
			String strDatasourceConfig = "";
			for (ImportResourceItem importResourceItem : list) {
				String id = importResourceItem.getId();
				String path = importResourceItem.getPath();
				String alias = importResourceItem.getAlias();
				pathMap.put(id, path);
				aliasMap.put(id, alias);
			}
			is  = StreamUtil.getResourceAsStream(this.getClass(), fileName);
			getCompositeModule().getCatalogTree()
					.createImportResources()
					.importResources(is, pathMap, aliasMap, strDatasourceConfig);
		} finally {
			//将审核恢复原样
			if(resourcesAudit!=null && resourcesAudit.equals("true"))
				updateResourcesAudit(true);
		}
	}

	public boolean doUpgrade() {
		try {
			doPreUpgrade();
			// Example: task name "a.b.MyTask" splits to [a, b, MyTask] and gives "MyTask.xml".
			List<String> names = StringUtil.split(getTaskName(), ".");
			String fileName = names.get(names.size() - 1) + ".xml";
			importResource(fileName);
			doPostUpgrade();

		} catch (Exception e) {
			getLog().error("Upgrade fail", e);
			return false;
		} finally {
			// An exception from closing is ignored, so the result already decided stands.
			try{
				this.is.close();
				this.is = null;
			}catch(Exception e){
				
			}
		}
		return true;
	}
	
	/**
	 * Hook that is empty by default; an exception thrown here makes doUpgrade return false before
	 * any import.
	 */
	protected void doPreUpgrade() {
		
	}
	
	protected void doPostUpgrade() {
		
	}

	public abstract String getNewVersion();

	/**
	 * Fetches a logger named after the runtime subclass on each call.
	 */
	public Logger getLog() {
		return Logger.getLogger(this.getClass());
	}
}
