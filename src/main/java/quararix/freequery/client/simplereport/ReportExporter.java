/*
 * Turns a simple report's rows into a downloadable file: ClientReportService.export gets the
 * constant through forType, runs the query and calls write, and the servlets take contentType and
 * extension for the response headers. Every branch of write loops r from -1, so the header and the
 * data rows go through the same code, and cell gives the text of each position. Only the Excel
 * branch writes numbers and dates as typed values; the other formats and Excel's remaining cells
 * use text from cell.
 */
package quararix.freequery.client.simplereport;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.w3c.dom.Element;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.FontSelector;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import quararix.QuararixException;
import quararix.chart.data.DataFormat;
import quararix.freequery.FreeQueryErrorCode;
import quararix.freequery.report.SimpleReport;
import quararix.util.StringUtil;

/**
 * The formats a simple report's rows are exported in, each as a title (HTML, PDF, WORD), a header
 * row of the field aliases and the rows. A cell is its display text, or with valueType "original"
 * a number's plain value, with "longValue" also a date's milliseconds; EXCEL keeps numbers and
 * dates as such (a date before 1900, which Excel cannot hold, as its text).
 */
public enum ReportExporter {
	/**
	 * forType matches these constant names exactly, so renaming a constant changes the type
	 * strings that callers may post.
	 */
	CSV("text/csv;charset=UTF-8", "csv"),
	HTML("text/html;charset=UTF-8", "html"),
	EXCEL("application/vnd.ms-excel", "xls"),
	EXCEL2007("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xlsx"),
	PDF("application/pdf", "pdf"),
	WORD("application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx");

	/**
	 * The .xls sheet limit; the header takes sheet row 0, so 65535 data rows fit and 65536 rows
	 * are refused.
	 */
	private static final int EXCEL_MAX_ROWS = 65536;
	/** PDF's fonts: Helvetica for the Latin letters, else OpenPDF's Chinese font. */
	private static final String PDF_FONT = "STSong-Light";
	private static final String PDF_ENCODING = "UniGB-UCS2-H";

	private final String contentType;
	private final String extension;

	ReportExporter(String contentType, String extension) {
		this.contentType = contentType;
		this.extension = extension;
	}

	public String getContentType() {
		return contentType;
	}

	public String getExtension() {
		return extension;
	}

	/**
	 * @throws QuararixException EXPORT_TYPE_ERROR for another type
	 */
	public static ReportExporter forType(String type) {
		// Case-sensitive: "csv" fails, and "LIST_EXCEL" is not a constant, so ReportFileServlet
		// maps it to EXCEL2007 before calling.
		for (ReportExporter e : values()) {
			if (e.name().equals(type)) {
				return e;
			}
		}
		throw new QuararixException(FreeQueryErrorCode.EXPORT_TYPE_ERROR).setDetail(type);
	}

