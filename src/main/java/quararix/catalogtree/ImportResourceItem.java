/*
 * Holds one resource entry read from an import XML element and normalizes its path, path2, name
 * and alias into the current layout. The constructor copies the values and lets path2 fall back to
 * path. It then runs makeCompatible, makeCompatible2 and makeCompatible3 in that order, and each
 * rewrites path and path2 and writes them back to the element's attributes. After those rewrites,
 * when a translation map is set and the configured locale is not Locale.CHINA, every segment of
 * the four strings is translated through the static pathTranslateMap, which all instances share.
 */
package quararix.catalogtree;

import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;

import quararix.CommonConfiguration;
import quararix.util.JSONFields;
import quararix.util.StringUtil;

@JSONFields(fields= {"id","type","path","name","alias","path2","datasource","exists","remark","customImage"})
public class ImportResourceItem 
{
	// Shared by all instances. While it is null, changeLanguage returns its input unchanged and
	// the constructor skips translation.
	private static Map<String, String> pathTranslateMap;
		
	public static  Map<String, String> getPathTranslateMap()
	{
		return pathTranslateMap;
	}
	
	public static void setPathTranslateMap(Map<String, String> pathTranslateMap) 
	{
		ImportResourceItem.pathTranslateMap = pathTranslateMap;
	}

	// Translates each '/'-separated segment on its own and keeps any segment that has no entry.
	// For example, with the map {A=X}, "A/B/A" gives "X/B/X". Empty segments from doubled or
	// trailing slashes are looked up as the empty string.
	public static String changeLanguage(String path)
	{
		if (pathTranslateMap == null)
			return path;
		StringBuilder buff = new StringBuilder();
		int prevIndex = 0;
		for (int index = path.indexOf('/'); index >= 0; index = path.indexOf('/',index + 1))
		{
			String val = path.substring(prevIndex, index);
			String newVal = pathTranslateMap.get(val);
			if (newVal == null)
				newVal = val;
			buff.append(newVal).append('/');
			prevIndex = index + 1;
		}
		String val = path.substring(prevIndex);
		String newVal = pathTranslateMap.get(val);
		if (newVal == null)
			newVal = val;
		buff.append(newVal);
		return buff.toString();
	}	
	private String id;
	private String type;   
	private String path;   
	private String name;	
	private String alias;
	private String path2;
	private String datasource;
	private String customImage;
	private boolean exists;
	private Element element;
	private String remark = null;
	
    public ImportResourceItem(Element node, String id, String type, String path, String path2, String name, String alias, String customImage) {
        this.id = id;
        this.type = type;
        this.path = path;
        this.name = name;
        this.alias = alias;
        this.customImage = customImage;
        this.element = node;
        // path must be assigned before this call, because an empty path2 is replaced by path.
        this.setPath2(path2);
        // Order matters: the first step turns localized prefixes into English keys, which the
        // second and third steps then match.
        this.makeCompatible(node);
        this.makeCompatible2(node);
        this.makeCompatible3(node);
        if (CommonConfiguration.getInstance().getLocale() != Locale.CHINA && pathTranslateMap != null)
        {
        	this.name = changeLanguage(this.name);
        	this.alias = changeLanguage(this.alias);
        	this.path = changeLanguage(this.path);
        	this.path2 = changeLanguage(this.path2);
        }
    }
	
	// DOM getAttribute returns an empty string for a missing attribute, so an absent path2 falls
	// back to path and an absent alias makes getAlias return name.
	public ImportResourceItem(Element element)
	{
	    this(element,
	         element.getAttribute("id"),
	         element.getNodeName(),
	         element.getAttribute("path"),
	         element.getAttribute("path2"),
	         element.getAttribute("name"),
	         element.getAttribute("alias"),
	         element.getAttribute("customImage"));
	}
        

