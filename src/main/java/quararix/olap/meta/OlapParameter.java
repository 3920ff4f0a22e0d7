/*
 * Holds one OLAP report parameter as a mutable bean: identity and labels, its cube resource,
 * display and drop-down sizes, the display component, and how its default and standby values are
 * given. Each property is a plain getter/setter pair with no checks, so any value, including null,
 * is stored as set. hashCode uses only the id while equals is inherited, so two parameters with
 * the same id hash alike but are equal only when they are the same object.
 */
package quararix.olap.meta;

import quararix.freequery.util.ComponentType;
import quararix.freequery.util.ParamExprType;
import quararix.repository.IResource;

/**
 * A parameter of an OLAP report as its metadata defines it. The type is "Member" or "MemberSet";
 * default and standby values are JSON arrays of [value, display] pairs.
 */
public class OlapParameter {

    private String id;

    private String name;

    private String alias;

    private String desc;

    private String type;

    /**
     * The setter stores the reference it is given.
     */
    private IResource cube;

    private String displayType;

    /**
     * The sizes are stored with no range check and are 0 until set.
     */
    private int displayWidth;

    private int dropWidth;

    private int dropHeight;

    /**
     * Both flags are false until set.
     */
    private boolean display;

    private boolean noTitle;

    private String componentDefine;

    private ComponentType componentType;

    private ParamExprType defaultType;

    /**
     * The default value is kept as raw JSON text beside defaultType. Nothing here parses it, so
     * malformed text shows up only where it is read.
     */
    private String defaultValue;

    private ParamExprType standbyType;

    /**
     * The standby value is kept the same raw way, paired with standbyType.
     */
    private String standbyValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public IResource getCube() {
        return cube;
    }

    public void setCube(IResource cube) {
        this.cube = cube;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    public int getDropWidth() {
        return dropWidth;
    }

    public void setDropWidth(int dropWidth) {
        this.dropWidth = dropWidth;
    }

    public int getDropHeight() {
        return dropHeight;
    }

    public void setDropHeight(int dropHeight) {
        this.dropHeight = dropHeight;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public boolean isNoTitle() {
        return noTitle;
    }

    public void setNoTitle(boolean noTitle) {
        this.noTitle = noTitle;
    }

    public String getComponentDefine() {
        return componentDefine;
    }

    public void setComponentDefine(String componentDefine) {
        this.componentDefine = componentDefine;
    }

    public ComponentType getComponentType() {
        return componentType;
    }

    public void setComponentType(ComponentType componentType) {
        this.componentType = componentType;
    }

    public ParamExprType getDefaultType() {
        return defaultType;
    }

    public void setDefaultType(ParamExprType defaultType) {
        this.defaultType = defaultType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public ParamExprType getStandbyType() {
        return standbyType;
    }

    public void setStandbyType(ParamExprType standbyType) {
        this.standbyType = standbyType;
    }

    public String getStandbyValue() {
        return standbyValue;
    }

    public void setStandbyValue(String standbyValue) {
        this.standbyValue = standbyValue;
    }

    /**
     * Hashes the id, which OutputOlapParameter.equals compares among its fields.
     */
    @Override
    public int hashCode() {
        // A null id hashes to 0. Changing the id after the object is put in a hash-based set or
        // map leaves it under its old hash.
        return id == null ? 0 : id.hashCode();
    }
}
