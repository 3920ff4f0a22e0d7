/*
 * Read-only view of a masking rule: its identity, content, scope, disabled and apply flags, and
 * its per-field entries.
 */
package quararix.freequery.repository.mask;

import java.util.List;

public interface IMaskingRule {
     String getId();
     String getName();
     String getContent();
     String getScope();
     int getDisabled();
     int getApply();
     String getExtended();
     /**
      * Each entry returned here exposes this rule again through getMaskingRule.
      */
     List<IMaskingRuleField> getMaskingRuleField();
     String getAlias();
     String getDesc();
}
