/*
 * Uses the DB2 handler's statements and its shared type map unchanged.
 */
package quararix.repository;

public class QuararixDB2_V9UpgradeHandler extends QuararixDB2UpgradeHandler {
	public QuararixDB2_V9UpgradeHandler() {
		super();
	}
}