	/**
	 * @param delimiter
	 *            CSV's separator (default ",")
	 * @param resourceBasePath
	 *            HTML's base href, when given
	 */
	public void write(String title, List<Element> fields, List<Object[]> rows, String delimiter, String resourceBasePath,
			String valueType, OutputStream out) throws IOException {
		// Each row array is read by field position, so a row needs at least n cells, in the order
		// of fields and formats.
		int n = fields.size();
		List<DataFormat> formats = SimpleReport.getDataFormats(fields);
		switch (this) {
		case CSV: {
			String sep = StringUtil.isNullOrEmpty(delimiter) ? "," : delimiter;
			Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
			// r = -1 makes cell return the field's alias, writing the header line first.
			for (int r = -1; r < rows.size(); r++) {
				for (int i = 0; i < n; i++) {
					String text = cell(fields, formats, rows, r, i, valueType);
					// A text holding the separator, a quote or a line break is quoted and its
					// quotes are doubled: a"b becomes "a""b".
					boolean quote = text.contains(sep) || text.contains("\"") || text.contains("\n") || text.contains("\r");
					w.write((i == 0 ? "" : sep) + (quote ? '"' + text.replace("\"", "\"\"") + '"' : text));
				}
				w.write("\r\n");
			}
			// The writer buffers, so without the flush the last characters never reach out; it is
			// left unclosed, which leaves out open for the caller.
			w.flush();
			break;
		}
		case HTML: {
			Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
			w.write("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\">");
			if (!StringUtil.isNullOrEmpty(resourceBasePath)) {
				// The base href, like the title and every cell, passes through
				// StringUtil.replaceHTML before it is written.
				w.write("<base href=\"" + StringUtil.replaceHTML(resourceBasePath) + "\"/>");
			}
			w.write("<title>" + StringUtil.replaceHTML(title) + "</title></head>\n<body><table border=\"1\">\n");
			for (int r = -1; r < rows.size(); r++) {
				w.write("<tr>");
				for (int i = 0; i < n; i++) {
					String tag = r < 0 ? "th" : "td";
					w.write("<" + tag + ">" + StringUtil.replaceHTML(cell(fields, formats, rows, r, i, valueType)) + "</" + tag + ">");
				}
				w.write("</tr>\n");
			}
			w.write("</table></body></html>\n");
			w.flush();
			break;
		}
		case EXCEL:
		case EXCEL2007: {
			// Checked before any workbook is built, so too many rows fail without rendering.
			if (this == EXCEL && rows.size() >= EXCEL_MAX_ROWS) {
				throw new QuararixException(FreeQueryErrorCode.EXPORT_EXCEL_ROWS_TOOMANY).setDetail(String.valueOf(rows.size()));
			}
			try (Workbook book = this == EXCEL ? new HSSFWorkbook() : new XSSFWorkbook()) {
				Sheet sheet = book.createSheet();
				CellStyle dateStyle = book.createCellStyle();
				// One style is created here and shared by every date cell.
				dateStyle.setDataFormat(book.createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss"));
				for (int r = -1; r < rows.size(); r++) {
					// Sheet row r + 1 puts the header at row 0 and row r of the data below it.
					Row row = sheet.createRow(r + 1);
					for (int i = 0; i < n; i++) {
						// Header cells have no value, so they fall to the text branch and get the
						// alias.
						Object v = r < 0 ? null : rows.get(r)[i];
						if (v instanceof Number) {
							row.createCell(i).setCellValue(((Number) v).doubleValue());
						} else if (v instanceof Date && !"longValue".equals(valueType) && DateUtil.getExcelDate((Date) v) >= 0) {
							row.createCell(i).setCellValue((Date) v);
							row.getCell(i).setCellStyle(dateStyle);
						} else {
							row.createCell(i).setCellValue(cell(fields, formats, rows, r, i, valueType));
						}
					}
				}
				book.write(out);
			}
			break;
		}
		case PDF: {
			Document doc = new Document();
			try {
				PdfWriter.getInstance(doc, out);
				doc.open();
				FontSelector fonts = new FontSelector();
				fonts.addFont(new Font(Font.HELVETICA));
				// FontSelector takes, for each character, the first added font that has it, so
				// Helvetica is used wherever it can be.
				fonts.addFont(new Font(BaseFont.createFont(PDF_FONT, PDF_ENCODING, BaseFont.NOT_EMBEDDED)));
				doc.add(new Paragraph(fonts.process(title)));
				PdfPTable table = new PdfPTable(n);
				// The first table row is the header and is repeated on each PDF page.
				table.setHeaderRows(1);
				for (int r = -1; r < rows.size(); r++) {
					for (int i = 0; i < n; i++) {
						table.addCell(fonts.process(cell(fields, formats, rows, r, i, valueType)));
					}
				}
				doc.add(table);
			} catch (DocumentException e) {
				throw new QuararixException(FreeQueryErrorCode.EXPORT_ERROR, e).setDetail(e.getMessage());
			} finally {
				// The document is closed in finally, after success or failure.
				doc.close();
			}
			break;
		}
		// WORD is the only constant left for this branch.
		default: {
			try (XWPFDocument doc = new XWPFDocument()) {
				doc.createParagraph().createRun().setText(title);
				// The table is created with all rows + 1 rows up front, so getRow(r + 1) finds
				// each row.
				XWPFTable table = doc.createTable(rows.size() + 1, n);
				for (int r = -1; r < rows.size(); r++) {
					for (int i = 0; i < n; i++) {
						table.getRow(r + 1).getCell(i).setText(cell(fields, formats, rows, r, i, valueType));
					}
				}
				doc.write(out);
			}
		}
		}
	}

	/**
	 * The text of row r's cell i; row -1 is the header (the field's alias).
	 */
	private static String cell(List<Element> fields, List<DataFormat> formats, List<Object[]> rows, int r, int i, String valueType) {
		Element field = fields.get(i);
		if (r < 0) {
			return StringUtil.isNullOrEmpty(field.getAttribute("alias")) ? field.getAttribute("name") : field.getAttribute("alias");
		}
		Object v = rows.get(r)[i];
		boolean raw = "original".equals(valueType) || "longValue".equals(valueType);
		if (v == null) {
			return "";
		} else if (raw && v instanceof Number) {
			// Going through BigDecimal avoids exponent notation: a Double of 1.0E7 becomes
			// "10000000".
			return new BigDecimal(v.toString()).toPlainString();
		} else if ("longValue".equals(valueType) && v instanceof Date) {
			// Milliseconds since the epoch, as Date.getTime gives them.
			return String.valueOf(((Date) v).getTime());
		}
		// Every other value gets the field's display text, the same as the on-screen rows.
		return formats.get(i).format(v);
	}
}
