package quararix.sdk.service.simplereport;

/**
 * A report opened on the server: the client id that names it in the server session, and its
 * report bean.
 */
public class ClientReportView {
	private String clientId;
	private ReportBean reportBean;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public ReportBean getReportBean() {
		return reportBean;
	}

	public void setReportBean(ReportBean reportBean) {
		this.reportBean = reportBean;
	}
}
