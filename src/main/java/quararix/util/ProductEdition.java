package quararix.util;

/**
 * The edition the server runs as.
 */
public enum ProductEdition {
}
