/*
 * Module contract for localized text entries, each addressed by a key plus locale or by an id.
 * Reads return a value, an extend string, an ILanguage or lists of them, and writes report success
 * as a boolean.
 */
package quararix.repository;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import quararix.framework.IModule;

public interface ILanguageModule extends IModule {

    String getValue(String key);

    String getValue(String key, String locale);

    String getExtend(String key);

    String getExtend(String key, String locale);

    ILanguage getLanguageById(String id);

    ILanguage getLanguageByKeyAndLocale(String key, String locale);

    List<ILanguage> getAllLanguages();

    /**
     * The argument order here is id, value, localeValue, extend, locale, which differs from
     * updateLanguageByKeyAndLocale, so positional string arguments must match each signature
     * separately.
     */
    boolean updateLanguage(String id, String value, String localeValue, String extend, String locale);

    boolean updateLanguageByKeyAndLocale(String key, String locale, String value, String extend,
            String localeValue);

    boolean createLanguage(String key, String locale, String extend, String value);

    void deleteLanguage(String id);

    void deleteLanguage(String key, String locale);

    String getCurrentLocaleValue(String key);

    boolean isSupportType(String type);

    boolean updateOrCreateLanguageBatch(List<Map<String, String>> list);

    void deleteLanguagesByKey(String key);

    Collection<CatalogLanguage> searchLanguagesWithKeyWord(String key, int type);

    List<ILanguage> getLanguagesByKey(String key);
}
