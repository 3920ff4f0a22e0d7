/*
 * Holds the report-wide subtotal and grand-total options and moves them between a `subtotals` XML
 * element and Java fields. The element constructor reads the flags, descriptions and two axis
 * lists from XML, and saveToXml writes them back under a parent by replacing any earlier
 * `subtotals` child. The flag defaults on read match what saveToXml leaves out, so a saved setting
 * reloads with the same values. Equality compares the flags, descriptions and axis contents, while
 * hashCode and the cache strings use only the flags and descriptions.
 */
package quararix.freequery.report;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import quararix.util.JSONFields;
import quararix.util.StringUtil;

import smartbixlibs.com.fasterxml.jackson.annotation.JsonGetter;
import smartbixlibs.com.fasterxml.jackson.annotation.JsonSetter;

/**
 * 小计总计的全局信息。
 */
@JSONFields(fields = { "subtotal", "subtotalDesc", "total", "totalDesc",
		"totalFirst", "showdetail", "subtotalEveryLevel" ,"allTotal","XAxis", "YAxis"})
public class SubtotalSetting {
	
	private static final String EL_SUBTOTALS = "subtotals";
	private static final String ATTR_SUBTOTAL = "subtotal";
	private static final String ATTR_TOTAL = "total";
	
	private static final String ATTR_TOTAL_DESC = "totalDesc";
	private static final String ATTR_SUBTOTAL_DESC = "subtotalDesc";
	private static final String ATTR_TOTAL_FIRST = "totalFirst";
	private static final String ATTR_SHOW_DETAIL = "showdetail";
	private static final String ATTR_SUBTOTAL_EVERYLEVEL = "subtotalEveryLevel";
	private static final String ATTR_TOTAL_TOTALALL = "totalAll";
	
	private static final String EL_XAXIS = "xAxis";
	private static final String EL_X = "x";
	private static final String EL_Y = "y";
	private static final String EL_YAXIS = "yAxis";
	private static final String ATTR_ID = "id";
	
	// The XML element the setting was last read from or written to; the no-arg constructor leaves
	// it null and saveToXml replaces it.
	private Element element;
	private boolean subtotal;
	private String subtotalDesc;
	private boolean total;
	private String totalDesc;
	private boolean totalFirst;
	private boolean showdetail;
	private boolean subtotalEveryLevel;
	private boolean alltotal;
	
	// Ids read from the `x` children of `xAxis`; yAxis holds one SubtotalFieldDefine per `y` child
	// of `yAxis`.
	private List<String> xAxis = new ArrayList<String>();
	private List<SubtotalFieldDefine> yAxis = new ArrayList<SubtotalFieldDefine>();

	public SubtotalSetting() {
	}

	/*
	 * Clone, not deep clone
	 */
	@Override
	public SubtotalSetting clone() {
		// The copy gets the same list objects as this setting, so adding to or removing from an
		// axis on either one changes both.
		SubtotalSetting ret = new SubtotalSetting();
		ret.setAllTotal(this.alltotal);
		ret.setShowdetail(this.showdetail);
		ret.setSubtotal(this.subtotal);
		ret.setSubtotalDesc(this.subtotalDesc);
		ret.setSubtotalEveryLevel(this.subtotalEveryLevel);
		ret.setTotal(this.total);
		ret.setTotalDesc(this.totalDesc);
		ret.setTotalFirst(this.totalFirst);
		ret.setXAxis(this.getXAxis());
		ret.setYAxis(this.getYAxis());
		return ret;
	}
	
