/*
 * Checks JumpRuleMatcher, which reads XML rules of match elements, each with a type and a list of
 * ids, and answers whether a given data source, business view or simple report id is listed. Its
 * input is either a map keyed by the matcher's JR_ constants or an ISimpleReportBO built as a
 * proxy. For the proxy, the ids come from the report, its business view and that view's data
 * source. A match inside a group element still counts, and the dashboard type plays no part.
 */
package quararix.freequery.jump;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import quararix.freequery.metadata.IBusinessViewBO;
import quararix.freequery.report.ISimpleReportBO;
import quararix.oltp.IDataSource;

public class JumpRuleMatcherTest {

    /**
     * One id list per type, with the businessview list nested in a group element.
     */
    private static final String RULES = "<rules>"
            + "<match type='datasource'><matchItem id='ds1'/></match>"
            + "<group><match type='businessview'><matchItem id='bv1'/><matchItem id='bv2'/></match></group>"
            + "<match type='simplereport'><matchItem id='r1'/></match>"
            + "<match type='dashboard'><matchItem id='d1'/></match></rules>";

    /**
     * Puts the three ids under the matcher's keys, storing a null id as null.
     */
    private static boolean match(String rules, String dsId, String bvId, String reportId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(JumpRuleMatcher.JR_DATASOURCEID, dsId);
        map.put(JumpRuleMatcher.JR_BUSINESSVIEWID, bvId);
        map.put(JumpRuleMatcher.JR_SIMPLEREPORTID, reportId);
        return new JumpRuleMatcher(rules).match(map);
    }

    /** A stand-in whose getters answer from the map by method name. */
    @SuppressWarnings("unchecked")
    private static <T> T bo(Class<T> type, Map<String, Object> values) {
        // Every call answers with the map value for the method's name, or null when the name is
        // absent, whatever the arguments.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> values.get(method.getName()));
    }

    /**
     * The report has id r9 and view bv9. The view reports dsId as its data source id and returns a
     * data source object only when hasDataSource is true.
     */
    private static ISimpleReportBO report(String dsId, boolean hasDataSource) {
        Map<String, Object> bv = new HashMap<String, Object>();
        bv.put("getDataSourceID", dsId);
        if (hasDataSource)
            bv.put("getDataSource", bo(IDataSource.class, new HashMap<String, Object>()));
        Map<String, Object> report = new HashMap<String, Object>();
        report.put("getId", "r9");
        report.put("getBusinessViewId", "bv9");
        report.put("getBusinessView", bo(IBusinessViewBO.class, bv));
        return bo(ISimpleReportBO.class, report);
    }

    @Test
    public void anyListedIdMatches() {
        assertTrue(match(RULES, "ds1", "x", "x"));
        assertTrue(match(RULES, "x", "bv2", "x"));
        assertTrue(match(RULES, "x", "x", "r1"));
        assertFalse(match(RULES, "x", "x", "x"));
    }

    @Test
    public void otherTypesAreIgnored() {
        // d1 appears only under dashboard, so passing it as every id matches nothing.
        assertFalse(match(RULES, "d1", "d1", "d1"));
    }

    @Test
    public void repeatedTypeReplacesEarlierList() {
        String rules = "<rules><match type='simplereport'><matchItem id='r1'/></match>"
                + "<match type='simplereport'><matchItem id='r2'/></match></rules>";
        // A second match of the same type replaces the first list, so r1 no longer matches.
        assertFalse(match(rules, null, null, "r1"));
        assertTrue(match(rules, null, null, "r2"));
    }

    @Test
    public void missingKeysMatchNothing() {
        // An empty map matches nothing and raises no error.
        assertFalse(new JumpRuleMatcher(RULES).match(new HashMap<String, String>()));
    }

    @Test
    public void reportMatchesThroughItsDataSource() {
        assertTrue(new JumpRuleMatcher(RULES).match(report("ds1", true)));
    }

    @Test
    public void reportWithoutDataSourceSkipsDataSourceRule() {
        // ds1 is listed under datasource, yet with no data source object that rule does not apply.
        assertFalse(new JumpRuleMatcher(RULES).match(report("ds1", false)));
    }

    @Test
    public void reportMatchesByViewOrReportId() {
        String rules = "<rules><match type='businessview'><matchItem id='bv9'/></match></rules>";
        assertTrue(new JumpRuleMatcher(rules).match(report("x", true)));
        rules = "<rules><match type='simplereport'><matchItem id='r9'/></match></rules>";
        assertTrue(new JumpRuleMatcher(rules).match(report("x", true)));
        // r9, bv9 and x appear in none of the lists in RULES.
        assertFalse(new JumpRuleMatcher(RULES).match(report("x", true)));
    }
}
