/*
 * Holds an OLAP query parameter together with its chosen current value, and converts it to and
 * from an XML parameter element and a JSON string for Redis. Metadata comes in through the
 * constructor or copyFrom, and XML comes back through initFrom, which runs renderParameter first
 * and then restores the current value. A public parameter is written in a short form holding only
 * identity fields and the value, and initFrom then leaves its metadata as already set. When a
 * stored type differs from the current type, copyFrom and initFrom convert values between the
 * single-member text form and the JSON array form used by member sets. getParamValue turns the
 * stored text into the typed value that queries use.
 */
package quararix.olap.meta;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import quararix.freequery.expression.MemberSetValue;
import quararix.freequery.expression.MemberValue;
import quararix.freequery.expression.ParamValue;
import quararix.freequery.util.ComponentType;
import quararix.freequery.util.ParamExprType;
import quararix.net.sf.json.JSONArray;
import quararix.net.sf.json.JSONObject;
import quararix.param.IParameter;
import quararix.param.ParamType;
import quararix.redis.RedisSerializable;
import quararix.util.StringUtil;
import quararix.util.XmlUtility;

/**
 * 概述：{@link OlapParameter}的输出类。
 */
public class OutputOlapParameter extends OlapParameter implements IParameter, RedisSerializable {

    /**
     * Element and attribute names shared by toXmlNode, renderParameter and initFrom; renaming one
     * breaks reading of XML that was already saved.
     */
    public static final String ELEMENT_PARAMETER = "parameter";

    public static final String ATTRIBUTE_ID = "id";

    public static final String ATTRIBUTE_NAME = "name";

    public static final String ATTRIBUTE_ALIAS = "alias";

    public static final String ATTRIBUTE_CURRENT_VALUE = "currentValue";

    public static final String ATTRIBUTE_CURRENT_DISPLAY_VALUE = "currentDisplayValue";

    public static final String ATTRIBUTE_USE_DEFAULT_VALUE = "useDefaultValue";

    public static final String ATTRIBUTE_NOTITLE = "notitle";

    public static final String ATTRIBUTE_TYPE = "type";

    public static final String ATTRIBUTE_MANUAL = "manual";

    public static final String ATTRIBUTE_ISPUBLIC = "isPublic";

    public static final String ATTRIBUTE_DISPLAY = "display";

    public static final String ATTRIBUTE_CHECKEDINSTANDBY = "checkedInStandby";

    public static final String ATTRIBUTE_MULTSELECT = "multSelect";

    public static final String ATTRIBUTE_DISPLAY_WIDTH = "displayWidth";

    public static final String ATTRIBUTE_DROP_HEIGHT = "dropHeight";

    public static final String ATTRIBUTE_DROP_WIDTH = "dropWidth";

    public static final String ATTRIBUTE_DESC = "desc";

    /**
     * These private names are written only in the full form, when the parameter is not saved as
     * public.
     */
    private static final String ATTRIBUTE_DISPLAY_TYPE = "displayType";

    private static final String ATTRIBUTE_DEFAULT_TYPE = "defaultType";

    private static final String ATTRIBUTE_DEFAULT_VALUE = "defaultValue";

    private static final String ATTRIBUTE_STANDBY_TYPE = "standbyType";

    private static final String ATTRIBUTE_STANDBY_VALUE = "standbyValue";

    private static final String ATTRIBUTE_COMPONENT_DEFINE = "componentDefine";

    private static final String ATTRIBUTE_COMPONENT_TYPE = "componentType";

    public boolean isUseDefaultValue() {
        return useDefaultValue;
    }

    public void setUseDefaultValue(boolean useDefaultValue) {
        this.useDefaultValue = useDefaultValue;
    }

    /**
     * Returns the stored value even when useDefaultValue is true, so callers check that flag
     * themselves.
     */
    public String getCurrentValue() {
        return currentValue;
    }

    @Override
    public String getValue() {
        return currentValue;
    }

    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    /**
     * Leaves every field at its default: useDefaultValue and publicParam true, valueSet false.
     * clone builds on this constructor.
     */
    public OutputOlapParameter(Object olapQueryBO) {
        this.olapQueryBO = olapQueryBO;
    }

