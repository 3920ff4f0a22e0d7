/*
 * An editable jump rule that holds both a JumpRuleMatcher object and a matcherDefine string, along
 * with display and action strings.
 */
package quararix.freequery.repository;

import quararix.freequery.jump.JumpRuleMatcher;
import quararix.repository.IEditableResource;

public interface IJumpRule extends IEditableResource {
	JumpRuleMatcher getMatcher();
	void setMatcher(JumpRuleMatcher matcher);

	String getDisplay();
	void setDisplay(String display);

	String getAction();
	void setAction(String action);
	
	String getMatcherDefine();
	void setMatcherDefine(String matcherDefine);
}
