/*
 * Declares backup operations that write repository data, manual indexes or database functions to a
 * caller-supplied stream, plus a setter for a JSON progress monitor.
 */
package quararix.repository;

import java.io.OutputStream;

import quararix.net.sf.json.JSONObject;

/**
 * 提供基础资源备份
 * 
 */
public interface IBackupResources {

	public void backup(OutputStream os, String type) throws Exception;
	
	public void exportManualIndex(OutputStream os) throws Exception;
	
	public void exportDbFunctions(OutputStream os) throws Exception;

	public void setProgressMonitor(JSONObject progressMonitor);
	
	/**
	 * @param os
	 * @param allData 是否备份全部数据
	 * @throws Exception
	 */
	public void backupRepository(OutputStream os, boolean allData) throws Exception;
}
