package quararix.util;

/**
 * Decrypts stored data source passwords (repository encryptType 99).
 */
public interface IDataSourcePasswordEncryptor {
	String decrypt(String encrypted);
}
