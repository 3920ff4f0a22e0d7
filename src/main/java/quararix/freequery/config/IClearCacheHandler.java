package quararix.freequery.config;

/**
 * A handler registered through IFreeQueryModule.addClearCacheHandler.
 */
public interface IClearCacheHandler {
}
