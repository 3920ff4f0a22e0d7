package quararix.usermanager;

import smartbixlibs.com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * A role granted to a group or department; descend tells whether its sub groups inherit it.
 * Remote calls send it as JSON, read into a {@link RoleForGroup}.
 */
@JsonDeserialize(as = RoleForGroup.class)
public interface IRoleForGroup {
	public String getRoleId();
	public boolean isDescend();
}