	public String getDatasource() {
		return datasource;
	}

	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}

	public String getAlias() 
	{
		if(StringUtil.isNullOrEmpty(alias))
			return name;
		return alias;		
	}
	
	public String getName()
	{
		return name;
	}

	public String getPath2() {
		return path2;
	}

	public String getPath() 
	{		
		return path;
	}
	
	public String getType()
	{
		return type;
	}
	public String getId() 
	{
		return id;
	}

	public String getRemark() {
		return remark;
	}

	public boolean isExists() {
		return exists;
	}

	public void setExists(boolean exists) {
		this.exists = exists;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPath2(String path2) {
		if(StringUtil.isNullOrEmpty(path2))
			this.path2 = path;
		else
			this.path2 = path2;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Element getElement() {
		return element;
	}

	public void setElement(Element element) {
		this.element = element;
	}

	public String getCustomImage() {
		return customImage;
	}

	public void setCustomImage(String customImage) {
		this.customImage = customImage;
	}

	public void setType(String type)
	{
		this.type = type;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	private void makeCompatible(Element node)
	{
		if (type.equals("OPTIONS"))
		{
			name = "OPTIONS";
			if (node != null)
				node.setAttribute("name", name);
		}
		if(type.equals("PARAM")&&(path.startsWith("PARAMS")||path.startsWith("参数")))
		{
			// For example, "PARAMS/p1" becomes "公共设置/PARAMS/p1", and the placeholder swap gives
			// "公共设置/参数/p1". The prefix rules below then turn that into "PublicSettings/PARAMS/p1",
			// while path2 keeps the middle form.
			path="公共设置/"+path;
			//PARAMS只是起个占位作用:路径替换了之后,再替换掉
			path=path.replaceFirst("PARAMS", "参数");
			path2 = path;
			
		}
		if(type.equals("ROW_PERMISSION")&&(path.startsWith("ADVANCED_SECURITY")||path.startsWith("高级管理")))
		{
			// path loses both forms of the prefix, but path2 loses only the Chinese form.
			path=path.replaceFirst("ADVANCED_SECURITY/", "");
			path=path.replaceFirst("高级管理/", "");
			path2=path2.replaceFirst("高级管理/", "");
		}

		if(type.equals("USER_PROPERTY")&&(path.startsWith("ADVANCED_SECURITY")||path.startsWith("高级管理")))
		{
			path=path.replaceFirst("ADVANCED_SECURITY/", "");
			path=path.replaceFirst("高级管理/", "");			
			path2=path2.replaceFirst("高级管理/", "");
		}

		// Each rule is {target, source}: a path starting with the source prefix gets the target
		// prefix instead. The first match wins, so the specific PublicSettings entries must stay
		// ahead of the bare "PublicSettings/" one. path2 is not touched here.
		String[][] transformrules=
			{
				{"DEFAULT_TREENODE/","根目录/"},
				{"DATASOURCES/","数据源/"},
				{"RESOURCE_PACKS/","资源包/"},
				{"PublicSettings/PARAMS/","公共设置/参数/"},
				{"PublicSettings/PARAMS/","PublicSettings/参数/"},
				{"PublicSettings/TRANSFORMRULES/","公共设置/转换规则/"},
				{"PublicSettings/TRANSFORMRULES/","PublicSettings/转换规则/"},
				{"PublicSettings/PAGE_THEMES/","公共设置/页面主题/"},
				{"PublicSettings/PAGE_THEMES/","PublicSettings/页面主题/"},
				{"PublicSettings/MAP_INTERVALCOLORS/","公共设置/地图配色方案/"},
				{"PublicSettings/MAP_INTERVALCOLORS/","PublicSettings/地图配色方案/"},
				
				{"PublicSettings/MDXTEMPLATES/","公共设置/Mdx 模版/"},
				{"PublicSettings/MDXTEMPLATES/","PublicSettings/Mdx 模版/"},
				
				{"PublicSettings/WARNING_STYLE_SETTTING/","公共设置/告警格式/"},
				{"PublicSettings/WARNING_STYLE_SETTTING/","PublicSettings/告警格式/"},
				{"PublicSettings/","公共设置/"},
				{"SCHEDULETASK/TASKS/", "SCHEDULETASK/任务/"},
				{"SCHEDULETASK/SCHEDULES/","SCHEDULETASK/计划/"},
				
				{"SCHEDULETASK/","计划任务/"},
				{"USER_PROPERTIES/","用户属性/"},
				{"UTILITY_MACRO/","工具宏/"}
			};
		for(int i=0;i<transformrules.length;i++)
		{
			String[] rule=transformrules[i];
			if(path.startsWith(rule[1]))
			{
				path=rule[0]+path.substring(rule[1].length());
				break;
			}	
		}
				
		//按资源类型将路径中的中文目录名替换为英文目录名
		String[][] transformrules2=
			{
				{"FILTER","/过滤器/","/Filter/"},{"FILTERS","/过滤器/","/Filter/"},
				{"TEMPTABLEWORKSPACE","/临时表空间/","/TEMPORARY_TABLE_SPACE/"},
				{"LINK_VIEW","/表关系视图/","/TABLE_RELATIONSHIP_VIEW/"},
				{"CALC_FIELD","/计算字段/","/CALCULATED_FIELD/"},{"CALC_FIELDS","/计算字段/","/CALCULATED_FIELD/"},
				{"CUBECUSTOMMEMBERS","/自定义成员/","/CUSTOM_MEMBERS/"},{"CUSTOMMEMBER","/自定义成员/","/CUSTOM_MEMBERS/"},
				{"CUBENAMEDSETS","/自定义命名集/","/CUSTOM_NAMED_SET/"},{"CUBENAMEDSETS","/自定义命名集 /","/CUSTOM_NAMED_SET/"},
				{"NAMEDSET","/自定义命名集/","/CUSTOM_NAMED_SET/"},{"NAMEDSET","/自定义命名集 /","/CUSTOM_NAMED_SET/"},
				{"DIMENSION","/维度/","/DIMENSION/"},
				{"HIERARCHIES","/维度/","/DIMENSION/"},{"HIERARCHY","/维度/","/DIMENSION/"},
				{"MEASURE","/度量值/","/MEASURE_VALUE/"}
			};
		// Each rule is {type, Chinese segment, English segment}. replace swaps every occurrence of
		// the segment, and a path that already holds the English form is left as it is. Types
		// listed twice cover variant spellings of the segment.
		for(int i=0;i<transformrules2.length;i++)
		{
			String[] rule=transformrules2[i];
			if(rule[0].equals(type)&&path.indexOf(rule[2])<0&&path.indexOf(rule[1])>-1){
				path=path.replace(rule[1],rule[2]);
				break;
			}
		}
		
		if(node!=null)
		{
			node.setAttribute("path", path);
			node.setAttribute("path2", path2);
		}
	}
	// Moves a top-level folder under a parent folder; for example, "DATASOURCES/ds1" becomes
	// "DATA_MANAGEMENT/DATASOURCES/ds1". When path2 has a different prefix, only the parent's
	// first segment is prepended, so "X/ds1" becomes "DATA_MANAGEMENT/X/ds1". Only the first
	// matching rule applies.
	private void makeCompatible2(Element node)
	{
    	String[][] rules={{"DATASOURCES/","DATA_MANAGEMENT/DATASOURCES/"},
    					  {"BUSINESS_THEMES/","DATA_MANAGEMENT/BUSINESS_THEMES/"},
    					  {"ROW_PERMISSION/","DATA_MANAGEMENT/ROW_PERMISSION/"},
    					  
						  {"USER_PROPERTIES/","PublicSettings/USER_PROPERTIES/"},
						  {"UTILITY_MACRO/","PublicSettings/UTILITY_MACRO/"},
    					  {"RESOURCE_PACKS/","PublicSettings/RESOURCE_PACKS/"},
    					  {"FUNCTIONS/","PublicSettings/FUNCTIONS/"},
    					  {"DAQ/DAQ_VALUE_LIST_SETTINGS/","PublicSettings/DAQ_VALUE_LIST_SETTINGS/"}};
		for(String[] rule:rules)
		{
			if(path.startsWith(rule[0]))
			{
				path=rule[1]+path.substring(rule[0].length());
				if(path2.startsWith(rule[0]))
					path2=rule[1]+path2.substring(rule[0].length());
				else
					path2=rule[1].substring(0,rule[1].indexOf('/')+1)+path2;
				
				if(node!=null)
				{
					node.setAttribute("path", path);
					node.setAttribute("path2", path2);
				}
				break;
			}

		}

	}
	
	// Drops the first segment of path and path2 once path starts with "DATA_MANAGEMENT/". The
	// third rule covers the first two, so any such path matches. Paths moved there by
	// makeCompatible2 therefore return to their earlier form, while the PublicSettings moves stay.
	// A path2 with no slash is kept whole, since indexOf gives -1 and substring(0) returns the
	// full string.
	private void makeCompatible3(Element node)
	{
		String[] rules={"DATA_MANAGEMENT/DATASOURCES/",
	                    "DATA_MANAGEMENT/BUSINESS_THEMES/",
	                    "DATA_MANAGEMENT/"};
		for(String rule:rules)
		{
			if(path.startsWith(rule))
			{
				int index1=path.indexOf('/');
				int index2=path2.indexOf('/');
				path=path.substring(index1+1);
				path2=path2.substring(index2+1);

				if(node!=null)
				{
					node.setAttribute("path", path);
					node.setAttribute("path2", path2);
				}
				break;
			}
		}

	}
}
