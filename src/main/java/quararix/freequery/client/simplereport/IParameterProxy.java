package quararix.freequery.client.simplereport;

/**
 * The parameter proxy of a simple report.
 */
public interface IParameterProxy {
}
