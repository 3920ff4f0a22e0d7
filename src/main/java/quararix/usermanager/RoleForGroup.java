/*
 * Plain holder for a role id and its descend flag, the JSON form of one group grant.
 */
package quararix.usermanager;

public class RoleForGroup implements IRoleForGroup {
	private String roleId;
	private boolean descend;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public boolean isDescend() {
		return descend;
	}

	public void setDescend(boolean descend) {
		this.descend = descend;
	}
}
