/*
 * Keeps a report's parameters in a concurrent map keyed by id and answers value queries (standby,
 * default, root, child, tree and OLAP member lookups) by forwarding each one to a value provider
 * chosen by the parameter's ParamType. Providers are created lazily from the panel service's class
 * map and cached per type. Adding, removing or setting a parameter raises a dirty flag, and
 * getParamValuesAsString uses that flag to rebuild its cached text. toRedisString writes the panel
 * as JSON: scalar fields, a "params" object whose entries are embedded JSON, "ADDED_"
 * back-references or web-session ids, and an optional "reportObject" holding owning reports and
 * their panels. fromRedisString reverses this, reaching many classes by reflection through the
 * session's loadClass method.
 */
package quararix.param;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

import quararix.QuararixException;
import quararix.freequery.expression.ParamValue;
import quararix.net.sf.json.JSONObject;
import quararix.redis.IJSONSerialize;
import quararix.redis.JSONSerializeObject;
import quararix.redis.JSONSerializeUtil;
import quararix.redis.RedisSerializable;
import quararix.state.IStateModule;
import quararix.util.CommonErrorCode;
import quararix.util.StringUtil;
import quararix.util.UUIDGenerator;

/**
 * The no-argument constructor lets reflective callers such as loadFrom and
 * processReportParameterBO create instances that fromRedisString then fills.
 */
public class ParameterPanel implements IParameterPanel, RedisSerializable
{
	private static final Logger LOG = Logger.getLogger(ParameterPanel.class);

	/**
	 * Holds the reflective getSession lookup that getRedisSession resolves from the first wrapper
	 * session it sees. Being static, it is shared by every panel.
	 */
	private static Method getSessionMethod = null;

	/**
	 * Holds at most one provider per ParamType, filled by getParamValueProvider. It is not written
	 * by toRedisString, so a restored panel recreates its providers on demand.
	 */
	private Map<ParamType, IParamValueProvider> providers = new HashMap<ParamType, IParamValueProvider>();
	/**
	 * A single IParameter object may be stored under several keys. As a ConcurrentHashMap it
	 * rejects null ids and null parameters, and its iterators tolerate concurrent changes.
	 */
	private Map<String, IParameter> params = new ConcurrentHashMap<String, IParameter>();
	private String clientId;
	private IStateModule stateModule;
	/**
	 * Holds the cached text from getParamValuesAsString. The flag starts true, so the first call
	 * always builds it.
	 */
	private String paramValuesAsString = null;
	private boolean isParamChanged = true;
	private String parentPanelClientId;
	/**
	 * When false, toRedisString stores the whole panel in the web session and writes only the
	 * scalar fields.
	 */
	private boolean enableSerializable = true;
	
	public void setEnableSerializable(boolean f) {
		this.enableSerializable = f;
	}
	
	public void setParentPanelClientId(String parentPanelClientId)
	{
		this.parentPanelClientId = parentPanelClientId;
	}
	
	public String getParentPanelClientId()
	{
		return this.parentPanelClientId;
	}

	/**
	 * Leaves clientId and stateModule null. In this state close does nothing until fromRedisString
	 * or the setters fill them.
	 */
	public ParameterPanel()
	{
	}

	public ParameterPanel(IStateModule stateModule)
	{
		// Each panel created with a state module gets a fresh id. close later uses this id to
		// remove the panel's session attribute.
		this.clientId = UUIDGenerator.generate();
		this.stateModule = stateModule;
	}

	public String getClientId()
	{
		return clientId;
	}

	public void setClientId(String clientId)
	{
		this.clientId = clientId;
	}

	/**
	 * Removes only the attribute stored under this panel's client id. Parameters that
	 * toRedisString stored under their own ids are not removed here.
	 */
	public void close()
	{
		if (stateModule != null)
			stateModule.removeSessionAttribute(this.clientId);
	}

	/**
	 * Returns null for an unknown id. Otherwise it returns the cached provider for the parameter's
	 * type, or creates one from the service's class map. A type with no class fails with
	 * PARAM_TYPE_ERROR and the type name as detail. A QuararixException from init passes through
	 * unchanged, and any other failure is wrapped in PARAM_TYPE_ERROR.
	 */
	private IParamValueProvider getParamValueProvider(String paramId)
	{
		IParameter param = params.get(paramId);
		if (null == param)
		{
			return null;
		}
		ParamType type = param.getParamType();
		IParamValueProvider provider = providers.get(type);
		if (provider != null)
			return provider;
		
		Class<? extends IParamValueProvider> clz = ParameterPanelUtil.getParameterPanelService().getProviderClassMap().get(type);
		if (clz == null)
			throw new QuararixException(ParamErrorCode.PARAM_TYPE_ERROR).setDetail(type.name());
		try
		{
			provider = clz.newInstance();
			// init runs before the provider is cached, so a failing init stores nothing and the
			// next call tries again.
			provider.init(this);
			this.providers.put(type, provider);
			return provider;
		}
		catch (QuararixException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new QuararixException(ParamErrorCode.PARAM_TYPE_ERROR, e);
		}
	}

	/**
	 * An existing parameter with the same id is replaced. The cached value string is marked stale.
	 */
	public void addParameter(IParameter param)
	{
		params.put(param.getId(), param);
		isParamChanged = true;
	}

	public IParameter getParameter(String paramId)
	{
		return params.get(paramId);
	}