	@Override
	public boolean equals(Object obj){
		if(obj == null || !(obj instanceof SubtotalSetting))
			return false;
		SubtotalSetting setting = (SubtotalSetting)obj;
		// Axis lists are compared by size and then by membership, so the same ids in a different
		// order still count as equal.
		if(setting.xAxis.size() != this.xAxis.size())
			return false;
		for(int i = 0 ;i< setting.xAxis.size();i++){
			if(!this.xAxis.contains(setting.xAxis.get(i)))
				return false;
		}
		if(setting.yAxis.size() != yAxis.size())
			return false;
		for(SubtotalFieldDefine define : setting.yAxis){
			if(!this.yAxis.contains(define))
				return false;
		}
		return 
				(setting.alltotal == this.alltotal) 
				&& (setting.showdetail == this.showdetail)
				&& (setting.subtotal == this.subtotal)&&
				(setting.subtotalEveryLevel == this.subtotalEveryLevel)&&
				(setting.total == this.total) &&
				(setting.totalFirst == this.totalFirst)&&
				StringUtil.equals(setting.subtotalDesc,this.subtotalDesc)&&
				StringUtil.equals(setting.totalDesc,this.totalDesc);
	}
	
	@Override
	public int hashCode(){
		// The hash is built only from the flags and descriptions, which equal settings always
		// share, so it agrees with equals even though the axes are left out.
		return getCacheFactor().hashCode();
	}
	
	public String getCacheFactor(){
		// Gives a separated key, for example all flags false and both descriptions empty yields
		// "false|false|false|false|false|false|||"; a null description appears as "null".
		String split = "|";
		StringBuilder str = new StringBuilder();
		str.append(this.alltotal).append(split);
		str.append(this.showdetail).append(split);
		str.append(this.subtotal).append(split);
		str.append(this.subtotalEveryLevel).append(split);
		str.append(this.total).append(split);
		str.append(this.totalFirst).append(split);
		str.append(this.subtotalDesc).append(split);
		str.append(this.totalDesc).append(split);
		return str.toString();
	}
	public String getCacheIdentity(){
		// Unlike getCacheFactor this has no separators and no descriptions, for example
		// "truefalsefalsetruefalsefalse".
		StringBuffer buf = new StringBuffer();
		buf.append(alltotal).append(showdetail).append(subtotal).append(subtotalEveryLevel);
		buf.append(total).append(totalFirst);
		return buf.toString();
	}
	/**
	 * 从小计配置节点中读取小计总计配置。
	 * 
	 * @param node
	 *            配置节点
	 */
	public SubtotalSetting(Element node) {
		this.element = node;

		// DOM getAttribute returns "" for a missing attribute, so subtotal, total, totalFirst and
		// alltotal are true only when the text is exactly "true".
		boolean isTrue = "true".equals(node.getAttribute(ATTR_SUBTOTAL));
		this.subtotal = isTrue;

		isTrue = "true".equals(node.getAttribute(ATTR_TOTAL));
		this.total = isTrue;

		isTrue = "true".equals(node.getAttribute(ATTR_TOTAL_FIRST));
		this.totalFirst = isTrue;

		// Show-detail works the other way and is true unless the attribute is exactly "false", so
		// a missing attribute means shown.
		isTrue = !"false".equals(node.getAttribute(ATTR_SHOW_DETAIL));
		this.showdetail = isTrue;

		if(StringUtil.isNullOrEmpty(node.getAttribute(ATTR_SUBTOTAL_EVERYLEVEL))){
			//兼容老版本中没有该属性的报表
			this.subtotalEveryLevel = true;
		}else{
			isTrue = !"false".equals(node.getAttribute(ATTR_SUBTOTAL_EVERYLEVEL));
			this.subtotalEveryLevel = isTrue;
		}
		
		// 总计值
		String value = node.getAttribute(ATTR_TOTAL_DESC);
		// Missing or empty descriptions become "" rather than null, which saveToXml then omits
		// again.
		this.totalDesc = StringUtil.isNullOrEmpty(value) ? "" : value;

		// 小计值
		value = node.getAttribute(ATTR_SUBTOTAL_DESC);
		this.subtotalDesc = StringUtil.isNullOrEmpty(value) ? "" : value;
		
		// The XML attribute is `totalAll` while the JSON field is `allTotal`.
		isTrue = "true".equals(node.getAttribute(ATTR_TOTAL_TOTALALL));
		this.alltotal = isTrue;
		// The node must contain an `xAxis` and a `yAxis` element; getElementsByTagName searches
		// all descendants and only the first match of each is used.
		NodeList nodeList = node.getElementsByTagName(SubtotalSetting.EL_XAXIS);
		Element xEl = (Element)nodeList.item(0);
		nodeList = xEl.getElementsByTagName(SubtotalSetting.EL_X);
		for(int i=0;i< nodeList.getLength();i++){
			// Each `x` element adds its id attribute, and one with no id adds "".
			xAxis.add(((Element)nodeList.item(i)).getAttribute(SubtotalSetting.ATTR_ID));
		}
		Element yEl = (Element)node.getElementsByTagName(SubtotalSetting.EL_YAXIS).item(0);
		nodeList = yEl.getElementsByTagName(SubtotalSetting.EL_Y);
		for(int i=0;i<nodeList.getLength();i++){
			yAxis.add(new SubtotalFieldDefine((Element)nodeList.item(i)));
		}
	}

