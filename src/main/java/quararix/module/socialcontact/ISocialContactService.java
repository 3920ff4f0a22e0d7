/*
 * Declares a module service, extending IModule, for head portraits, evaluations, comments, related
 * visits and social counts. Resources are addressed by url or path strings, and comments and
 * evaluations by id strings with an int type.
 */
package quararix.module.socialcontact;

import java.util.List;
import java.util.Map;

import quararix.framework.IModule;
import quararix.net.sf.json.JSONObject;

public interface ISocialContactService extends IModule {

	public String uploadHeadPortrait(String userId, String headPortrait);
	
	public boolean hasEvaluate(String id, int type);
	
	public boolean doEvaluate(String id, int type, int value);
	
	/**
	 * Takes the same three arguments as doEvaluate, and checkFuncAndSaveComment likewise mirrors
	 * the parameter list of saveCommentAndSendMsg.
	 */
	public boolean checkFuncAndDoEvaluate(String id, int type, int value);
	
	public String saveComment(String content, String url);

	public String checkFuncAndSaveComment(String content, String upCommentId, String emailContacts, String ssidcontacts, String phoneContacts, String url, String resourceName); 
	
	public String saveCommentAndSendMsg(String content, String upCommentId, String emailContacts, String ssidcontacts, String phoneContacts, String url, String resourceName);
	
	public boolean updateComment(String commentId, String content);
	
	public boolean deleteComment(String commentId);
	
	/**
	 * Paged by firstResult and pageSize and ordered by orderBy with an int orderType; the raw List
	 * return leaves the element type open.
	 */
	public List getCommentList(String url, int firstResult, int pageSize, 
            String orderBy, int orderType);

	public void addRelateVisit(String relatedId, String relatedName, String type, String description);

	public JSONObject getCurrentComments(String ids);

	public String getSystemTime();

	public boolean getCommentState(String reportPath);

	/**
	 * isCascade is passed as an int, not a boolean.
	 */
	public int getCommentCount(String resourcePath,int isCascade);

	public int getViewCount(String resourcePath);

	public int getEvaluateNum(String resourcePath, int type);
	
	public Map<String,Integer> getSocialCount(String url, List<String> filterTag);
}
