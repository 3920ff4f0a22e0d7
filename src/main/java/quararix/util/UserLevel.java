package quararix.util;

/**
 * A user's rank.
 */
public enum UserLevel {
}
