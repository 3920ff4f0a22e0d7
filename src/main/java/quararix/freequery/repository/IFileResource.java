/*
 * An editable resource carrying four string properties, each with a getter and setter: content,
 * type, setting and orgname.
 */
package quararix.freequery.repository;

import quararix.repository.IEditableResource;

public interface IFileResource extends IEditableResource {
	
	String getContent();
	void setContent(String content);
	
	String getType();
	void setType(String type);
	
	String getSetting();
	void setSetting(String setting);
	
	String getOrgname();
	void setOrgname(String orgname);

}
