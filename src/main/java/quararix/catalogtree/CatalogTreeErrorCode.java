/*
 * Catalog tree error codes whose toString returns message text looked up by the constant's name
 * through a MessageHelper bound to this enum class, instead of the bare constant name.
 */
package quararix.catalogtree;

import quararix.util.MessageHelper;

public enum CatalogTreeErrorCode
{
	CATALOG_CANNOT_DELETE_WHEN_AUDITING,
	
	CATALOG_DATASOURCE_NOT_EXIST ,

	CATALOG_DUPLICATE_FOLDER,
	
	CATALOG_DUPLICATE_FOLDER_NO_PERMISSION,
	
	CATALOG_ELEMENT_NOT_FOUND,
	
	CATALOG_MOVE_ELEMENT_TO_CHILD,
	
	CATALOG_MOVE_ELEMENT_TYPE_ERROR ,
	
	CATALOG_PROC_NOT_EXIST ,
	
	CATALOG_SEARCH_NAME_EMPTY ,
	
	CATALOG_SECURITY_GROUP_DELETED, 
	
	CATALOG_SECURITY_ROLE_DELETED ,
	
	CATALOG_SECURITY_USER_DELETED ,
	
	NO_PERMISSION,
	
	AUTH_INIT_FAIL,
	
	MIGRATE_STATUS_NULL,
	
	RESTORE_IS_RUNNING,
	
	CATALOG_DUPLICATE_TYPE_ERROR,
	
	CATALOG_TREE_LISTENER_INIT_FAIL,
	
	MUTIL_LANGUAGE_ERROR,
	
	UPLOAD_NOT_IMAGE,
	
	QUICK_AUTHORIZATION_FAILED,
	
	CATALOG_ELEMENT_NAME_IS_EMPTY,
	
	CATALOG_UNKNOWN_RESOURCE_TYPE;
	
	/**
	 * Created once when the enum class initializes; toString relies on it for every lookup.
	 */
	private static final MessageHelper HELPER = MessageHelper.getInstance(CatalogTreeErrorCode.class);
	@Override
	public String toString()
	{
		// Keyed by name(), so renaming a constant changes which message is found.
		return HELPER.getMessage(this.name());
	}
}