	/**
	 * The id must be registered here; an unknown id makes the map return null, and the call on it
	 * throws.
	 */
	public String getParameterComponentDefine(String paramId)
	{
		return params.get(paramId).getComponentDefine();
	}

	/**
	 * Behaves the same as getParamStandbyValue: null for an unknown id, before any provider is
	 * looked up or created.
	 */
	public ArrayList<ArrayList<String>> getParameterStandByValue(String paramId)
	{
		if (params.get(paramId) == null)
		{
			return null;
		}
		IParamValueProvider provider = this.getParamValueProvider(paramId);
		return provider.getParamStandbyValue(params.get(paramId));
	}

	/**
	 * Builds a fresh HashMap from each parameter's current ParamValue. A parameter stored under
	 * several keys appears once per key.
	 */
	public Map<String, ParamValue> getParamValues()
	{
		Map<String, ParamValue> result = new HashMap<String, ParamValue>();
		for (Iterator<Entry<String, IParameter>> iter = params.entrySet().iterator(); iter.hasNext();)
		{
			Entry<String, IParameter> entry = iter.next();
			result.put(entry.getKey(), entry.getValue().getParamValue());
		}
		return result;
	}

	/**
	 * Marks the cache stale even when the id is unknown. The return value tells whether a
	 * parameter was found and updated.
	 */
	public boolean setParameterValue(String id, String value, String displayValue)
	{
		IParameter param = params.get(id);
		if (param != null)
		{
			param.setValue(value, displayValue);
		}
		isParamChanged = true;
		return param != null;
	}

	public ArrayList<ArrayList<String>> getOlapParamDefaultValue(String paramId)
	{
		if (params.get(paramId) == null)
		{
			return null;
		}
		IParamValueProvider provider = this.getParamValueProvider(paramId);
		return provider.getOlapParamDefaultValue(params.get(paramId));
	}

	/**
	 * Failures from the provider are always rethrown as GET_PARAM_DEFAULT_VALUE_ERROR with the
	 * original as cause.
	 */
	public ArrayList<String> getParamDefaultValue(String paramId)
	{
		if (params.get(paramId) == null)
		{
			return null;
		}
		IParamValueProvider provider = this.getParamValueProvider(paramId);
		try
		{
			return provider.getParamDefaultValue(params.get(paramId));
		}
		catch (Exception e)
		{
			// A QuararixException's detail is kept; other errors get the parameter alias added to
			// the detail.
			QuararixException quararixException = new QuararixException(ParamErrorCode.GET_PARAM_DEFAULT_VALUE_ERROR, e);
			if (e instanceof QuararixException)
			{
				quararixException.setDetail(((QuararixException) e).getDetail());
			}
			else
			{
				IParameter paramater = this.getParameter(paramId);
				// Suppose the text for "Parameters" is Parameters, the alias is Region and the
				// message is timeout. The detail then reads Parameters:"Region"timeout, with no
				// separator before the message.
				String detailMsg = StringUtil.getLanguageValue("Parameters") + ":\"" + paramater.getAlias() + "\"" + e.getMessage();
				quararixException.setDetail(detailMsg);
			}
			throw quararixException;
		}
	}

	public ArrayList<ArrayList<String>> getParamRootValue(String paramId)
	{
		if (params.get(paramId) == null)
		{
			return null;
		}
		IParamValueProvider provider = this.getParamValueProvider(paramId);
		return provider.getParamRootValue(params.get(paramId));
	}

	public ArrayList<ArrayList<String>> getParamStandbyValue(String paramId)
	{
		if (params.get(paramId) == null)
		{
			return null;
		}
		IParamValueProvider provider = this.getParamValueProvider(paramId);
		return provider.getParamStandbyValue(params.get(paramId));
	}

	public ArrayList<ArrayList<String>> getParamStandbyKeyWords(String paramId, long pageNum, int perpage, String queryKey)
	{
		if (params.get(paramId) == null)
		{
			return null;
		}
		IParamValueProvider provider = this.getParamValueProvider(paramId);
		return provider.getParamStandbyKeyWords(params.get(paramId), pageNum, perpage, queryKey);
	}

	/**
	 * An unknown id yields 0, not null, because the return type is a primitive long.
	 */
	public long getParamStandTotalRowsByConditions(String paramId, String queryKey)
	{
		if (params.get(paramId) == null)
		{
			return 0;
		}
		IParamValueProvider provider = this.getParamValueProvider(paramId);
		return provider.getParamStandTotalRowsByConditions(params.get(paramId), queryKey);
	}

	public ArrayList<ArrayList<String>> getParamTreeStandByValue(String paramId)
	{
		if (params.get(paramId) == null)
		{
			return null;
		}
		IParamValueProvider provider = this.getParamValueProvider(paramId);
		return provider.getParamTreeStandByValue(params.get(paramId));
	}

	public ArrayList<ArrayList<String>> getParamChildValue(String paramId, String parentField, String parentId)
	{
		if (params.get(paramId) == null)
		{
			return null;
		}
		IParamValueProvider provider = this.getParamValueProvider(paramId);
		return provider.getParamChildValue(params.get(paramId), parentField, parentId);
	}

