package quararix.util;

/**
 * Data type of a field, a parameter or a repository column.
 */
public enum ValueType {
	STRING,
	BOOLEAN,
	INTEGER,
	LONG,
	DOUBLE,
	BIGINT,
	BIGDECIMAL,
	DATE,
	DATETIME,
	TIME,
	ASCII,
	BINARY,
	UNKNOWN
}
