/*
 * Read-only view of one field entry, linked back to its owning masking rule.
 */
package quararix.freequery.repository.mask;

public interface IMaskingRuleField {
    String getId();
    IMaskingRule getMaskingRule();
    String getFieldId();
    int getSource();
    String getContent();
    String getFieldAlias();
    String getSourceId();
}