    /**
     * 构造一个输出的olap参数。
     *
     * @param olapQueryBO Olap查询业务对象。
     * @param param       元数据中解析出的参数。
     */
    public OutputOlapParameter(Object olapQueryBO, OlapParameter param) {
        // Copies only metadata. displayType, manual, multSelect and the current value are not
        // taken, so the new parameter starts out using its default value.
        this.olapQueryBO = olapQueryBO;
        this.setId(param.getId());
        this.setName(param.getName());
        this.setAlias(param.getAlias());
        this.setDesc(param.getDesc());
        this.setType(param.getType());
        this.setCube(param.getCube());

        this.setDisplayWidth(param.getDisplayWidth());
        this.setDropWidth(param.getDropWidth());
        this.setDropHeight(param.getDropHeight());
        this.setDisplay(param.isDisplay());
        this.setNoTitle(param.isNoTitle());

        this.setComponentDefine(param.getComponentDefine());
        this.setComponentType(param.getComponentType());

        this.setDefaultType(param.getDefaultType());
        this.setDefaultValue(param.getDefaultValue());

        this.setStandbyType(param.getStandbyType());
        this.setStandbyValue(param.getStandbyValue());
    }

    /**
     * 设置olap查询业务对象。
     */
    public void _setOlapQueryBO(Object o) {
        this.olapQueryBO = o;
    }

    public Element toXmlNode(Document doc) {
        // A public parameter is written in the short form, without type, layout, default, standby
        // or component attributes.
        return this.toXmlNode(doc, this.isPublicParam());
    }

    /**
     * 保存当前对象到XML节点。
     */
    private Element toXmlNode(Document doc, boolean asPublicParam) {
        Element parameterNode = doc.createElement(ELEMENT_PARAMETER);
        parameterNode.setAttribute(ATTRIBUTE_ID, this.getId());
        parameterNode.setAttribute(ATTRIBUTE_NAME, this.getName());
        parameterNode.setAttribute(ATTRIBUTE_ALIAS, this.getAlias());
        parameterNode.setAttribute(ATTRIBUTE_DESC, this.getDesc());
        // isPublic is always written from the field, even when asPublicParam is false, so
        // renderParameter can tell on reading whether to skip the metadata.
        parameterNode.setAttribute(ATTRIBUTE_ISPUBLIC, Boolean.toString(this.isPublicParam()));
        if (!asPublicParam) {
            parameterNode.setAttribute(ATTRIBUTE_TYPE, this.getType());
            parameterNode.setAttribute(ATTRIBUTE_DISPLAY_TYPE, this.getDisplayType());
            parameterNode.setAttribute(ATTRIBUTE_DISPLAY_WIDTH, String.valueOf(this.getDisplayWidth()));
            parameterNode.setAttribute(ATTRIBUTE_DROP_WIDTH, String.valueOf(this.getDropWidth()));
            parameterNode.setAttribute(ATTRIBUTE_DROP_HEIGHT, String.valueOf(this.getDropHeight()));
            parameterNode.setAttribute(ATTRIBUTE_DISPLAY, String.valueOf(this.isDisplay()));
            parameterNode.setAttribute(ATTRIBUTE_NOTITLE, String.valueOf(this.isNoTitle()));
            parameterNode.setAttribute(ATTRIBUTE_DEFAULT_TYPE, this.getDefaultType().name());
            parameterNode.setAttribute(ATTRIBUTE_DEFAULT_VALUE, this.getDefaultValue());
            parameterNode.setAttribute(ATTRIBUTE_STANDBY_TYPE, this.getStandbyType().name());
            parameterNode.setAttribute(ATTRIBUTE_STANDBY_VALUE, this.getStandbyValue());
            parameterNode.setAttribute(ATTRIBUTE_COMPONENT_DEFINE, this.getComponentDefine());
            parameterNode.setAttribute(ATTRIBUTE_COMPONENT_TYPE, this.getComponentType().toString());
        }
        parameterNode.setAttribute(ATTRIBUTE_USE_DEFAULT_VALUE, Boolean.toString(this.isUseDefaultValue()));
        // The current value is saved only when the default is not in use. initFrom reads it back
        // under the same condition.
        if (!this.isUseDefaultValue()) {
            parameterNode.setAttribute(ATTRIBUTE_CURRENT_VALUE, this.getCurrentValue());
            parameterNode.setAttribute(ATTRIBUTE_CURRENT_DISPLAY_VALUE, this.getCurrentDisplayValue());
        }
        return parameterNode;
    }

