/*
 * Uses the DB2 handler's statements and its shared type map unchanged.
 */
package quararix.repository;

public class QuararixDB2_400UpgradeHandler extends QuararixDB2UpgradeHandler {
	public QuararixDB2_400UpgradeHandler() {
		super();
	}
}
