/*
 * Read view of a user-to-group link; only the id and the default flag can be set through it.
 */
package quararix.usermanager;

import quararix.user.IGroup;
import quararix.user.IUser;

public interface IGroupToUser {
	public String getId();
	public void setId(String id);
	public IUser getUser();
	public IGroup getGroup();
	public boolean isDefault();
	public void setDefault(boolean isDefault);
}