	void saveToXml(Element parent) {
		// New elements must come from the parent's owner document so they can be appended to it.
		Document doc = parent.getOwnerDocument();
		// 删除旧节点
		for (Node node = parent.getFirstChild(); node != null; node = node
				.getNextSibling()) {
			// Only the first `subtotals` child is removed; the loop breaks at once, which also
			// avoids continuing from a node that is no longer in the tree.
			if (Node.ELEMENT_NODE == node.getNodeType()
					&& node.getNodeName().equals(EL_SUBTOTALS)) {
				parent.removeChild(node);
				break;
			}
		}

		// 创建详细信息
		element = doc.createElement(EL_SUBTOTALS);
		
		// False values of these flags are omitted, and the constructor reads a missing attribute
		// as false.
		if (subtotal) {
			element.setAttribute(ATTR_SUBTOTAL, "true");
		}

		if (total) {
			element.setAttribute(ATTR_TOTAL, "true");
		}

		if (totalFirst) {
			element.setAttribute(ATTR_TOTAL_FIRST, "true");
		}

		// Show-detail and every-level are always written out because the constructor treats a
		// missing attribute as true for both.
		if (showdetail) {
			element.setAttribute(ATTR_SHOW_DETAIL, "true");
		} else {
			element.setAttribute(ATTR_SHOW_DETAIL, "false");
		}

		if (subtotalEveryLevel) {
			element.setAttribute(ATTR_SUBTOTAL_EVERYLEVEL, "true");
		} else {
			element.setAttribute(ATTR_SUBTOTAL_EVERYLEVEL, "false");
		}
		
		if(alltotal){
			element.setAttribute(ATTR_TOTAL_TOTALALL, "true");
		}
		if (!StringUtil.isNullOrEmpty(totalDesc))
			element.setAttribute(ATTR_TOTAL_DESC, totalDesc);

		if (!StringUtil.isNullOrEmpty(subtotalDesc))
			element.setAttribute(ATTR_SUBTOTAL_DESC, subtotalDesc);

		// The element is attached before its axis children are added, and the children are written
		// in list order.
		parent.appendChild(element);
		Element xAxisEl = doc.createElement(EL_XAXIS);
		element.appendChild(xAxisEl);
		for(String xId : xAxis){
			Element xEl = doc.createElement(EL_X);
			xEl.setAttribute(ATTR_ID, xId);
			xAxisEl.appendChild(xEl);
		}
		Element yAxisEl = doc.createElement(EL_YAXIS);
		element.appendChild(yAxisEl);
		for(SubtotalFieldDefine define : yAxis){
			// Each field define appends its own `y` element under `yAxis`, which the constructor
			// reads back as one SubtotalFieldDefine.
			define.saveToXml(yAxisEl);
		}
	}

	/* //////////////////////////////////////////////////////////////////
	*/// misc
	/* //////////////////////////////////////////////////////////////////
	/**
	 * 是否每级别都小计
	 */
	public boolean isSubtotalEveryLevel() {
		// Settings read from XML without this attribute get true here.
		return subtotalEveryLevel;
	}

	/**
	 * 设置是否每级别都小计, true -- 每级别都小计 false -- 只最末级小计
	 */
	public void setSubtotalEveryLevel(boolean subtotalEveryLevel) {
		this.subtotalEveryLevel = subtotalEveryLevel;
	}

