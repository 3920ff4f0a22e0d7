/*
 * Wraps one order-by DOM element and reads and writes its field-id, type and aggregate-method
 * attributes directly on that element. The three setters bump a shared modify counter, and toXml
 * keys a cached serialization on that counter, so edits show up in later output. getXmlNode
 * returns a deep copy imported into another document, leaving the wrapped element in place.
 */
package quararix.freequery.report;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import quararix.freequery.util.AggregateMethod;

public class OrderBy extends XmlObject{
    private Modifier modifier = new Modifier();
    /**
     * Last serialized string; volatile so a string cached on one thread is seen by others.
     */
    private volatile String xmlStr;
    /**
     * Count the cached string was built at; -1 marks that nothing has been cached yet.
     */
    private volatile int xmlStrModifyCount = -1;
    
	public OrderBy(Element elem) {
		super(elem);
	}
	
	public String getFieldId(){
		return elem.getAttribute("field-id");
	}
	
	public String getOrderByType(){
		return elem.getAttribute("type");
	}
	public void setFieldId(String value){
		// Every setter bumps the modify count after changing the element, so toXml rebuilds its
		// cached string.
		elem.setAttribute("field-id", value);
		modifier.modify();
	}
	
	public void setOrderBy(String value){
		elem.setAttribute("type", value);
		modifier.modify();
	}
	
	public AggregateMethod getAggregateMethod() {
		if(elem.getAttribute("aggregatemethod")!=null && !elem.getAttribute("aggregate-method").equals("")) {
			// valueOf throws IllegalArgumentException when the attribute text is not an enum
			// constant name.
			return AggregateMethod.valueOf(elem.getAttribute("aggregate-method"));
		}else
			return AggregateMethod.NULL;
	}
	
	public void setAggregateMethod(AggregateMethod aggregateMethod) {
		elem.setAttribute("aggregate-method", aggregateMethod.toString());
		modifier.modify();
	}
	
    /**
     * 得到field-info的Element
     * @param doc
     * @return
     */
    public Element getXmlNode(Document doc){
        return (Element)doc.importNode(elem, true);
     }
	
    // 缓存xml串，修改计数未变时直接返回
    @Override
    public String toXml() {
        for(;;) {
            // The count is read before building, so an edit made during super.toXml leaves a stale
            // count and the next pass rebuilds: count 3 with cache at -1 builds, stores 3, loops,
            // then returns.
            int modifyCount = modifier.getModifyCount();
            if(modifyCount == xmlStrModifyCount)
                return xmlStr;
            xmlStr = super.toXml();
            xmlStrModifyCount = modifyCount;
        }
    }
}
