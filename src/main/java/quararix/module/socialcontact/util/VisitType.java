/*
 * Models visit categories as interned objects. valueOf returns one shared instance per name, so
 * predefined constants and values built from strings compare equal by identity. The Jackson
 * annotations route serialization through the EnumClass serializer and deserializer.
 */
package quararix.module.socialcontact.util;

import java.util.HashMap;
import java.util.Map;

import quararix.json.EnumClassDeserializer;
import quararix.json.EnumClassSerializer;
import quararix.util.EnumClass;

import smartbixlibs.com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import smartbixlibs.com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonSerialize(using=EnumClassSerializer.class)
@JsonDeserialize(using=EnumClassDeserializer.class)
@EnumClass
public class VisitType {
	/**
	 * Must stay declared above the constants: static fields initialize in order, and each
	 * constant's valueOf call reads this map.
	 */
	private final static Map<String,VisitType> VALUES = new HashMap<String,VisitType>();
	
	//问题列表
	public final static VisitType QUESTION = VisitType.valueOf("QUESTION");
	//发布列表
	public final static VisitType RESOURCE = VisitType.valueOf("RESOURCE");
	//应用列表
	public final static VisitType APPLICATION = VisitType.valueOf("APPLICATION");
	//评论列表
	public final static VisitType COMMENT = VisitType.valueOf("COMMENT");
	//无
	public final static VisitType NOTFOUNT = VisitType.valueOf("NOTFOUNT");
	
	private final String name;

	/**
	 * Public, so new VisitType bypasses the registry and yields an instance distinct from the one
	 * valueOf gives for that name.
	 */
	public VisitType(String name) {
		super();
		this.name = name;
	}

	/**
	 * Example: valueOf("QUESTION") finds the instance stored at class load and returns QUESTION
	 * itself; an unknown name such as "X" is created and stored on its first call.
	 */
	public static VisitType valueOf(String name) {
		VisitType value = VALUES.get(name);
		if(value==null){
			value = new VisitType(name);
			VALUES.put(name, value);
		}
		return value;
	}

	public String getName() {
		return name;
	}
}