	/**
	 * 获取小计时是否展开显示。true -- 展开显示 false -- 折叠显示
	 */
	public boolean isShowdetail() {
		return showdetail;
	}

	/**
	 * 设置小计时是否展开显示。true -- 展开显示 false -- 折叠显示
	 */
	public void setShowdetail(boolean show) {
		this.showdetail = show;
	}

	/* //////////////////////////////////////////////////////////////////
	 */// Subtotal
	/* //////////////////////////////////////////////////////////////////
	/**
	 * 小计开关。true--打开 false--关闭
	 */
	public boolean isSubtotal() {
		return subtotal;
	}

	/**
	 * 小计开关。
	 * 
	 * @param subtotal
	 *            true--打开 false--关闭
	 */
	public void setSubtotal(boolean subtotal) {
		this.subtotal = subtotal;
	}

	/* //////////////////////////////////////////////////////////////////
	 */// Total
	/* //////////////////////////////////////////////////////////////////
	/**
	 * 总计开关。true--打开 false--关闭
	 */
	public boolean isTotal() {
		return total;
	}

	/**
	 * 总计开关。
	 * 
	 * @param total
	 *            true--打开 false--关闭
	 */
	public void setTotal(boolean total) {
		this.total = total;
	}

	/* //////////////////////////////////////////////////////////////////
	 */// XAxis
	/* //////////////////////////////////////////////////////////////////
	 */
	@JsonGetter("XAxis")
	public List<String> getXAxis() {
		return xAxis;
	}

	@JsonSetter("XAxis")
	public void setXAxis(List<String> axis) {
		// The given list is stored by reference, not copied, so later changes by the caller show
		// in this setting.
		this.xAxis = axis;
	}

	/* //////////////////////////////////////////////////////////////////
	 */// YAxis
	/* //////////////////////////////////////////////////////////////////
	 */
	@JsonGetter("YAxis")
	public List<SubtotalFieldDefine> getYAxis() {
		return yAxis;
	}

	@JsonSetter("YAxis")
	public void setYAxis(List<SubtotalFieldDefine> axis) {
		this.yAxis = axis;
	}
	/* //////////////////////////////////////////////////////////////////
	 */// totalFirst
	/* //////////////////////////////////////////////////////////////////
	/**
	 * 获取是否计算过程中以一定的顺序显示计算名称 配合小计、总计行的显示。 true - 总计行先于小计行显示； false -
	 * 小计行先于总计行显示。
	 */
	public boolean isTotalFirst() {
		return totalFirst;
	}

	/**
	 * 设置小计总计是否以一定的顺序显示计算名称 配合小计、总计行的显示。 true - 总计行先于小计行显示； false - 小计行先于总计行显示。
	 */
	public void setTotalFirst(boolean totalFirst) {
		this.totalFirst = totalFirst;
	}

	/* //////////////////////////////////////////////////////////////////
	 */// subtotalDesc
	/* //////////////////////////////////////////////////////////////////
	/**
	 * 获取计算行中小计行的计算名称
	 */
	public String getSubtotalDesc() {
		return subtotalDesc;
	}

	/**
	 * 设置计算行中小计行的计算名称
	 */
	public void setSubtotalDesc(String subtotalDesc) {
		this.subtotalDesc = subtotalDesc;
	}

	/* //////////////////////////////////////////////////////////////////
	 */// totalDesc
	/* //////////////////////////////////////////////////////////////////
	/**
	 * 获取计算行中总计行的计算名称
	 */
	public String getTotalDesc() {
		return totalDesc;
	}

	/**
	 * 设置计算行中总计行的计算名称
	 */
	public void setTotalDesc(String totalDesc) {
		this.totalDesc = totalDesc;
	}
	/* //////////////////////////////////////////////////////////////////
	 */ //allTotal
	/* //////////////////////////////////////////////////////////////////
	 */
	public boolean isAllTotal() {
		return alltotal;
	}

	public void setAllTotal(boolean alltotal) {
		this.alltotal = alltotal;
	}

}
