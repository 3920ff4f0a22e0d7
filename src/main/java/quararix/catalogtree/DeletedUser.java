/*
 * Placeholder IUser for a removed user that keeps only its id, answers "Deleted User" for name,
 * alias and description, reports itself disabled, and returns null for attributes, department code
 * and extended values.
 */
package quararix.catalogtree;

import quararix.user.IUser;

public class DeletedUser implements IUser {

	private String id;
	
	 public DeletedUser(String id)
	 {
		 this.id = id;
	 }
	
	@Override
	public String getAlias() {
		return "Deleted User";
	}

	public Object getAttribute(String attributeName) {
		return null;
	}

	public String getDepartmentCode() {
		return null;
	}

	public String getDesc() {
		return "Deleted User";
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return "Deleted User";
	}

	public boolean isEnabled() {
		return false;
	}

	public String getExtended() {
		return null;
	}

	public String getExtendedValueByName(String extendName) {
		return null;
	}
}
