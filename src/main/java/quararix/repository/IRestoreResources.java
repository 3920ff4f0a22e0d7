/*
 * Restores repository resources from a stream, and implementations may throw any Exception.
 */
package quararix.repository;

import java.io.InputStream;

/**
 * 仓库恢复接口
 */

public interface IRestoreResources {

    void restore(InputStream source) throws Exception;

}
