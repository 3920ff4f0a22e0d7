package quararix.util;

/**
 * A user's rank, highest first: the system administrator, a group administrator, a power user, a
 * plain user.
 */
public enum UserLevel {
	ADMIN,
	GROUP_ADMIN,
	POWER_USER,
	USER
}
