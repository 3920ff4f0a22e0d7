/*
 * A catalog element's searchable document. The constructor copies the identity, names, type and
 * extended content from a catalog element. Setters fill everything else, such as localized aliases
 * and descriptions, content, path, related id lists, order and extra resources. Getters return
 * exactly what was stored, with no fallback or defaulting between fields.
 */
package quararix.metadata.document;

import java.util.List;

import quararix.catalogtree.ICatalogElement;
import quararix.metadata.assist.CategoryResource;

/**
 * 目录结构元素的文档
 *
 */
public class CatalogDocument implements ICatalogDocument {

    private static final long serialVersionUID = 1L;
    private String alias;
    private String cnAlias;//中文简体的名称
    private String enAlias;//英文名称
    private String twAlias;//中文繁体的名称
    private String desc;
    private String cnDesc;//中文简体的描述
    private String enDesc;//英文描述
    private String twDesc;//中文繁体的描述
    private String id;
    private String name;
    private String type;
    private String content = null;
    /**
     * The flag stays "0" until setFlag is called.
     */
    private String flag = "0";
    private String path;
    private List<String> refid;
    private List<String> affid;
    /**
     * The value -1 marks a document whose order was never set through setDocOrder.
     */
    private int docOrder = -1;
    private List<CategoryResource> extResList;
    private String lastModified; // 最后修改时间
    private String extended; // 用于保存扩展内容

    /**
     * Copies six values from the element once, so later changes to the element are not seen here.
     * The localized aliases and descriptions, content, path, refid, affid, extResList and
     * lastModified keep their field defaults until their setters run.
     */
    public CatalogDocument(ICatalogElement element) {
        id = element.getId();
        name = element.getName();
        alias = element.getAlias();
        desc = element.getDesc();
        type = element.getType();
        extended = element.getExtended();
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    @Override
    public String getExtended() {
        return extended;
    }

    public void setExtended(String extended) {
        this.extended = extended;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getFlag() {
        return flag;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public List<String> getRefid() {
        return refid;
    }

    @Override
    public List<String> getAffid() {
        return affid;
    }

    @Override
    public int getDocOrder() {
        return docOrder;
    }

    @Override
    public List<CategoryResource> getExtResList() {
        return extResList;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The caller's list is stored as is and returned by getRefid, so changes made through either
     * reference show in both. setAffid and setExtResList behave the same way.
     */
    public void setRefid(List<String> refid) {
        this.refid = refid;
    }

    public void setAffid(List<String> affid) {
        this.affid = affid;
    }

    public void setDocOrder(int docOrder) {
        this.docOrder = docOrder;
    }

    public void setExtResList(List<CategoryResource> extResList) {
        this.extResList = extResList;
    }

    /**
     * The localized alias is kept apart from alias. getAlias never falls back to it, and the
     * constructor never fills it.
     */
    @Override
    public String getCnAlias() {
        return cnAlias;
    }
    public void setCnAlias(String cnAlias) {
        this.cnAlias = cnAlias;
    }

    @Override
    public String getEnAlias() {
        return enAlias;
    }
    public void setEnAlias(String enAlias) {
        this.enAlias = enAlias;
    }

    @Override
    public String getTwAlias() {
        return twAlias;
    }
    public void setTwAlias(String twAlias) {
        this.twAlias = twAlias;
    }

    @Override
    public String getCnDesc() {
        return cnDesc;
    }
    public void setCnDesc(String cnDesc) {
        this.cnDesc = cnDesc;
    }

    @Override
    public String getEnDesc() {
        return enDesc;
    }
    public void setEnDesc(String enDesc) {
        this.enDesc = enDesc;
    }

    @Override
    public String getTwDesc() {
        return twDesc;
    }
    public void setTwDesc(String twDesc) {
        this.twDesc = twDesc;
    }

}
