/*
 * Shows how to create a group and then a user inside it through the user manager service stub,
 * logged in as an administrator. The connector is opened before the stub is made. It is closed in
 * finally, so it is released whether or not the service calls throw.
 */
package quararix.sdk.demo;

import org.apache.log4j.Logger;

import quararix.sdk.ClientConnector;
import quararix.sdk.user.UserManagerFactory;
import quararix.usermanager.IUserManagerModule;

public final class CreateUserDemo
{
	/**
	 * Read once, when the class loads, from the quararix.url system property, with the local
	 * default used when the property is unset.
	 */
	private static final String QUARARIX_URL = System.getProperty("quararix.url", "http://localhost:8080/quararix");
	private static final String USERNAME = "admin";
	private static final String PASSWORD = "manager";

	private CreateUserDemo()
	{
	}

	/**
	 * 创建用户和组。
	 * <p>
	 * 接口需要超级管理员权限才可调用，先创建组，然后再指定组创建用户。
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
			// 创建组
			String groupId = service.createGroup("groupName", "groupAlias", "DEFAULT_GROUP", "groupDesc");
			// 使用刚才创建好的组ID，创建用户到组中
			String userId = service.createUser(groupId, "name", "alias", "desc", "password", true);
			Logger.getLogger(CreateUserDemo.class).info(userId);
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			connector.close();
		}
	}
}