    @Override
    public ParamType getParamType() {
        return ParamType.OLAP;
    }

    @Override
    public ParamValue getParamValue() {
        // Member sets keep their value as a JSON array of strings, while single members may hold
        // plain text or such an array.
        String value = this.currentValue;
        if (this.getType().equals("MemberSet")) {// 当前参数是成员集类型参数
            // No value gives an empty member set, not null.
            if (value == null) {
                List<String> values = new ArrayList<String>();
                return new MemberSetValue(values);
            } else {
                // A plain value is wrapped only when it has neither the opening nor the closing
                // bracket-quote. For example, a value of a becomes the array holding the one
                // string "a".
                if (!value.startsWith("[\"") && !value.endsWith("\"]")) {
                    value = "[\"" + value + "\"]";
                }
                // Parses the array text, for example ["x","y"], into a list of two member strings.
                JSONArray jarray = JSONArray.fromString(value);
                List<String> values = JSONArray.toList(jarray);
                return new MemberSetValue(values);
            }
        } else {
            if (value == null) {
                // No value gives a member with empty text, so callers never receive null.
                return new MemberValue(new String());
            } else {
                // A value in array form, for example ["x","y"], is reduced to its first entry x.
                // An empty array [] leaves the raw text "[]" as the value.
                if (value.startsWith("[\"") && value.endsWith("\"]")) {
                    JSONArray jarray = JSONArray.fromString(value);
                    List<String> values = JSONArray.toList(jarray);
                    if (values.size() > 0) {
                        value = values.get(0);
                    }
                }
                return new MemberValue(value);
            }
        }
    }

    @Override
    public void setValue(String value, String displayValue) {
        // This is the only place that sets valueSet, so hasValue reports true only after a call to
        // this method. The current-value setters and initFrom leave valueSet as it is.
        this.currentValue = value;
        this.currentDisplayValue = displayValue;
        this.valueSet = true;
    }

    public String getCurrentDisplayValue() {
        return currentDisplayValue;
    }

    @Override
    public String getDisplayValue() {
        return this.currentDisplayValue;
    }

    public void setCurrentDisplayValue(String currentDisplayValue) {
        this.currentDisplayValue = currentDisplayValue;
    }

    @Override
    public boolean isMultSelect() {
        return multSelect;
    }

    public void setMultSelect(boolean multSelect) {
        this.multSelect = multSelect;
    }

    @Override
    public boolean isManual() {
        return manual;
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }

    /**
     * Starts as true, so a new parameter uses its default until a stored or copied state turns
     * this off.
     */
    private boolean useDefaultValue = true;

    private String currentValue;

    private String currentDisplayValue;

    /**
     * Starts as true and is overwritten by renderParameter from the isPublic attribute on each
     * read.
     */
    protected boolean publicParam = true;

    private boolean manual;

    private boolean multSelect;

    public String getCheckedInStandby() {
        return checkedInStandby;
    }

    public void setCheckedInStandby(String checkedInStandby) {
        this.checkedInStandby = checkedInStandby;
    }

    public boolean isPublicParam() {
        return publicParam;
    }

    public void setPublicParam(boolean publicParam) {
        this.publicParam = publicParam;
    }

