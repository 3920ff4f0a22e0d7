/*
 * One configuration entry: a key with a short value and a separate long value.
 */
package quararix.config;

public interface ISystemConfig {
	public String getKey();
	public String getValue();
	public String getLongValue();
	public void setKey(String key);
	public void setValue(String value);
	public void setLongValue(String value);
}
