package quararix.util;

public enum CommonErrorCode {
	UNKOWN_ERROR,
	NULL_POINTER_ERROR,
	SQL_ERROR,
	HIBERNATE_EXCEPTION,
	METHOD_NAME_ERROR,
	PARAM_COUNT_ERROR,
	PARAM_TYPE_ERROR,
	FILE_NOT_FOUND_ERROR;

	private static final MessageHelper HELPER = MessageHelper.getInstance(CommonErrorCode.class);

	/**
	 * Returns the localized message; use name() for the code itself.
	 */
	@Override
	public String toString() {
		return HELPER.getMessage(name());
	}
}
