/*
 * Wraps remote calls to the server's "CatalogService" through a ClientConnector, which must
 * already be logged in. Each method sends its arguments as an Object array to the remote method of
 * the same name. It then converts the result: a Boolean for accessibility, or a JSON array turned
 * into a list of CatalogElement. A null InvokeResult maps to false or null.
 */
package quararix.sdk.catalog;

import java.util.ArrayList;
import java.util.List;

import quararix.net.sf.json.JSONArray;
import quararix.net.sf.json.JSONObject;
import quararix.sdk.ClientConnector;
import quararix.sdk.InvokeResult;

/**
 * 遍历资源目录对象类。提供访问资源目录接口，访问资源目录所需的用户名和密码由ClientConnector给出。
 * 
 * 
 * @deprecated 此类已过时。
 */
@Deprecated
public class CatalogService
{
	/**
	 * 创建CatalogService对象。ClientConnector需处于已登录状态。
	 * 
	 * @param clientConnector
	 *            客户端连接对象
	 */
	public CatalogService(ClientConnector clientConnector)
	{
		this.clientConnector = clientConnector;
	}

	/**
	 * 判断指定节点对用户是否可见。
	 * 
	 * @param elementId
	 *            节点id
	 * @param type
	 *            节点类型
	 * @return true表示可见，false表示不可见
	 */
	public boolean isCatalogElementAccessible(String elementId, String type)
	{
		InvokeResult result = clientConnector.remoteInvoke("CatalogService", "isCatalogElementAccessible",
				new Object[] { elementId, type });

		return result == null ? false : (Boolean) result.getResult();
	}

	/**
	 * 获得资源目录的根节点列表。
	 * 
	 * @return 根节点List对象
	 */
	public List<CatalogElement> getRootElements()
	{
		// The remote method takes no arguments, so an empty array is sent.
		InvokeResult result = clientConnector.remoteInvoke("CatalogService", "getRootElements", new Object[0]);
		return result == null ? null : jsonArrayToElementList((JSONArray) result.getResult());
	}

	/**
	 * 获得指定节点的子节点列表。
	 * 
	 * @param nodeID
	 *            节点ID
	 * @return 子节点列表，List&lt;CatalogElement&gt;
	 */
	public List<CatalogElement> getChildElements(String nodeID)
	{
		InvokeResult result = clientConnector.remoteInvoke("CatalogService", "getChildElements",
				new Object[] { nodeID });
		return result == null ? null : jsonArrayToElementList((JSONArray) result.getResult());
	}

	/**
	 * Builds one CatalogElement per JSON object, keeping the array order and copying id, name,
	 * alias, desc, type and hasChild. An empty array yields an empty list, not null.
	 */
	private List<CatalogElement> jsonArrayToElementList(JSONArray jsonArray)
	{
		List<CatalogElement> list = new ArrayList<CatalogElement>();
		CatalogElement element;
		for (int i = 0; i < jsonArray.length(); i++)
		{
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			element = new CatalogElement();
			element.setId(jsonObject.getString("id"));
			element.setName(jsonObject.getString("name"));
			element.setAlias(jsonObject.getString("alias"));
			element.setDesc(jsonObject.getString("desc"));
			element.setType(jsonObject.getString("type"));
			element.setHasChild(jsonObject.getBoolean("hasChild"));
			list.add(element);
		}
		return list;
	}

	/**
	 * Set only by the constructor and shared by every remote call this object makes.
	 */
	private ClientConnector clientConnector;
}
