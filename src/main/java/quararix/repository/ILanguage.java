/*
 * Read-only view of one localized entry: its id, key, locale, value and extend.
 */
package quararix.repository;

/**
 * 国际化语言
 */
public interface ILanguage {
	
	public String getId();
	
	public String getKey();
	
	public String getLocale();
	
	public String getValue();
	
	public String getExtend();
}
