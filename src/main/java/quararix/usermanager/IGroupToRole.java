/*
 * Link between a group and a role: its id, both ends, and a settable boolean descend flag.
 */
package quararix.usermanager;

import quararix.user.IGroup;
import quararix.user.IRole;

public interface IGroupToRole {
	public String getId();
	public void setId(String id);
	public IRole getRole();
	public IGroup getGroup();
	public boolean isDescend();
	public void setDescend(boolean descend);

}
