/*
 * Lists repository error codes whose display text is looked up by constant name through a message
 * helper.
 */
package quararix.repository;

import quararix.util.MessageHelper;

public enum DAOErrorCode
{
	CONNECTION_POOL_NOT_INITIAL,
	DAO_ID_IS_NULL,
	HIBERNATE_EXCEPTION,
	POJO_CLASS_ERROR,
	REPOSITORY_UNSUPPORT_TYPE,
	CONNECT_TO_REPOSITORY_FAIL,
	UPGRADE_FAIL,
	OPERATION_LOG_TYPE_ERROR,
	OPERATION_LOG_PRESERVER_CLASS_INIT_FAIL,
	PRESTO_HTTP_REQUEST_FAIL,
	PRESTO_NOT_FIND_FAIL,
	OBJECTTOJSON_FAIL,
	CONNECTION_AUTO_COMMIT_MUST_CLOSE;
	
	private static final MessageHelper HELPER = MessageHelper
			.getInstance(DAOErrorCode.class);

	/**
	 * Returns the localized message rather than the constant name; use name() for the identifier.
	 */
	public String toString()
	{
		return HELPER.getMessage(name());
	}
}
