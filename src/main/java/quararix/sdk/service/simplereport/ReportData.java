package quararix.sdk.service.simplereport;

import java.util.List;

/**
 * One page of report data as a list of rows, each row a list of cells: CellData for raw data,
 * display strings for formatted data.
 */
public class ReportData {
	private List matrix;

	public List getMatrix() {
		return matrix;
	}

	public void setMatrix(List matrix) {
		this.matrix = matrix;
	}

	public String toString() {
		return String.valueOf(matrix);
	}
}
