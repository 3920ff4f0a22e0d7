/*
 * A serializable read-only view of one indexed item: id, name, localized aliases and descriptions,
 * type, path, content, reference id lists, order and modification stamp.
 */
package quararix.index;

import java.io.Serializable;
import java.util.List;

public interface IDocument extends Serializable{
	String getId();
	String getName();
	String getAlias();
	String getCnAlias();
	String getEnAlias();
	String getTwAlias();
	String getDesc();
	String getCnDesc();
	String getEnDesc();
	String getTwDesc();
	String getType();
	String getPath();
	String getContent();
	List<String> getRefid();
	List<String> getAffid(); 
	String getFlag();
	int getDocOrder();
	String getLastModified();
	String getExtended();
}
