/*
 * Placeholder IGroup for a group that no longer exists: it keeps only the given id, reports a
 * fixed "Deleted Group" name, alias and description, is not a department, and returns null for its
 * parent and other attributes.
 */
package quararix.catalogtree;

import java.util.List;

import quararix.user.IGroup;

public class DeletedGroup implements IGroup {

	private String id;
 
	 public DeletedGroup(String id)
	 {
		 this.id = id;
	 }
	
	public String getAlias() {
		return "Deleted Group";
	}

	public Object getAttribute(String attributeName) {
		return null;
	}

	public String getDepartmentCode() {
		return null;
	}

	public String getDesc() {
		return "Deleted Group";
	}

	@Override
	public String getId() {
		return id;
	}

	public String getName() {
		return "Deleted Group";
	}

	@Override
	public IGroup getParentGroup() {
		return null;
	}

	public List<? extends IGroup> getSubGroups() {
		// Null, not an empty list, so callers that iterate subgroups must check for null first.
		return null;
	}

	public boolean isDepartment() {
		return false;
	}

	public String getOrgId() {
		return null;
	}

}