    /**
     * 从另一个对象拷贝属性。
     */
    public void copyFrom(OutputOlapParameter param) {
        // Converts the source's default into this parameter's current value when the two types
        // differ. getType is read before setType runs at the end, so the comparison uses the old
        // type.
        this.setAlias(param.getAlias());
        this.setComponentDefine(param.getComponentDefine());
        this.setComponentType(param.getComponentType());
        if (!this.getType().equals(param.getType())) {
            // The source default is a JSON array of [value, display] pairs. For example,
            // [["m1","M1"],["m2","M2"]] gives the value ["m1","m2"] and the display text M1,M2.
            if (param.getType().equals("MemberSet")) {
                if (!StringUtil.isNullOrEmpty(param.getDefaultValue())) {
                    JSONArray values = new JSONArray();
                    StringBuilder buff = new StringBuilder();

                    JSONArray array = JSONArray.fromString(param.getDefaultValue());
                    for (int i = 0; i < array.length(); i++) {
                        JSONArray item = array.getJSONArray(i);
                        values.put(item.getString(0));
                        buff.append(item.getString(1)).append(',');
                    }

                    // Drops the trailing comma added by the loop. The check prevents a negative
                    // length when the array is empty.
                    if (buff.length() > 0) {
                        buff.setLength(buff.length() - 1);
                    }
                    // In this branch this parameter's defaultValue is not replaced, only its
                    // current value is set.
                    this.setValue(values.toString(), buff.toString());
                }
            } else if (param.getType().equals("Member")) {
                if (!StringUtil.isNullOrEmpty(param.getDefaultValue())) {
                    JSONArray array = JSONArray.fromString(param.getDefaultValue());
                    if (array.length() > 0) {
                        JSONArray first = array.getJSONArray(0);
                        // Only the first pair is used. For [["m1","M1"]], the value becomes m1 and
                        // the display text M1.
                        this.setValue(first.getString(0), first.getString(1));

                        // Rewrites the argument's own defaultValue to the bare member, so the
                        // source object is changed as well.
                        param.setDefaultValue(first.getString(0));
                    }
                }
            }
        } else {
            // When the types match, the default is copied unchanged and the current value stays as
            // it was.
            this.setDefaultValue(param.getDefaultValue());
        }
        this.setDefaultType(param.getDefaultType());
        this.setDesc(param.getDesc());
        this.setDisplay(param.isDisplay());
        this.setDisplayType(param.getDisplayType());
        this.setDisplayWidth(param.getDisplayWidth());
        this.setDropWidth(param.getDropWidth());
        this.setDropHeight(param.getDropHeight());

        this.setNoTitle(param.isNoTitle());

        this.setStandbyType(param.getStandbyType());
        this.setStandbyValue(param.getStandbyValue());
        this.setType(param.getType());
    }

    /**
     * 从另一个对象拷贝属性。
     *
     * @param param 元数据中获取的参数。
     */
    public void copyFrom(OlapParameter param) {
        this.setAlias(param.getAlias());
        this.setComponentDefine(param.getComponentDefine());
        this.setComponentType(param.getComponentType());
        // Only a constant-list default carries [value, display] pairs that can become a current
        // value. Any other default type is copied as it is.
        if (param.getDefaultType().equals(ParamExprType.CONSTLIST)) {
            // The raw pair list is kept as the default in both type branches.
            this.setDefaultValue(param.getDefaultValue());
            if (param.getType().equals("Member")) {
                if (!StringUtil.isNullOrEmpty(param.getDefaultValue())) {
                    JSONArray array = JSONArray.fromString(param.getDefaultValue());
                    if (array.length() > 0) {
                        JSONArray first = array.getJSONArray(0);
                        // A single member takes only the first pair. For example,
                        // [["a","A"],["b","B"]] sets value a with display A. This parameter's
                        // defaultValue keeps the whole list.
                        this.setValue(first.getString(0), first.getString(1));
                    }
                }
            } else if (param.getType().equals("MemberSet")) {
                if (!StringUtil.isNullOrEmpty(param.getDefaultValue())) {
                    JSONArray values = new JSONArray();
                    StringBuilder buff = new StringBuilder();
                    // Same conversion as the member-set case above: the value gets a JSON array of
                    // the first entries, and the display gets the second entries joined by commas.
                    JSONArray array = JSONArray.fromString(param.getDefaultValue());
                    for (int i = 0; i < array.length(); i++) {
                        JSONArray item = array.getJSONArray(i);
                        values.put(item.getString(0));
                        buff.append(item.getString(1)).append(',');
                    }

                    if (buff.length() > 0) {
                        buff.setLength(buff.length() - 1);
                    }
                    this.setValue(values.toString(), buff.toString());
                }
            }
        } else {
            this.setDefaultValue(param.getDefaultValue());
        }
        // useDefaultValue is not changed here, so the value set above is saved by toXmlNode only
        // if that flag is already false.
        this.setDefaultType(param.getDefaultType());

        this.setDesc(param.getDesc());
        this.setDisplay(param.isDisplay());
        this.setDisplayType(param.getDisplayType());
        this.setDisplayWidth(param.getDisplayWidth());
        this.setDropWidth(param.getDropWidth());
        this.setDropHeight(param.getDropHeight());

        this.setNoTitle(param.isNoTitle());

        this.setStandbyType(param.getStandbyType());
        this.setStandbyValue(param.getStandbyValue());
        this.setType(param.getType());
    }

