package quararix.olap.client;

/**
 * Client settings of an OLAP query.
 */
public class OlapQueryClientSetting {
}
