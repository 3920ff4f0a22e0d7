package quararix.usermanager;

import java.util.List;

import quararix.user.IGroup;
import quararix.user.IRole;

/**
 * The roles a user holds through one of its groups: those granted to the group and those it
 * inherits.
 */
public class RolesOfGroup implements IRolesOfGroup {
	private final IGroup group;
	private final List<? extends IRole> roles;

	public RolesOfGroup(IGroup group, List<? extends IRole> roles) {
		this.group = group;
		this.roles = roles;
	}

	public IGroup getGroup() {
		return group;
	}

	public List<? extends IRole> getRoles() {
		return roles;
	}
}