    @Override
    public OutputOlapParameter clone() {
        // Copies all fields that copy and copyWithOutValue copy, except valueSet, so the clone's
        // hasValue is false even if this parameter had a value set. The query object reference is
        // shared.
        OutputOlapParameter p = new OutputOlapParameter(this.olapQueryBO);
        p.setAlias(this.getAlias());
        p.setCheckedInStandby(this.getCheckedInStandby());
        p.setComponentDefine(this.getComponentDefine());
        p.setComponentType(this.getComponentType());
        p.setCube(this.getCube());
        p.setCurrentDisplayValue(this.getCurrentDisplayValue());
        p.setCurrentValue(this.getCurrentValue());
        p.setDefaultType(this.getDefaultType());
        p.setDefaultValue(this.getDefaultValue());
        p.setDesc(this.getDesc());
        p.setDisplay(this.isDisplay());
        p.setDisplayType(this.getDisplayType());
        p.setDisplayWidth(this.getDisplayWidth());
        p.setDropWidth(this.getDropWidth());
        p.setDropHeight(this.getDropHeight());

        p.setId(this.getId());
        p.setManual(this.isManual());
        p.setMultSelect(this.isMultSelect());
        p.setName(this.getName());
        p.setNoTitle(this.isNoTitle());
        p.setPublicParam(this.isPublicParam());
        p.setPublicParam(this.isPublicParam());

        p.setStandbyType(this.getStandbyType());
        p.setStandbyValue(this.getStandbyValue());
        p.setType(this.getType());
        p.setUseDefaultValue(this.isUseDefaultValue());

        return p;
    }

    public void copy(OutputOlapParameter source) {
        // Copies identity, layout and flags first, then overwrites current, default and standby
        // values, which copyWithOutValue leaves untouched.
        this.copyWithOutValue(source);

        this.setCurrentDisplayValue(source.getCurrentDisplayValue());
        this.setCurrentValue(source.getCurrentValue());

        this.setDefaultType(source.getDefaultType());
        this.setDefaultValue(source.getDefaultValue());

        this.setStandbyType(source.getStandbyType());
        this.setStandbyValue(source.getStandbyValue());

    }

    /**
     * Copies identity, layout, flags and the useDefaultValue flag, but not the current, default or
     * standby values.
     */
    public void copyWithOutValue(OutputOlapParameter source) {
        this.setAlias(source.getAlias());
        this.setCheckedInStandby(source.getCheckedInStandby());
        this.setComponentDefine(source.getComponentDefine());
        this.setComponentType(source.getComponentType());

        this.setCube(source.getCube());

        this.setDesc(source.getDesc());
        this.setDisplay(source.isDisplay());
        this.setDisplayType(source.getDisplayType());
        this.setDisplayWidth(source.getDisplayWidth());
        this.setDropWidth(source.getDropWidth());
        this.setDropHeight(source.getDropHeight());

        this.setId(source.getId());

        this.setManual(source.isManual());
        this.setMultSelect(source.isMultSelect());
        this.setName(source.getName());
        this.setNoTitle(source.isNoTitle());
        this.setPublicParam(source.isPublicParam());

        this.setType(source.getType());
        this.setUseDefaultValue(source.isUseDefaultValue());
    }

    private String checkedInStandby;


