package quararix.util;

/**
 * Export formats of the screenshot exporters, each with the content type and file extension of
 * its output.
 */
public enum ExportType {
	PDF("application/pdf", "pdf"),
	PNG("image/png", "png");

	private final String contentType;
	private final String extension;

	ExportType(String contentType, String extension) {
		this.contentType = contentType;
		this.extension = extension;
	}

	public String getContentType() {
		return contentType;
	}

	public String getExtension() {
		return extension;
	}
}
