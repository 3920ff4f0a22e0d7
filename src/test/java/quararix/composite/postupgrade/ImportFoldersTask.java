package quararix.composite.postupgrade;

/**
 * Imports ImportFoldersTask.xml beside it.
 */
public class ImportFoldersTask extends BasePostTask {
	@Override
	public String getNewVersion() {
		return "1.0";
	}
}
