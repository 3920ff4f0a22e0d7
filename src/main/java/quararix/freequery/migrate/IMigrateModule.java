/*
 * Gives a module's export log file; the call may throw.
 */
package quararix.freequery.migrate;

import java.io.File;

public interface IMigrateModule {
	public File getExportLog() throws Exception;
}
