/*
 * Holds an opened report's parameter list, field list and client configuration as a mutable bean.
 */
package quararix.sdk.service.simplereport;

import java.util.List;

/**
 * Parameters (Parameter), fields (Field) and client configuration of an opened report.
 */
public class ReportBean {
	/**
	 * The lists are raw, so their elements are not type-checked; each reader must cast them, to
	 * Parameter and Field respectively.
	 */
	private List params;
	private List fields;
	private String clientConfig;

	public List getParams() {
		return params;
	}

	public void setParams(List params) {
		this.params = params;
	}

	public List getFields() {
		return fields;
	}

	public void setFields(List fields) {
		this.fields = fields;
	}

	public String getClientConfig() {
		return clientConfig;
	}

	public void setClientConfig(String clientConfig) {
		this.clientConfig = clientConfig;
	}
}
