/*
 * Defines string constants that name attributes for the current user's admin flag, roles and
 * departments; the private constructor blocks instantiation.
 */
package quararix.catalogtree;

public final class StateAttributes {

    /** 当前用户是否是管理员 */
    public static final String CURRENT_USER_ISADMIN = "CURRENT_USER_ISADMIN";

    /** 当前用户的所有角色 */
    public static final String ALL_ROLES_OF_CURRENT_USER = "ALL_ROLES_OF_CURRENT_USER";
    /** 当前用户的所有部门 */
    public static final String ALL_DEPARTMENTS_OF_CURRENT_USER = "ALL_DEPARTMENTS_OF_CURRENT_USER";

    private StateAttributes() {}

}
