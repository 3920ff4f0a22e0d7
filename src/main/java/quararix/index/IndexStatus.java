package quararix.index;

/**
 * State of the search index, as reported by IIndexService.getIndexStatus.
 */
public enum IndexStatus {
	VALID,
	REBUILDING,
	INVALID,
	UNKNOWN
}
