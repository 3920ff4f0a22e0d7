/*
 * Declares the module service for resource sharing: access restrictions with codes and dates,
 * share-to-me and site-share management lists, batch cancel and delete, and public-share checks.
 * Resources are identified by id or path strings, and several lookups come in pairs where the
 * ByShareType form adds a shareType string.
 */
package quararix.module.socialcontactshare;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import quararix.catalogtree.IResourcePermissionItem;
import quararix.framework.IModule;
import quararix.net.sf.json.JSONObject;

public interface ISocialContactShareService extends IModule {

	public JSONObject getShareRestrict(String id);
	
	public JSONObject getShareRestrictByShareType(String id, String shareType);
	
	/**
	 * Gives a boolean verdict for an id and code; the ByShareType variant below adds shareType.
	 */
	public boolean checkCodeAndDate(String id, String code);
	
	public boolean checkCodeAndDateByShareType(String id, String code, String shareType);

	/**
	 * Date handling shows through the checked ParseException declared on createRestrict, saveDate,
	 * getCode, getShareToMeList and the share-resource lookups.
	 */
	public JSONObject createRestrict(String id) throws ParseException;
	
	public Boolean removeRestrict(String id);
	
	public String getDate();
	
	public Boolean saveDate(String id, String ss) throws ParseException;
	
	public String getCode(String id) throws ParseException;
	
	public Map<String, Object> getShareToMeList(int firstResult, int pageSize, String orderBy, String sortType, String title, String queryString, int queryType) throws ParseException;

	public Map<String, Object> getSiteShareManageList(int firstResult, int pageSize, String info, int shareRange, String orderBy, String sortType);
	
	/**
	 * Delete, enable and cancel each take an int type beside the id and report the outcome as a
	 * boxed Boolean.
	 */
	public Boolean deleteShare(String id, int type);
	
	public Boolean enableShare(String id, int type);
	
	public Boolean cancelShare(String id, int type);
	
	/**
	 * Batch operations take all ids in one String; only the delete form declares ParseException.
	 */
	public void cancelSiteShareInBatch(String ids);
	
	public void deleteSiteShareInBatch(String ids) throws ParseException;
	
	public boolean isPublicShareResource(String id);

	public boolean isPublicShareResourceByShareType(String id, String shareType);
	
	public JSONObject getShareResource(String path) throws ParseException;
	
	public JSONObject getShareResourceByShareType(String path, String shareType) throws ParseException;
	
	public boolean updatePublicShared(String id, int showFlag);

	public List<?> getAllShareUser();

	public List<?> getSiteShareUserByTarget();

	public boolean saveSiteShare(List<IResourcePermissionItem> users, List<String> groups, String path, boolean isDept, String line);

	public Map<String, Object> getSiteShareManageAllList(int firstResult, int pageSize, String info, int shareRange, String orderBy, String sortOrder);

	public JSONObject shareRestrict(String path, String timeout, String restrictType, String ss);
}
