/*
 * Describes an expression that is itself an expression item and holds an ordered list of further
 * items, added singly or in bulk. Implementations render it as preview or expression text, split
 * it into SQL parts, report the table and parameter IDs it uses, take parameter values keyed by
 * ID, and write it out as a DOM element.
 */
package quararix.freequery.expression;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import quararix.freequery.metadata.SQLPartList;

public interface IExpression extends IExpressionItem {
    public List<IExpressionItem> getExpressionItems();

    public void addExpressionItem(IExpressionItem item);

    public void addAllExpressionItems(List<IExpressionItem> items);

    public String getPreviewText();

    public String getPreviewText(boolean word);

    public String getExpressionText();

    public String getExpressionText(int lan, int xmloperator);

    /**
     * Returns nothing, so its text reaches the caller only through the buffer passed in.
     */
    public void getExpressionTextEx(StringBuffer text, int lan, int xmloperator);

    public SQLPartList getSQLPartList();

    public Set<String> getRelatedTableIDs();

    public Set<String> getParameterIDs();

    public List<String> getParameterIDsByList();

    public void setParametersValue(Map<String, ParamValue> params);

    public Element getXmlNode(Document doc);

    public boolean isEmpty();

    public boolean isMutilSql();

    public int getOutputSql();

    public void setOutputSql(int outputSql);

    public void changeParamToOutputParam(String paramID, Map<String, Integer> params);

    public String getCheckTalbeLinkMsg();

    public void setCheckTalbeLinkMsg(String checkTalbeLinkMsg);

    public String getParsedValue();
}
