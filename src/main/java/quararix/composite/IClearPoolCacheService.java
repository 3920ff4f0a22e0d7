package quararix.composite;

/**
 * Clears the cache of the remote pool service; see ICompositeModule.getClearPoolCacheService.
 */
public interface IClearPoolCacheService {
}
