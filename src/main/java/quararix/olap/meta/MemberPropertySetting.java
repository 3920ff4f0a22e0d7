package quararix.olap.meta;

/**
 * Which member properties an OLAP table shows.
 */
public class MemberPropertySetting {
}
