package quararix;

/**
 * Unchecked error carrying an error code enum (whose toString() is its localized message) and an
 * optional detail.
 */
public class QuararixException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final Enum<?> errorCode;
	private String detail;

	public QuararixException(Enum<?> errorCode) {
		this.errorCode = errorCode;
	}

	public QuararixException(Enum<?> errorCode, Throwable cause) {
		super(cause);
		this.errorCode = errorCode;
	}

	public Enum<?> getErrorCode() {
		return errorCode;
	}

	public String getDetail() {
		return detail;
	}

	public QuararixException setDetail(String detail) {
		this.detail = detail;
		return this;
	}

	@Override
	public String getMessage() {
		return detail == null ? String.valueOf(errorCode) : errorCode + ": " + detail;
	}
}
