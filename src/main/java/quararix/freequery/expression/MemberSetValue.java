package quararix.freequery.expression;

import java.util.List;

/**
 * A set of OLAP members, given by their unique names.
 */
public class MemberSetValue extends ParamValue {

    private List<String> members;

    public MemberSetValue(List<String> members) {
        this.members = members;
    }

    public Object getValue() {
        return members;
    }
}
