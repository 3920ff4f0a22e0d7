package quararix.freequery.expression;

/**
 * One OLAP member, given by its unique name.
 */
public class MemberValue extends ParamValue {

    private String member;

    public MemberValue(String member) {
        this.member = member;
    }

    public Object getValue() {
        return member;
    }
}