	/**
	 * Returns an empty list for an unknown id. Otherwise it uses the parameter's own provider and,
	 * when one exists, an already created OLAP provider.
	 */
	public List<String> getRelatedOutputParameterIdList(String paramId)
	{
		List<String> result = new ArrayList<String>();
		IParameter p = params.get(paramId);
		if (p == null)
			return result;
		IParamValueProvider provider = this.getParamValueProvider(paramId);
		// An OLTP parameter whose id starts with "APPARAM." only triggers the OLAP default-value
		// lookup. Its result is discarded, and no related ids are reported.
		if (p.getParamType() == ParamType.OLTP && paramId.startsWith("APPARAM."))
		{
			provider.getOlapParamDefaultValue(p); // 忽略provider中getRelatedOutputParameterIdList方法

			return new ArrayList<String>();
		}
		// Any failure in the provider's own lookup is swallowed, and result keeps the empty list
		// made above.
		try
		{
			result = provider.getRelatedOutputParameterIdList(p);
		}
		catch (Exception ex)
		{
		}
		// Only an OLAP provider that earlier calls on this panel already created is consulted. The
		// result can therefore depend on which queries ran before, and the same provider is never
		// asked twice.
		IParamValueProvider pp = this.providers.get(ParamType.OLAP);
		if (pp != null && pp != provider)
		{
			List<String> tmp = pp.getRelatedOutputParameterIdList(p);
			result.addAll(tmp);
		}
		return result;
	}

	/**
	 * Removes only this key. Other keys that refer to the same parameter object stay in place.
	 */
	public void removeParameter(String paramId)
	{
		params.remove(paramId);
		isParamChanged = true;
	}

	/**
	 * Returns the live map, not a copy. Changes made through it do not set isParamChanged, so the
	 * cached value string can go stale.
	 */
	public Map<String, IParameter> getParams()
	{
		return params;
	}

	/**
	 * The parameter must already be registered under its own id. Otherwise no provider is found
	 * and the call fails.
	 */
	public void setParamCurrentValueFromDefaultValue(IParameter param)
	{
		IParamValueProvider provider = this.getParamValueProvider(param.getId());
		provider.setParamCurrentValueFromDefaultValue(param);
		isParamChanged = true;
	}

	public ArrayList<ArrayList<String>> searchTreeParamValueByKeyword(String paramId, String parentField, String keyword)
	{
		if (params.get(paramId) == null)
		{
			return null;
		}
		IParamValueProvider provider = this.getParamValueProvider(paramId);
		return provider.searchTreeParamValueByKeyword(params.get(paramId), parentField, keyword);
	}

	public ArrayList<ArrayList<String>> searchOlapParamValue(String paramId, Object filter, int from, int size)
	{
		if (params.get(paramId) == null)
		{
			return null;
		}
		IParamValueProvider provider = this.getParamValueProvider(paramId);
		return provider.searchOlapParamValue(params.get(paramId), filter, from, size);
	}

	/**
	 * Returns false for an unknown id, and for a known one returns the parameter's own hasValue.
	 */
	public boolean hasParameterValue(String id)
	{
		IParameter param = params.get(id);
		if (param != null)
		{
			return param.hasValue();
		}
		else
		{
			return false;
		}
	}

	/**
	 * The cached string is rebuilt only when isParamChanged is set, which setParameterValue,
	 * addParameter, removeParameter and setParamCurrentValueFromDefaultValue do; key order follows
	 * the HashMap.
	 */
	public String getParamValuesAsString()
	{
		// The null check also covers a panel restored with the flag false but no cached text. Each
		// entry is written as key:value; using the ParamValue's toString. For example, keys a and
		// b give a:<va>;b:<vb>;, in whatever order the HashMap iterates.
		if (isParamChanged || paramValuesAsString == null)
		{
			StringBuffer buff = new StringBuffer("");
			Map<String, ParamValue> values = this.getParamValues();
			for (String key : values.keySet())
			{
				buff.append(key).append(":").append(values.get(key)).append(";");
			}
			paramValuesAsString = buff.toString();
			isParamChanged = false;
		}
		return paramValuesAsString;
	}

	/**
	 * Returns {value, displayValue}, or null for an unknown id.
	 */
	public String[] getParameterValue(String id)
	{
		IParameter param = params.get(id);
		if (param != null)
		{
			// This class is matched by name and read through getPvalue and getPdisplayValue rather
			// than the interface getters. A failed reflective call is swallowed and leaves null in
			// the element or elements not yet read.
			if (StringUtil.equals(param.getClass().getName(), "quararix.decisionpanel.parameter.OutputPageParameter"))
			{
				String value = null;
				String displayValue = null;
				try
				{
					Method getPvalueMethod = param.getClass().getMethod("getPvalue");
					value = (String) getPvalueMethod.invoke(param);
					Method getPdisplayValueMethod = param.getClass().getMethod("getPdisplayValue");
					displayValue = (String) getPdisplayValueMethod.invoke(param);
				}
				catch (Exception e)
				{
				}
				return new String[] { value, displayValue };
			}
			else
			{
				return new String[] { param.getValue(), param.getDisplayValue() };
			}
		}
		return null;
	}

	/**
	 * The paged OLAP member queries below all return null for an unknown id. Otherwise they pass
	 * from and count through to the provider unchanged.
	 */
	public List<List<String>> getOlapParamMemberChildren(String paramId, String hierarchyId, String memberName, int from, int count)
	{
		if (params.get(paramId) == null)
		{
			return null;
		}
		IParamValueProvider provider = this.getParamValueProvider(paramId);
		return provider.getOlapParamMemberChildren(params.get(paramId), hierarchyId, memberName, from, count);
	}

