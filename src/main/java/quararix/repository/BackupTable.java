/*
 * Has no members; DAOModule.addBackupTables receives a collection of these.
 */
package quararix.repository;

public class BackupTable {
}
