package quararix.catalogtree;

/**
 * What a permission item reaches below its node; the values are those of the descend attribute
 * in the permission XML.
 */
public enum PermissionApplyToScope
{
	FOLDER,
	FOLDER_FILE
}