	public List<List<String>> getOlapParamHierarchyRootMembers(String paramId, String hierarchyId, String levelName, int from, int count)
	{
		if (params.get(paramId) == null)
		{
			return null;
		}
		IParamValueProvider provider = this.getParamValueProvider(paramId);
		return provider.getOlapParamHierarchyRootMembers(params.get(paramId), hierarchyId, levelName, from, count);
	}

	public List<List<String>> getOlapParamLevelMembers(String paramId, String hierarchyId, String levelName, int from, int count)
	{
		if (params.get(paramId) == null)
		{
			return null;
		}
		IParamValueProvider provider = this.getParamValueProvider(paramId);
		return provider.getOlapParamLevelMembers(params.get(paramId), hierarchyId, levelName, from, count);
	}

	/**
	 * Does nothing here. loadFrom calls it after creating a panel, so a panel of this class keeps
	 * only its constructor state.
	 */
	public void load(String value)
	{
	}

	/**
	 * The text before the first '/' names the panel class. For example, "a.B/x" loads a.B through
	 * the DAO module's class loader and uses its no-argument constructor. A leading '/' gives a
	 * plain ParameterPanel with the service's state module. Text without '/' makes substring fail.
	 * That failure, like a missing class or failed cast, becomes PARAM_PANEL_CLIENT_ID_ERROR.
	 */
	public static IParameterPanel loadFrom(String value)
	{
		int index = value.indexOf('/');
		IParameterPanelService service = ParameterPanelUtil.getParameterPanelService();
		if (index == 0)
		{
			ParameterPanel panel = new ParameterPanel(service.getStateModule());
			panel.load(value);
			return panel;
		}
		try
		{
			ParameterPanel panel = (ParameterPanel) service.getDaoModule().loadClass(value.substring(0, index)).newInstance();
			panel.load(value);
			return panel;
		}
		catch (Exception e)
		{
			throw new QuararixException(ParamErrorCode.PARAM_PANEL_CLIENT_ID_ERROR, e);
		}
	}

