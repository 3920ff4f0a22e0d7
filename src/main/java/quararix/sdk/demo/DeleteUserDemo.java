/*
 * Undoes CreateUserDemo: logs in as an administrator, looks up the user "name" and the group
 * "groupName" by name, and deletes the user first, then the group. Each deletion is skipped when
 * its looked-up id is blank. The connector is closed in finally.
 */
package quararix.sdk.demo;

import org.apache.commons.lang.StringUtils;

import quararix.sdk.ClientConnector;
import quararix.sdk.user.UserManagerFactory;
import quararix.usermanager.IUserManagerModule;

public final class DeleteUserDemo
{
	private static final String QUARARIX_URL = System.getProperty("quararix.url", "http://localhost:8080/quararix");
	private static final String USERNAME = "admin";
	private static final String PASSWORD = "manager";

	private DeleteUserDemo()
	{
	}

	/**
	 * 删除用户和组。
	 * <p>
	 * 接口需要超级管理员权限才可调用，先删除用户，然后删除组。
	 * </p>
	 * 
	 * @param args
	 *            传入参数
	 */
	public static void main(String[] args)
	{
		ClientConnector connector = new ClientConnector(QUARARIX_URL);
		connector.open(USERNAME, PASSWORD);
		// 通过UserManagerFactory接口获得smartbi用户管理对象
		IUserManagerModule service = UserManagerFactory.getInstance().createServiceStub(connector);
		try
		{
			// 先删除用户，在删除用户组
			String userId = service.getUserByName("name").getId();
			// isBlank treats null, empty and whitespace-only ids alike, so none of them reach
			// deleteUser.
			if (!StringUtils.isBlank(userId))
			{
				service.deleteUser(userId);
			}
			// The group lookup runs even when the user was not deleted, so the two deletions are
			// independent.
			String groupId = service.getGroupByName("groupName").getId();
			if (!StringUtils.isBlank(groupId))
			{
				service.deleteGroup(groupId);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			connector.close();
		}
	}
}
