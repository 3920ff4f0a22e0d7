/*
 * Keeps one shared instance per permission name in the static VALUES map, so every lookup of the
 * same name yields the same object. The constants are built through valueOf during class
 * initialization, and VALUES is declared above them so it exists when they are added. Both valueOf
 * methods are synchronized because HashMap is not safe for concurrent use.
 */
package quararix.catalogtree;

import java.util.HashMap;
import java.util.Map;

import quararix.json.EnumClassDeserializer;
import quararix.json.EnumClassSerializer;
import quararix.util.EnumClass;
import quararix.util.StringUtil;

import smartbixlibs.com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import smartbixlibs.com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonSerialize(using=EnumClassSerializer.class)
@JsonDeserialize(using=EnumClassDeserializer.class)
@EnumClass
public final class PurviewType {

	private final static Map<String, PurviewType> VALUES = new HashMap<String,PurviewType>();

	public final static PurviewType NONE = valueOf("NONE","Nopermissions");
	public final static PurviewType REF = valueOf("REF","Reference"); // 引用
	public final static PurviewType READ = valueOf("READ", "View"); // 查看
	public final static PurviewType WRITE = valueOf("WRITE","Toedit"); // 编辑
	public final static PurviewType DELETE = valueOf("DELETE","Delete"); // 删除
	public final static PurviewType GRANT = valueOf("GRANT","GRANT"); // 授权
	public final static PurviewType OWNER = valueOf("OWNER","Owner"); // 所有者
	public final static PurviewType OVERVIEW = valueOf("OVERVIEW","overview"); // 总览

	public static synchronized PurviewType valueOf(String name) {
		PurviewType type = VALUES.get(name);
		if(type == null){
			type = new PurviewType(name, name);
			VALUES.put(name, type);
		}
		return type;
	}
	
	/**
	 * When the name is already registered, the existing instance is returned and the given
	 * aliasMsgKey is ignored. The one-argument form uses the name itself as the key.
	 */
	public static synchronized PurviewType valueOf(String name,String aliasMsgKey) {
		PurviewType type = VALUES.get(name);
		if(type == null){
			type = new PurviewType(name, aliasMsgKey);
			VALUES.put(name, type);
		}
		return type;		
	}
	
	private final String name;
	private final String aliasMsgKey;
	
	private PurviewType(String name,String aliasMsgKey){
		this.name = name;
		this.aliasMsgKey = aliasMsgKey;
	}
	
	public String getName() {
		return name;
	}

	/**
	 * Returns null only when the key is null; otherwise the key is passed to
	 * StringUtil.getLanguageValue.
	 */
	public String getAlias(){
		return aliasMsgKey==null? null: StringUtil.getLanguageValue(aliasMsgKey);
	}
	

	@Override
	public String toString(){
		return this.name;
	}
	
}