    private Object olapQueryBO;

    public Object _getOlapQueryBO() {
        return olapQueryBO;
    }

    /**
     * 从XML节点中初始化。
     */
    public void initFrom(Element parameterNode) {
        // Reads without public metadata, so a public parameter keeps the metadata it already has
        // and takes only its value from the node.
        this.initFrom(parameterNode, false);
    }

    /**
     * 从XML节点中初始化。
     */
    private void initFrom(Element parameterNode, boolean includePublic) {
        // renderParameter runs first so that getType below already reflects the node's type
        // whenever the node is not public.
        this.renderParameter(parameterNode, includePublic);
        // A missing attribute reads as empty text and parses as false, so a node without the flag
        // restores its current value.
        boolean useDefaultValue = Boolean.valueOf(parameterNode.getAttribute(ATTRIBUTE_USE_DEFAULT_VALUE));
        this.setUseDefaultValue(useDefaultValue);
        if (!useDefaultValue) {
            String currentValue = parameterNode.getAttribute(ATTRIBUTE_CURRENT_VALUE);
            String currentDisplayValue = parameterNode.getAttribute(ATTRIBUTE_CURRENT_DISPLAY_VALUE);
            String type = parameterNode.getAttribute(ATTRIBUTE_TYPE);
            // Parameters whose id has this prefix take the stored text as it is, without type
            // conversion.
            if (this.getId().startsWith("_QUARARIX_Dice_CustomerMember_")) {//判断是否客户成员参数
                this.setCurrentValue(currentValue);
                this.setCurrentDisplayValue(currentDisplayValue);
            } else {
                // The types differ only when the node's type was not applied by renderParameter,
                // which happens for a public node read without includePublic. A public node
                // written in short form has no type attribute and takes the else branch.
                if (!StringUtil.isNullOrEmpty(type) && !this.getType().equals(type)) {
                    if (type.equals("MemberSet")) {
                        // Stored as a member set but now a single member: keeps the first entry.
                        // For example, ["a","b"] with display A,B becomes a with display A.
                        JSONArray array = JSONArray.fromString(currentValue);
                        if (array.length() > 0) {
                            //针对type不一样的情况进行修正
                            if (currentDisplayValue != null) {
                                String[] dValues = currentDisplayValue.split(",");
                                this.setCurrentDisplayValue(dValues[0]);
                            } else {
                                this.setCurrentDisplayValue(array.getString(0));
                            }
                            this.setCurrentValue(array.getString(0));
                        }
                    } else {
                        // Stored as a single member but now a member set: wraps it, so a becomes
                        // ["a"]. The display text is kept as it is.
                        JSONArray values = new JSONArray();
                        values.put(currentValue);
                        this.setCurrentValue(values.toString());
                        this.setCurrentDisplayValue(currentDisplayValue);
                    }
                } else {
                    // toXmlNode writes a value that was never set as empty text, which reads back
                    // as no value. An empty display value falls back to the value itself.
                    if (StringUtil.isNullOrEmpty(currentValue)) {
                        currentValue = null;
                    }
                    if (StringUtil.isNullOrEmpty(currentDisplayValue)) {
                        currentDisplayValue = currentValue;
                    }
                    this.setCurrentValue(currentValue);
                    this.setCurrentDisplayValue(currentDisplayValue);
                }
            }
        }
    }

