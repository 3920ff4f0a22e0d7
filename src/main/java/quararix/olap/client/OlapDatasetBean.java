/*
 * Pairs an OlapQueryBean with a separate dataset client id string, as returned by the dataset
 * create and open calls of IOlapQueryClientService.
 */
package quararix.olap.client;

public class OlapDatasetBean {
    private OlapQueryBean olapQueryBean;
	
	private String datasetClientId;

	public OlapQueryBean getOlapQueryBean() {
		return olapQueryBean;
	}

	public void setOlapQueryBean(OlapQueryBean olapQueryBean) {
		this.olapQueryBean = olapQueryBean;
	}

	public String getDatasetClientId() {
		return datasetClientId;
	}

	public void setDatasetClientId(String datasetClientId) {
		this.datasetClientId = datasetClientId;
	}

}