	public String toRedisString()
	{
		JSONObject obj = new JSONObject();
		// The scalar fields are written first, so they are present in both serialization modes.
		obj.put("clientId", this.clientId);
		obj.put("isParamChanged", this.isParamChanged);
		obj.put("paramValuesAsString", this.paramValuesAsString);
		obj.put("parentPanelClientId", this.parentPanelClientId);
		if (!this.enableSerializable) {
		    // Stores the panel in the web session under its client id through the session's
		    // setAttributeInWebSession method, found by reflection. Failures are only logged. The
		    // returned JSON has no "params", so fromRedisString restores only the scalar fields.
		    try
            {
                HttpSession session = stateModule.getSession();
                Method method = session.getClass().getMethod("setAttributeInWebSession", new Class[] { String.class, Object.class });
                method.invoke(session, new Object[] { clientId, this });
            }
            catch (Exception e)
            {
                LOG.error(e.getMessage(), e);
            }    
            return obj.toString();
		}
		JSONObject paramsObject = new JSONObject();
		JSONObject reportObject = new JSONObject();
		// Parameters are tracked by reference, so one object stored under two keys is written
		// once. Say keys a and b share P and a is iterated first: a gets P's data and b gets
		// "ADDED_a". Which key comes first depends on map iteration order.
		Map<IParameter, String> added = new IdentityHashMap<IParameter, String>();
		for (String key : params.keySet())
		{
			IParameter p = params.get(key);
			// A key removed by another thread after keySet was read can yield null here. Such a
			// key is skipped.
			if (p == null)
				continue;
			String prev = added.get(p);
			if (prev != null)
			{
				paramsObject.put(key, "ADDED_" + prev);
			}
			else
			{
				added.put(p, key);
				boolean flag = false;
				// The parameter's own Redis string is parsed and extended. Its query object is
				// fetched through _getOlapQueryBO and given this panel through setParameterPanel,
				// which is a side effect of serializing. A query with no client id is embedded
				// whole under "olapQuery"; otherwise only its id is written, for fromRedisString
				// to fetch from the session. Reflective failures are printed, and the entry is
				// still written.
				if ("quararix.olap.meta.OutputOlapParameter".equals(p.getClass().getName()))
				{
					RedisSerializable r = (RedisSerializable) p;
					String xml = r.toRedisString();
					JSONObject tempObj = JSONObject.fromString(xml);
					HttpSession session = stateModule.getSession();
					Method loadClass = null;
					try {
						loadClass = session.getClass().getMethod("loadClass", new Class[]{String.class});
						Class targetClass0 = (Class)loadClass.invoke(session, new Object[]{"quararix.olap.meta.OutputOlapParameter"});
						Method method0 = targetClass0.getMethod("_getOlapQueryBO", new Class[]{});
						Object olapQueryBO = method0.invoke(p);
						Class targetClass1 = (Class)loadClass.invoke(session, new Object[]{"quararix.olap.query.OlapQueryBO"});
						Method method1 = targetClass1.getMethod("getClientId", new Class[]{});
						Object clientId = method1.invoke(olapQueryBO);
						Method method2 = targetClass1.getMethod("setParameterPanel", new Class[]{IParameterPanel.class});
						method2.invoke(olapQueryBO, this);
						if(clientId == null) {
						    tempObj.put("olapQuery", ((RedisSerializable)olapQueryBO).toRedisString());
						} else {
							tempObj.put("clientId", clientId);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The entry is written as a string, not a nested object. fromRedisString
					// routes strings starting with "{" to the OLAP branch.
					paramsObject.put(key, tempObj.toString());
					flag = true;		
				}else if ("quararix.decisionpanel.parameter.OutputPageParameter".equals(p.getClass().getName()))
				{
					// Written as a JSON object. fromRedisString restores it through
					// processOutputPageParameter, which it selects by this class's name in the
					// "className" field.
					JSONObject pObj = JSONSerializeUtil.toJSONObject(p);
					paramsObject.put(key, pObj);
					flag = true;
				}
				else if (p.getClass().isAnnotationPresent(JSONSerializeObject.class))
				{
					JSONObject pObj = JSONSerializeUtil.toJSONObject(p);
					// If the owning report is already in the session under reportClientId, only
					// the parameter JSON is needed.
					String reportClientId = pObj.optString("reportClientId");
					Object simpleReportObj = stateModule.getSessionAttribute(reportClientId);
					if (simpleReportObj != null){
						paramsObject.put(key, pObj);
						flag = true;
					} else
					try {
					    // Only the first parameter seen for a given report writes that report. It
					    // is stored as "className\n" + its Redis string, together with its panel
					    // when that panel is another non-null panel, serialized by recursion.
					    // Later parameters of the same report just write their JSON.
					    if (!reportObject.has(reportClientId))
						{
							Object r = p.getClass().getMethod("getReport").invoke(p);
							if (r instanceof RedisSerializable)
							{
								paramsObject.put(key, pObj);
								flag = true;
								RedisSerializable report = (RedisSerializable) r;
								reportObject.put(reportClientId, report.getClass().getName() + '\n' + report.toRedisString());
								ParameterPanel panel = (ParameterPanel) r.getClass().getMethod("getParameterPanel").invoke(r);
								if (panel != this)
								{
									if (panel != null) {
										reportObject.put(reportClientId + "_panel", panel.getClass().getName() + '\n' + panel.toRedisString());
									}
								}
							}
						}else{
							paramsObject.put(key, pObj);
							flag = true;
						}
					} catch (NoSuchMethodException e) {
						paramsObject.put(key, pObj);
						flag = true;
					} catch (Exception e) {
						
					}
				}
				// Parameters not written above are put in the web session under the client id
				// followed by the parameter id. For example, client id c1 and parameter id p give
				// c1p. The entry holds only that id string, which fromRedisString looks up again.
				if (!flag)
				{
					String notSerializeId = this.clientId + p.getId();
					try
			        {
			        	HttpSession session = stateModule.getSession();
			        	Method method = session.getClass().getMethod("setAttributeInWebSession", new Class[] { String.class, Object.class });
			            method.invoke(session, new Object[] { notSerializeId, p });
			        }
			        catch (Exception e)
			        {
			        	LOG.error(e.getMessage(), e);
			        }
					paramsObject.put(key, notSerializeId);
				}
			}
		}
		// The "reportObject" key is left out entirely when no report was written.
		if (reportObject.length() > 0) {
			obj.put("reportObject", reportObject);
		}
		obj.put("params", paramsObject);
		return obj.toString();
	}
	
	/**
	 * Holds the client ids of nested panels that were newly registered in the session while
	 * reports were being restored. The one-argument fromRedisString removes those attributes
	 * again.
	 */
	protected Set<String> redisAdds;

	/**
	 * Restores without registering this panel in the session, then removes the session attributes
	 * of the nested panels that restoring added. The set is not cleared afterwards.
	 */
	public void fromRedisString(String value)
	{
		this.fromRedisString(value, false);
		if (redisAdds != null)
		{
			for (String add : redisAdds)
				stateModule.removeSessionAttribute(add);
		}
	}
	/**
	 * Returns true only when setSession is true and this call newly stored the panel under its
	 * client id. stateModule is always replaced by the service's module, and the session is
	 * unwrapped by getRedisSession.
	 */
	public boolean fromRedisString(String value, boolean setSession)
	{
		boolean newAdded = false;
		stateModule = ParameterPanelUtil.getParameterPanelService().getStateModule();
		HttpSession session = this.getRedisSession();
		JSONObject obj = JSONObject.fromString(value);
		this.clientId = obj.optString("clientId");
		if (setSession) {
		    // The panel is registered only when getAttributeClassName reports nothing stored under
		    // the id. Any reflective failure is swallowed, and newAdded stays false.
		    try {
	            Method m = session.getClass().getMethod("getAttributeClassName", new Class[] { String.class });
	            if (m.invoke(session, new Object[]{clientId}) == null) {
	                newAdded = true;
	                stateModule.setSessionAttribute(clientId, this);
	            }
	        } catch (Exception ex) {
	            
	        }
		}
		this.isParamChanged = obj.optBoolean("isParamChanged");
		this.paramValuesAsString = obj.optString("paramValuesAsString");
		this.parentPanelClientId = obj.optString("parentPanelClientId");
		JSONObject reportObject = obj.optJSONObject("reportObject");
		Method loadClass = null;
		// loadClass is resolved up front only when reports are present. The branches below resolve
		// it on first need.
		if (reportObject != null) {
		    try
            {
                loadClass = session.getClass().getMethod("loadClass", new Class[]{String.class});
            }
            catch (Exception e)
            {
            
            }
		}
		JSONObject paramsObject = obj.optJSONObject("params");
		if (paramsObject != null)
		{
		    // These two values are shared across the whole loop. An OLAP entry without a client id
		    // or "olapQuery" keeps the previous entry's query object, and a later embedded query
		    // replaces an earlier one.
		    Object olapQueryBO = null;
		    String olapQueryJson = null;
			for (Iterator<String> it = paramsObject.keys(); it.hasNext();)
			{
				String key = it.next();
				Object o = paramsObject.get(key);
				// A string entry takes one of three forms. An "ADDED_" prefix marks an alias,
				// other text not starting with "{" is a session id, and JSON text is an
				// OutputOlapParameter.
				if (o instanceof String)
				{
					String os = (String)o;
					// The alias target key must already be restored into params before this entry
					// is read, and it shares the same parameter object; without it the alias is left
					// out.
					if (os.startsWith("ADDED_")) {
						os = os.substring("ADDED_".length());
						IParameter p = params.get(os);
						if (p != null)
							params.put(key, p);
						continue;
					}
					// Any other text is the id under which toRedisString kept the parameter in the
					// web session.
					if (!os.startsWith("{")) {
						IParameter p = (IParameter) stateModule.getSessionAttribute(os);
						if (p != null)
							params.put(key, p);
					    continue;
					}
					JSONObject pObj = JSONObject.fromString(os);
					String olapQueryBOClientId = pObj.optString("clientId", null);
					if(loadClass == null) {
					    try
                        {
                            loadClass = session.getClass().getMethod("loadClass", new Class[]{String.class});
                        }
                        catch (Exception e)
                        {
                        
                        }
					}
					// A query object is fetched from the session by its client id, or a new
					// OlapQueryBO is created. The new object is kept only when "olapQuery" text
					// exists, and it is filled after the loop. Any failure here, including a
					// session without loadClass, is rethrown as UNKOWN_ERROR and ends the restore.
					if (olapQueryBOClientId != null) {
						olapQueryBO = stateModule.getSessionAttribute(olapQueryBOClientId);
					}else{
						try
						{

							RedisSerializable r = (RedisSerializable) (((Class) loadClass.invoke(session, new Object[] {"quararix.olap.query.OlapQueryBO" })).newInstance());
					        String q = pObj.optString("olapQuery", null);
					        if(q != null) {
					            olapQueryJson = q;
					            olapQueryBO = r;
					        }
						}
						catch (Exception e)
						{
							throw new QuararixException(CommonErrorCode.UNKOWN_ERROR, e);
						}
					}
					// The parameter is built with the current query object, then filled from the
					// same string. A non-empty cubeId loads the cube through CubeDAO.load and sets
					// it with setCube. On failure the entry is logged and left out of params.
					try {
					    Class targetClass = (Class)loadClass.invoke(session, new Object[] { "quararix.olap.meta.OutputOlapParameter" } );
						Class[] parameterTypes = new Class[]{Object.class};
					    Constructor constructor = targetClass.getConstructor(parameterTypes);
					    Object po = constructor.newInstance(new Object[]{olapQueryBO});
						((RedisSerializable)po).fromRedisString((String)o);

						JSONObject tempObj = JSONObject.fromString((String)o);
						String cubeId = tempObj.optString("cubeId");
						if (!StringUtil.isNullOrEmpty(cubeId))
						{
							Class targetClass1 = (Class)loadClass.invoke(session, new Object[] { "quararix.olap.meta.CubeDAO" });
							Class[] parameterTypes1 = new Class[]{String.class};
							Method method1 = targetClass1.getMethod("load", parameterTypes1);
							Object targetObject1 = targetClass1.newInstance();
							Object cube = method1.invoke(targetObject1, new Object[]{cubeId});

							Class targetClass2 = (Class)loadClass.invoke(session, new Object[] { "quararix.olap.meta.Cube" });
							Class[] parameterTypes2 = new Class[]{targetClass2};
							Method method2 = targetClass.getMethod("setCube", parameterTypes2);
							method2.invoke(po, new Object[]{cube});
						}
						params.put(key, (IParameter) po);
					}
					catch (Exception e)
					{
						Logger.getLogger(this.getClass()).error(e.getMessage(), e);
					}
				}
				else if (o instanceof JSONObject)
				{
				    // JSON object entries are dispatched by the "className" value, in the form
				    // "class" followed by the fully qualified name. Any unmatched class is treated
				    // as a parameter that belongs to a report.
				    JSONObject pObj = paramsObject.getJSONObject(key);
					String className = pObj.optString("className");		
					if("class quararix.decisionpanel.parameter.OutputPageParameter".equals(className)){
						processOutputPageParameter(key, pObj, session, loadClass);
					}else
					if ("class quararix.freequery.augmented.AugmentedParameter".equals(className))
					{
						processParameter(pObj, "quararix.freequery.augmented.AugmentedParameter");
					}
					else if ("class quararix.spreadsheetreport.core.selfquery.SelfQueryParameter".equals(className))
					{
						processParameter(pObj, "quararix.spreadsheetreport.core.selfquery.SelfQueryParameter");
					}
					else
					{
					    processReportParameterBO(key, pObj, reportObject, session, loadClass);
					}
				}
			}
			// The embedded query is filled from its JSON only after every entry has been read. It
			// is then given to each restored OutputOlapParameter through _setOlapQueryBO. Errors
			// are ignored.
			if (olapQueryJson != null) {
                ((RedisSerializable)olapQueryBO).fromRedisString(olapQueryJson);
                Method m = null;
                try {
                    for(IParameter param : params.values()) {
                        if(param.getClass().getName().equals("quararix.olap.meta.OutputOlapParameter")) {
                            if(m == null) {
                                m = param.getClass().getMethod("_setOlapQueryBO", Object.class);
                            }
                            m.invoke(param, new Object[] { olapQueryBO });
                        }
                    }
                    
                } catch (Exception ex) {
                    
                }
            }
			// correctParamsWhenFromRedis runs on whichever query object the loop set last, whether
			// it came from the session or was embedded. Failures are ignored.
			if (olapQueryBO != null) {
			    try
                {
                    Class targetClass = (Class)loadClass.invoke(session, new Object[] { "quararix.olap.query.OlapQueryBO" });
                    Method m = targetClass.getMethod("correctParamsWhenFromRedis", new Class[]{});
	    		    m.invoke(olapQueryBO);
                }
                catch (Exception ex)
                {
                    
                }
    		}
		}
		return newAdded;
	}

	/**
	 * Loads the class through the DAO module's class loader and fills a new instance from the
	 * JSON. addParameter keys it by the parameter's own id, not by the stored key, and marks the
	 * cache stale. Failures are logged, and the entry is dropped.
	 */
	private void processParameter(JSONObject pObj, String className)
	{
		try
		{
			@SuppressWarnings("rawtypes")
			Constructor<?> constructor = ParameterPanelUtil.getParameterPanelService().getDaoModule().getDAOModuleClassLoader().loadClass(className).getConstructor();
			IJSONSerialize newInstance = (IJSONSerialize) constructor.newInstance();
			newInstance.fromJSONObject(pObj);
			addParameter((IParameter) newInstance);
		}
		catch (Exception e)
		{
			Logger.getLogger(this.getClass()).error(e.getMessage(), e);
		}
	}

	/**
	 * Finds the stored parameter inside its owning report. That report comes from the session, or
	 * from this request's cache, or is rebuilt from "reportObject". The matching report parameter
	 * gets its stored value and is put under key. If no report is found, the entry is dropped.
	 */
	private void processReportParameterBO(String key, JSONObject pObj, JSONObject reportObject, HttpSession session, Method loadClass) {
        String reportClientId = pObj.optString("reportClientId");
        String paramId = pObj.optString("id");
        String paramValue = pObj.optString("value");
        String paramDisplayValue = pObj.optString("displayValue");
        String className = pObj.optString("className");
        JSONObject subParameter = pObj.optJSONObject("parameter");
        Object simpleReportObj = stateModule.getSessionAttribute(reportClientId);
        try
        {
            if (simpleReportObj == null && loadClass != null) {
                String redis = (String)reportObject.get(reportClientId);
                if(redis != null) {
                    String panelRedis = reportObject.optString(reportClientId + "_panel", null);
                    // Each stored report or panel string is split at its first newline. For
                    // example, "a.R\n{...}" gives class a.R and payload {...}.
                    int index = redis.indexOf('\n');
                    int panelIndex = panelRedis != null ? panelRedis.indexOf('\n') : -1;
                    String panelClientId = null;
                    try
                    {
                        if (panelRedis != null) {
                            Class<?> clz = (Class<?>)loadClass.invoke(session, new Object[]{panelRedis.substring(0, panelIndex)});
                            ParameterPanel panel = (ParameterPanel)clz.newInstance();
                            if (redisAdds == null) {
                                redisAdds = new HashSet<String>();
                            }
                            // The nested panel registers itself in the session when absent. Its id
                            // is then recorded so the one-argument fromRedisString can remove it
                            // afterwards.
                            if (panel.fromRedisString(panelRedis.substring(panelIndex + 1), true))
                                redisAdds.add(panel.getClientId());
                            
                        }
                        @SuppressWarnings("unchecked")
                        Map<String, Object> map = (Map<String, Object>)stateModule.getRequestAttribute("ParameterPanel.SimpleReportBO");
                        if (map == null) {
                            map = new HashMap<String, Object>();
                            stateModule.setRequestAttribute("ParameterPanel.SimpleReportBO", map);
                        }
                        RedisSerializable s = (RedisSerializable)map.get(redis);
                        if (s == null) {
                            Class<?> clz = (Class<?>)loadClass.invoke(session, new Object[]{redis.substring(0, index)});
                            s = (RedisSerializable)clz.newInstance();
                            String substring = redis.substring(index + 1);
                            s.fromRedisString(substring);
                            map.put(redis, s);
                        }
                        simpleReportObj = s;
                    }
                    catch (Exception e)
                    {
                        Logger.getLogger(this.getClass()).error(e.getMessage(), e);
                    } 
                    finally
                    {
                        if (panelClientId != null)
                            stateModule.removeSessionAttribute(panelClientId);
                    }
                }
            }
            if (simpleReportObj == null) {
                return;
            }
            // Candidates are the report's getAllParamsForDeserialization list, plus
            // getReportParams when getCombineQuery is non-empty.
            Method method = simpleReportObj.getClass().getMethod("getAllParamsForDeserialization", new Class[] {});
            List<IParameter> paramsList = (List<IParameter>) method.invoke(simpleReportObj);
            method = simpleReportObj.getClass().getMethod("getCombineQuery", new Class[] {});
            String combinedQuery = (String) method.invoke(simpleReportObj);
            if (!StringUtil.isNullOrEmpty(combinedQuery)) {
                method = simpleReportObj.getClass().getMethod("getReportParams", new Class[] {});
                List<IParameter> reportParamList = (List<IParameter>) method.invoke(simpleReportObj);
                paramsList.addAll(reportParamList);
            }
            if(loadClass == null) {
                try
                {
                    loadClass = session.getClass().getMethod("loadClass", new Class[]{String.class});
                }
                catch (Exception e)
                {
                
                }
            }
            Field f;
            for (IParameter p : paramsList) {
                if (StringUtil.equals(paramId, p.getId())) {
                    // A ReportParameterBO with no referenced parameter is skipped and not stored.
                    // Otherwise its useDefaultValue flag is restored before the value is set.
                    if ("class quararix.freequery.report.ReportParameterBO".equals(className)) {
                        Class targetClass = (Class)loadClass.invoke(session, new Object[] { "quararix.freequery.report.ReportParameterBO" });
                        Method m = targetClass.getMethod("getReferencedParameter", new Class[]{});
                        Object paramterObj = m.invoke(p);
                        if (paramterObj == null) {
                            continue;
                        }
                        boolean useDefaultValue = pObj.optBoolean("useDefaultValue");
                        m = targetClass.getMethod("setUseDefaultValue", new Class[]{Boolean.TYPE});
                        m.invoke(p, useDefaultValue);
                    }
                    p.setValue(paramValue, paramDisplayValue);
                    // The nested "parameter" JSON is rebuilt as a Parameter and written by
                    // reflection into the field named "parameter" declared on
                    // ReportParameterBOProxy. The label exits at the first match. Failures are
                    // only logged, and the parameter is still stored.
                    subParameterBlock: if (subParameter != null) {
                        try {
                            Class c1 = (Class)loadClass.invoke(session, new Object[] { "quararix.freequery.repository.Parameter" });
                            Object po = JSONSerializeUtil.fromJSONObject(subParameter, null, c1);
                            Class c2 = (Class)loadClass.invoke(session, new Object[] { "quararix.freequery.report.ReportParameterBOProxy" });
                            List<Field> fieldList = new ArrayList<Field>();
        				    fieldList.addAll(Arrays.asList(c2.getDeclaredFields()));
        				    for (Iterator<Field> fieldIterator = fieldList.iterator(); fieldIterator.hasNext();) {
        				        f = fieldIterator.next();
                                if (f.getName().equals("parameter")) {
                                    f.setAccessible(true);
        				            f.set(p, po);
                                    break subParameterBlock;
                                }                                    
                            }
                        } catch (Exception e1) {
                            LOG.error(e1.getMessage(), e1);
                        }
                    }
                    params.put(key, p);
                }
            }
        }
        catch (Exception e)
        {
            LOG.error(e.getMessage(), e);
        }    
    }
	
	/**
	 * Creates the parameter through its String constructor with pageId, then fills the same
	 * instance from the JSON. If loadClass cannot be found, the call on it fails, and that failure
	 * is logged like any other, leaving the entry out.
	 */
	private void processOutputPageParameter(String key, JSONObject pObj, HttpSession session, Method loadClass)
	{
		String pageId = pObj.optString("pageId");
		if(loadClass == null) {
		    try
            {
                loadClass = session.getClass().getMethod("loadClass", new Class[]{String.class});
            }
            catch (Exception e)
            {
            
            }
		}
		
		try {
		    Class targetClass = (Class)loadClass.invoke(session, new Object[] { "quararix.decisionpanel.parameter.OutputPageParameter" });
			Class[] parameterTypes = new Class[]{String.class};
		    Constructor constructor = targetClass.getConstructor(parameterTypes);
		    Object po = constructor.newInstance(new Object[]{pageId});
		    JSONSerializeUtil.fromJSONObject(pObj, po, targetClass);

		    params.put(key, (IParameter) po);
		}catch (Exception e)
		{
			Logger.getLogger(this.getClass()).error(e.getMessage(), e);
		}
	}

	/**
	 * Returns null when there is no session. A session of one wrapper class, matched by name, is
	 * unwrapped through its getSession method. Any other session, a failed lookup, a failed call
	 * or a null inner session all return the session as given.
	 */
	private HttpSession getRedisSession()
	{
		HttpSession session = stateModule.getSession();
	
		if (session == null) {
			return null;
		}
		String sessionClassName = session.getClass().getName();
		if (!"smartbix.util.HttpSessionWrapper".equals(sessionClassName)) {
			return session;
		}
		if (getSessionMethod == null)
		{
			try {
				getSessionMethod = session.getClass().getMethod("getSession");
			} catch (Exception e) {
				return session;
			}
		}
		try {
			Object innerSession = getSessionMethod.invoke(session);
			if (innerSession == null) {
				return session;
			}
			return (HttpSession) innerSession;
		} catch (Exception e) {
			Logger.getLogger(this.getClass()).error(e.getMessage(), e);
			return session;
		}

	}
}
