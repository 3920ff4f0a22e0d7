/*
 * Singleton that orders permission types per element type, using rule strings that are parsed once
 * on first use. In each rule, '/' separates groups and ',' separates ranked items within a group.
 * compare ranks two types by their positions in the first group that holds both, and element types
 * without their own rule fall back to DEFAULT.
 */
package quararix.catalogtree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import quararix.util.StringUtil;

public class PurviewTypeComparator {
	
	private static PurviewTypeComparator instance = new PurviewTypeComparator();
	
	public static PurviewTypeComparator getInstance(){
		return instance;
	}
	
	/**
	 * Parses to groups [REF,READ,WRITE,DELETE,OWNER], [GRANT] and [OVERVIEW]; the key is the text
	 * before the '.', here DEFAULT.
	 */
	private static final String[] PURVIEW_TYPE_COMPARE = new String[]{
			"DEFAULT.COMPARE=REF,READ,WRITE,DELETE,OWNER/GRANT/OVERVIEW",
	};

	private Map<String,Comparator> comparators;
	private Map<String,List<String>> purviewTypesMap;
	private Map<String,List<List<String>>> purviewTypeListMap;
	
	/**
	 * Holds one map per group, from type name to its index in that group.
	 */
	private class Comparator{
		private List<Map<String,Integer>> compares = new ArrayList<Map<String,Integer>>();
	}
	
	/**
	 * For DEFAULT this gives distinct types in first-seen order: REF, READ, WRITE, DELETE, OWNER,
	 * GRANT, OVERVIEW.
	 */
	public List<String> getAvailablePurviewTypes(String type){
		init();
		return purviewTypesMap.getOrDefault(type, purviewTypesMap.get("DEFAULT"));
	}
	
	public List<List<String>> getPurviewTypeOrdersList(String type){
		init();
		return purviewTypeListMap.getOrDefault(type, purviewTypeListMap.get("DEFAULT"));
	}
	
	/**
	 * For example, READ against DELETE gives 1 - 3 = -2. OWNER against GRANT share no group, so
	 * Integer.MIN_VALUE is returned to mark them as not comparable.
	 */
	public int compare(String elementType,PurviewType t1,PurviewType t2){
		init();
		Comparator comparator = comparators.get(elementType);
		if(comparator == null)
			comparator = comparators.get("DEFAULT");
		for(Map<String,Integer> compareItem : comparator.compares){
			Integer t1Value = compareItem.get(t1.getName());
			Integer t2Value = compareItem.get(t2.getName());
			if(t1Value != null && t2Value != null)
				return t1Value - t2Value;
		}
		return Integer.MIN_VALUE;
	}
	
	/**
	 * Synchronized and called by every public method before any map is read; the null check on
	 * comparators limits parsing to the first call.
	 */
	private synchronized void init() {
		if(comparators == null){
			comparators = new HashMap<>();
			purviewTypesMap = new HashMap<String,List<String>>();
			purviewTypeListMap = new HashMap<String,List<List<String>>>();
			for(int i = 0; i < PURVIEW_TYPE_COMPARE.length; i++){
				String[] item = PURVIEW_TYPE_COMPARE[i].split("=");
				String key = item[0];
				String value = item[1];
				key = key.substring(0, key.indexOf('.'));
				Comparator comp = new Comparator();
				List<String> types = new ArrayList<String>();
				parseComparator(key, value, comp, types);
				comparators.put(key, comp);
				purviewTypesMap.put(key, types);
			}
		}
	}
	
	private void parseComparator(String key,String compareStr,Comparator comparator,List<String> types){
		List<String> compareList = StringUtil.split(compareStr, "/");
		List<List<String>> typesList = new ArrayList<>();
		for(String compare : compareList){
			Map<String,Integer> compareMap = new HashMap<String,Integer>();
			List<String> typeList = new ArrayList<String>();
			List<String> comareItems = StringUtil.split(compare.trim(), ",");
			for(int i = 0; i < comareItems.size(); i++){
				String item = comareItems.get(i).trim();
				// A type listed in several groups is added to types only once, while each group
				// still ranks it.
				if(!types.contains(item))
					types.add(item);
				compareMap.put(item, i);
				typeList.add(item);
			}
			typesList.add(typeList);
			comparator.compares.add(compareMap);
		}
		purviewTypeListMap.put(key, typesList);
	}
}
