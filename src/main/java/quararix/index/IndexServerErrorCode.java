/*
 * Error codes for the index service; toString returns the message MessageHelper holds for the
 * constant's name instead of the plain name.
 */
package quararix.index;

import quararix.util.MessageHelper;

public enum IndexServerErrorCode {
	UNKNOWN_ERROR,
	INDEX_DIRECTORY_INVALID,
	REBUILD_INDEX_IS_RUNNING,
	INDEX_NOT_INIT,
	PARAMETER_VALUE_INVALID,
	CMD_EXECUTE_FAILED,
	INDEX_WRITER_IS_NULL,
	INDEX_SEARCHER_IS_NULL,
	INDEX_DIRECTORY_INIT_FAILED;

	private static final MessageHelper HELPER = MessageHelper.getInstance(IndexServerErrorCode.class);

	@Override
	public String toString() {
		return HELPER.getMessage(name());
	}
}
