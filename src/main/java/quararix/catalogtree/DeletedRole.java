/*
 * Placeholder IRole for a removed role: only the id is kept; name, alias, description and system
 * id all read "Deleted Role", assigned functions are null and the component define is empty.
 */
package quararix.catalogtree;

import java.util.List;

import quararix.user.IFunction;
import quararix.user.IRole;

public class DeletedRole implements IRole {

	private String id;
	
	public DeletedRole(String id)
	 {
		 this.id = id;
	 }
	
	public String getAlias() {
		return "Deleted Role";
	}

	public String getDesc() {
		return "Deleted Role";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return "Deleted Role";
	}

	public String getSystemId() {
		return "Deleted Role";
	}

	public List<? extends IFunction> getAssignedFunctions() {
		return null;
	}

	public String getComponentDefine() {
		return "";
	}
}