    private void renderParameter(Element parameterNode, boolean includePublic) {
        // A missing isPublic attribute parses as false, so such a node is read in full.
        boolean ispublic = Boolean.parseBoolean(parameterNode.getAttribute(ATTRIBUTE_ISPUBLIC));// 从参数节点的属性获得是否公共参数标志
        this.setPublicParam(ispublic);
        if (includePublic || !ispublic) {
            String alias = parameterNode.getAttribute(ATTRIBUTE_ALIAS);// 从参数节点的属性获得属性别名
            String desc = parameterNode.getAttribute(ATTRIBUTE_DESC);// 从参数节点的属性获得属性描述
            // Empty alias and desc keep the existing values instead of blanking them.
            if (!StringUtil.isNullOrEmpty(alias))
                this.setAlias(alias);
            if (!StringUtil.isNullOrEmpty(desc))
                this.setDesc(desc);
            // The display, noTitle, type and displayType attributes are always applied, so a
            // missing attribute sets false or empty text.
            boolean display = Boolean.parseBoolean(parameterNode.getAttribute(ATTRIBUTE_DISPLAY));// 从参数节点的属性获得属性是否显示标志
            this.setDisplay(display);
            boolean noTitle = Boolean.parseBoolean(parameterNode.getAttribute(ATTRIBUTE_NOTITLE));// 从参数节点的属性获得是否不显示标题标志
            this.setNoTitle(noTitle);
            String type = parameterNode.getAttribute(ATTRIBUTE_TYPE);
            this.setType(type);
            String displayType = parameterNode.getAttribute(ATTRIBUTE_DISPLAY_TYPE);// 显示类型
            this.setDisplayType(displayType);

            String displayWidthStr = parameterNode.getAttribute(ATTRIBUTE_DISPLAY_WIDTH);// 从参数节点的属性获得属性显示宽度
            if (!StringUtil.isNullOrEmpty(displayWidthStr)) {
                // Integer.parseInt throws NumberFormatException on non-numeric text. Only empty
                // text is skipped.
                int displayWidth = Integer.parseInt(displayWidthStr);
                this.setDisplayWidth(displayWidth);
            }

            String dropWidthStr = parameterNode.getAttribute(ATTRIBUTE_DROP_WIDTH);// 从参数节点的属性获得属性下拉框宽度
            if (!StringUtil.isNullOrEmpty(dropWidthStr)) {
                int width = Integer.parseInt(dropWidthStr);
                this.setDropWidth(width);
            }
            String dropHeightStr = parameterNode.getAttribute(ATTRIBUTE_DROP_HEIGHT);// 从参数节点的属性获得属性下拉框高度
            if (!StringUtil.isNullOrEmpty(dropHeightStr)) {
                int height = Integer.parseInt(dropHeightStr);
                this.setDropHeight(height);
            }

            String defaultType = parameterNode.getAttribute(ATTRIBUTE_DEFAULT_TYPE);// 从参数节点的属性获得属性默认类型
            if (!StringUtil.isNullOrEmpty(defaultType)) {
                // ParamExprType.valueOf throws IllegalArgumentException when the name is not a
                // constant of that enum. The same holds for standbyType and componentType below.
                this.setDefaultType(ParamExprType.valueOf(defaultType));
            }

            String defaultValue = parameterNode.getAttribute(ATTRIBUTE_DEFAULT_VALUE);// 从参数节点的属性获得属性默认值
            if (!StringUtil.isNullOrEmpty(defaultValue)) {
                this.setDefaultValue(defaultValue);
            }

            String standbyType = parameterNode.getAttribute(ATTRIBUTE_STANDBY_TYPE);// 从参数节点的属性获得属性备选值类型
            if (!StringUtil.isNullOrEmpty(standbyType)) {
                this.setStandbyType(ParamExprType.valueOf(standbyType));
            }

            String standbyValue = parameterNode.getAttribute(ATTRIBUTE_STANDBY_VALUE);// 从参数节点的属性获得属性备选值
            if (!StringUtil.isNullOrEmpty(standbyValue)) {
                this.setStandbyValue(standbyValue);
            }
            String componentDefine = parameterNode.getAttribute(ATTRIBUTE_COMPONENT_DEFINE);
            if (!StringUtil.isNullOrEmpty(componentDefine)) {
                this.setComponentDefine(componentDefine);
            }
            String componentType = parameterNode.getAttribute(ATTRIBUTE_COMPONENT_TYPE);
            if (!StringUtil.isNullOrEmpty(componentType)) {
                this.setComponentType(ComponentType.valueOf(componentType));
            }
        }
    }

