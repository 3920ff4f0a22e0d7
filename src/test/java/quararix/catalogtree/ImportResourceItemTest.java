/*
 * Unit tests for ImportResourceItem, which reads an import XML element and rewrites its path,
 * path2 and name. The rewrites map older folder layouts onto current folder keys and translate
 * path segments through a static map. assertPaths checks both the getters and the element's
 * attributes, so each rewrite must also be written back into the element. The static map is set by
 * translate() and cleared after every test.
 */
package quararix.catalogtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Element;

import quararix.CommonConfiguration;
import quararix.util.XmlUtility;

public class ImportResourceItemTest {

    @After
    public void clearMap() {
        // The translate map is static, so leaving it set would change the results of later tests.
        ImportResourceItem.setPathTranslateMap(null);
    }

    private static Element node(String type, String path, String path2) {
        Element e = XmlUtility.newDocument().createElement(type);
        e.setAttribute("name", "n");
        e.setAttribute("path", path);
        e.setAttribute("path2", path2);
        return e;
    }

    private static ImportResourceItem item(String type, String path, String path2) {
        return new ImportResourceItem(node(type, path, path2));
    }

    private static void assertPaths(ImportResourceItem item, String path, String path2) {
        assertEquals(path, item.getPath());
        assertEquals(path2, item.getPath2());
        assertEquals(path, item.getElement().getAttribute("path"));
        assertEquals(path2, item.getElement().getAttribute("path2"));
    }

    private static void translate() {
        Map<String, String> map = new HashMap<String, String>();
        // With this map "a" becomes "x", and the element name "n" from node() becomes "Name".
        map.put("a", "x");
        map.put("n", "Name");
        ImportResourceItem.setPathTranslateMap(map);
    }

    @Test
    public void changeLanguageTranslatesEachSegment() {
        // With no map the path is unchanged. With the map each segment is matched on its own and
        // the trailing slash is kept, so "a/b/a/" gives "x/b/x/".
        assertEquals("a/b", ImportResourceItem.changeLanguage("a/b"));
        translate();
        assertEquals("x/b/x/", ImportResourceItem.changeLanguage("a/b/a/"));
    }

    @Test
    public void displayPrefixBecomesKeyPrefix() {
        // An empty path2 is filled in with the original path and not left blank.
        assertPaths(item("REPORT", "根目录/sales/r1", ""), "DEFAULT_TREENODE/sales/r1", "根目录/sales/r1");
    }

    @Test
    public void firstMatchingPrefixWins() {
        assertPaths(item("TRANSFORM", "公共设置/转换规则/t1", "公共设置/转换规则/t1"),
                "PublicSettings/TRANSFORMRULES/t1", "公共设置/转换规则/t1");
    }

    @Test
    public void warningFormatFolderBecomesItsKey() {
        assertPaths(item("WARNING_STYLE", "公共设置/告警格式/w1", "x"), "PublicSettings/WARNING_STYLE_SETTTING/w1", "x");
    }

    @Test
    public void tempTableSpaceFolderIsRenamedInPlace() {
        assertPaths(item("TEMPTABLEWORKSPACE", "DEFAULT_TREENODE/ds1/临时表空间/", "x"),
                "DEFAULT_TREENODE/ds1/TEMPORARY_TABLE_SPACE/", "x");
    }

    @Test
    public void oldParamPathMovesUnderPublicSettings() {
        assertPaths(item("PARAM", "PARAMS/p1", ""), "PublicSettings/PARAMS/p1", "公共设置/参数/p1");
    }

    @Test
    public void advancedSecurityFolderIsDropped() {
        assertPaths(item("USER_PROPERTY", "高级管理/用户属性/u1", ""), "PublicSettings/USER_PROPERTIES/u1",
                "PublicSettings/用户属性/u1");
    }

    @Test
    public void typeFolderIsRenamedForItsTypeOnly() {
        assertPaths(item("FILTER", "DEFAULT_TREENODE/bv/过滤器/f1", "x"), "DEFAULT_TREENODE/bv/Filter/f1", "x");
        // The same path is left unchanged for MEASURE, so the folder rename depends on the item
        // type.
        assertPaths(item("MEASURE", "DEFAULT_TREENODE/bv/过滤器/f1", "x"), "DEFAULT_TREENODE/bv/过滤器/f1", "x");
    }

    @Test
    public void topFolderMovesUnderNewParent() {
        assertPaths(item("MACRO", "UTILITY_MACRO/m1", "UTILITY_MACRO/m1"), "PublicSettings/UTILITY_MACRO/m1",
                "PublicSettings/UTILITY_MACRO/m1");
        // path2 is rewritten on its own, so "Macros/m1" becomes "PublicSettings/Macros/m1" while
        // path takes the key form.
        assertPaths(item("MACRO", "UTILITY_MACRO/m1", "Macros/m1"), "PublicSettings/UTILITY_MACRO/m1",
                "PublicSettings/Macros/m1");
    }

    @Test
    public void dataManagementFolderIsDropped() {
        // The dropped top folder is removed from both path and path2.
        assertPaths(item("BUSINESS_THEME", "DATA_MANAGEMENT/BUSINESS_THEMES/t1", "Data/Themes/t1"),
                "BUSINESS_THEMES/t1", "Themes/t1");
        assertPaths(item("DATASOURCE", "数据源/ds1", ""), "DATASOURCES/ds1", "数据源/ds1");
    }

    @Test
    public void optionsAreAlwaysNamedOptions() {
        ImportResourceItem item = item("OPTIONS", "DEFAULT_TREENODE/o", "");
        // The name is replaced in the getter and in the element attribute, whatever the element
        // gave.
        assertEquals("OPTIONS", item.getName());
        assertEquals("OPTIONS", item.getElement().getAttribute("name"));
    }

    @Test
    public void aliasFallsBackToName() {
        // The node sets no alias attribute, so the alias is the name "n".
        assertEquals("n", item("REPORT", "DEFAULT_TREENODE/r", "").getAlias());
    }

    @Test
    public void pathsAreTranslatedOutsideChina() {
        // The test is skipped under the China locale, where no translation is expected.
        assumeFalse(Locale.CHINA.equals(CommonConfiguration.getInstance().getLocale()));
        translate();
        ImportResourceItem item = item("REPORT", "DEFAULT_TREENODE/a", "a/b");
        assertEquals("Name", item.getName());
        // DEFAULT_TREENODE is not a key in the map, so only the "a" segment changes.
        assertEquals("DEFAULT_TREENODE/x", item.getPath());
        assertEquals("x/b", item.getPath2());
    }
}
