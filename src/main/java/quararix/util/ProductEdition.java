package quararix.util;

/**
 * The edition the server runs as; the framework's is*Edition() tests read it.
 */
public enum ProductEdition {
	STANDARD,
	INSIGHT,
	EAGLE,
	SPREADSHEET,
	MINING
}
