package quararix.olap.client;

/**
 * The table of an OLAP query as handed back to the client.
 */
public class OlapTableBean {
}