    @Override
    public int hashCode() {
        // Uses the superclass hash, while equals below compares the fields listed there.
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof OutputOlapParameter) {
            OutputOlapParameter other = (OutputOlapParameter) obj;
            // Compares nearly every field, including the cube by id, but leaves out the query
            // object and valueSet.
            return StringUtil.equals(this.getAlias(), other.getAlias())
                    && StringUtil.equals(this.getCheckedInStandby(), other.getCheckedInStandby())
                    && StringUtil.equals(this.getComponentDefine(), other.getComponentDefine())
                    && this.getComponentType() == other.getComponentType()
                    && StringUtil.equals(this.getCube().getId(), other.getCube().getId())
                    && StringUtil.equals(this.getCurrentDisplayValue(), other.getCurrentDisplayValue())
                    && StringUtil.equals(this.getCurrentValue(), other.getCurrentValue())
                    && this.getDefaultType() == other.getDefaultType()
                    && StringUtil.equals(this.getDefaultValue(), other.getDefaultValue())
                    && StringUtil.equals(this.getDesc(), other.getDesc())
                    && this.isDisplay() == other.isDisplay()
                    && StringUtil.equals(this.getDisplayType(), other.getDisplayType())
                    && this.getDisplayWidth() == other.getDisplayWidth()
                    && this.getDropWidth() == other.getDropWidth()
                    && this.getDropHeight() == other.getDropHeight()
                    && StringUtil.equals(this.getId(), other.getId())
                    && this.isManual() == other.isManual()
                    && this.isMultSelect() == other.isMultSelect()
                    && StringUtil.equals(this.getName(), other.getName())
                    && this.isNoTitle() == other.isNoTitle()
                    && this.isPublicParam() == other.isPublicParam()
                    && this.getStandbyType() == other.getStandbyType()
                    && StringUtil.equals(this.getStandbyValue(), other.getStandbyValue())
                    && StringUtil.equals(this.getType(), other.getType())
                    && this.isUseDefaultValue() == other.isUseDefaultValue();
        }
        return false;
    }

    private boolean valueSet;

    @Override
    public boolean hasValue() {
        // True only after setValue. copy, clone and initFrom do not set this flag.
        return valueSet;
    }

    @Override
    public String getExtension() {
        return null;
    }

    @Override
    public String toRedisString() {
        Document doc = XmlUtility.newDocument();
        // Always writes the full form, even for a public parameter, so fromRedisString can restore
        // all of its metadata.
        String xml = XmlUtility.save(this.toXmlNode(doc, false));
        JSONObject obj = new JSONObject();
        obj.put("xml", xml);
        // The value fields are also stored outside the XML, because the XML leaves them out while
        // useDefaultValue is true.
        obj.put("cubeId", this.getCube() == null ? null : this.getCube().getId());
        obj.put("currentValue", this.getCurrentValue());
        obj.put("currentDisplayValue", this.getCurrentDisplayValue());
        return obj.toString();
    }

    @Override
    public void fromRedisString(String value) {
        JSONObject obj = JSONObject.fromString(value);
        String xml = obj.optString("xml");
        if (!StringUtil.isNullOrEmpty(xml)) {
            Document doc = XmlUtility.parse(xml);
            // Only the first parameter element is used.
            NodeList list = doc.getElementsByTagName(OutputOlapParameter.ELEMENT_PARAMETER);
            if (list != null && list.getLength() > 0) {
                Element parameterElement = (Element) list.item(0);
                String id = parameterElement.getAttribute("id");
                // Empty id or name attributes keep the values this object already has.
                if (!StringUtil.isNullOrEmpty(id)) {
                    this.setId(id);
                }
                String name = parameterElement.getAttribute("name");
                if (!StringUtil.isNullOrEmpty(name)) {
                    this.setName(name);
                }
                // Passing true reads the metadata even from a public node, matching the full form
                // written by toRedisString.
                this.initFrom(parameterElement, true);
            }
        }
        // The JSON copy fills in only what the XML left null. For example, with useDefaultValue
        // true the XML holds no value, so the JSON value is used.
        if (obj.optString("currentValue", null) != null && this.getCurrentValue() == null) {
            this.setCurrentValue(obj.optString("currentValue"));
        }
        if (obj.optString("currentDisplayValue", null) != null && this.getCurrentDisplayValue() == null) {
            this.setCurrentDisplayValue(obj.optString("currentDisplayValue"));
        }
    }
}
