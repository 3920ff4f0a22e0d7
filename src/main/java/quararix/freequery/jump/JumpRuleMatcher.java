/*
 * Decides whether a report falls under a jump rule. The constructor parses an XML string whose
 * "match" elements, chosen by their type attribute, fill ID lists for data sources, business views
 * and simple reports from the id attributes of "matchItem" elements. Each match overload returns
 * true once the report's data source, business view or report ID is found in the matching
 * non-empty list, checked in that order, and false otherwise. The field and directory lists are
 * reached only through getters and setters and play no part in matching.
 */
package quararix.freequery.jump;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import quararix.freequery.metadata.IBusinessViewBO;
import quararix.freequery.report.ISimpleReportBO;
import quararix.util.XmlUtility;

public class JumpRuleMatcher {
    /**
     * Keys for the map given to match(HashMap). Only the data source, business view and simple
     * report keys are read there.
     */
    public static final String JR_DATASOURCEID = "DATASOURCEID";
    public static final String JR_BUSINESSVIEWID = "BUSINESSVIEWID";
    public static final String JR_SIMPLEREPORTID = "SIMPLEREPORTID";
    public static final String JR_DASHBOARDID = "DASHBOARDID";
    public static final String JR_REPORTID = "REPORTID";
    public static final String JR_CUBEID = "CUBEID";

    //数据源
    List<String> datasourceIDList;
    //业务模型
    List<String> businessViewIDList;
    //简单报表
    List<String> simpleReportIDList;
    //字段
    List<String> fieldIDList;
    //文件夹
    List<String> dirIDList;


    public JumpRuleMatcher(String matcherDefine) {
        this.loadFromXML(matcherDefine);
    }

    public boolean match(ISimpleReportBO reportBO) {
        String reportId = reportBO.getId();
        String bizViewId = reportBO.getBusinessViewId();
        IBusinessViewBO bvb = reportBO.getBusinessView();
        // The data source check runs only when the view and its data source object both exist. The
        // ID itself comes from getDataSourceID on the view.
        if (null != bvb && null != bvb.getDataSource()) {
            String dsId = reportBO.getBusinessView().getDataSourceID();
            if (datasourceIDList != null && datasourceIDList.size() > 0
                    && datasourceIDList.contains(dsId)) {
                return true;
            }
        }
        if (businessViewIDList != null && businessViewIDList.size() > 0
                && businessViewIDList.contains(bizViewId)) {
            return true;
        }
        if (simpleReportIDList != null && simpleReportIDList.size() > 0
                && simpleReportIDList.contains(reportId)) {
            return true;
        }
        return false;
    }

    /**
     * A missing key yields null, which contains() matches only if the list holds a null entry.
     */
    public boolean match(HashMap<String, String> map) {
        String dsId = map.get(JR_DATASOURCEID);
        String bizViewId = map.get(JR_BUSINESSVIEWID);
        String reportId = map.get(JR_SIMPLEREPORTID);
        if (datasourceIDList != null && datasourceIDList.size() > 0
                && datasourceIDList.contains(dsId)) {
            return true;
        }
        if (businessViewIDList != null && businessViewIDList.size() > 0
                && businessViewIDList.contains(bizViewId)) {
            return true;
        }
        if (simpleReportIDList != null && simpleReportIDList.size() > 0
                && simpleReportIDList.contains(reportId)) {
            return true;
        }
        return false;
    }

    /**
     * getElementsByTagName finds "match" elements at any depth, in document order. Each element of
     * a known type replaces that type's list, so with two "datasource" elements only the last
     * one's items remain. Type comparison is case-sensitive, and unknown types are ignored.
     */
    public void loadFromXML(String xmlStr) {
        Document doc = XmlUtility.parse(xmlStr);
        NodeList list = doc.getElementsByTagName("match");
        for (int i = 0; i < list.getLength(); i++) {
            Element element = (Element) list.item(i);
            if (element.getAttribute("type").equals("datasource")) {
                this.setDataSource(element);
            } else if (element.getAttribute("type").equals("businessview")) {
                this.setBusinessView(element);
            } else if (element.getAttribute("type").equals("simplereport")) {
                this.setSimpleReport(element);
            }
        }
    }

    /**
     * Collects every descendant "matchItem", including nested ones, and keeps duplicates.
     */
    private void setBusinessView(Element element) {
        this.businessViewIDList = new ArrayList<String>();
        NodeList list = element.getElementsByTagName("matchItem");
        for (int i = 0; i < list.getLength(); i++) {
            Element item = (Element) list.item(i);
            this.businessViewIDList.add(item.getAttribute("id"));
        }
    }

    private void setDataSource(Element element) {
        this.datasourceIDList = new ArrayList<String>();
        NodeList list = element.getElementsByTagName("matchItem");
        for (int i = 0; i < list.getLength(); i++) {
            Element item = (Element) list.item(i);
            this.datasourceIDList.add(item.getAttribute("id"));
        }
    }

    private void setSimpleReport(Element element) {
        this.simpleReportIDList = new ArrayList<String>();
        NodeList list = element.getElementsByTagName("matchItem");
        for (int i = 0; i < list.getLength(); i++) {
            Element item = (Element) list.item(i);
            this.simpleReportIDList.add(item.getAttribute("id"));
        }
    }

    /**
     * Returns the field itself, not a copy, so a caller's changes affect later match calls.
     */
    public List<String> getDatasourceIDList() {
        return datasourceIDList;
    }

    public void setDatasourceIDList(List<String> datasourceIDList) {
        this.datasourceIDList = datasourceIDList;
    }

    public List<String> getBusinessViewIDList() {
        return businessViewIDList;
    }

    public void setBusinessViewIDList(List<String> businessViewIDList) {
        this.businessViewIDList = businessViewIDList;
    }

    public List<String> getSimpleReportIDList() {
        return simpleReportIDList;
    }

    public void setSimpleReportIDList(List<String> simpleReportIDList) {
        this.simpleReportIDList = simpleReportIDList;
    }

    public List<String> getFieldIDList() {
        return fieldIDList;
    }

    public void setFieldIDList(List<String> fieldIDList) {
        this.fieldIDList = fieldIDList;
    }

    public List<String> getDirIDList() {
        return dirIDList;
    }

    public void setDirIDList(List<String> dirIDList) {
        this.dirIDList = dirIDList;
    }
}
