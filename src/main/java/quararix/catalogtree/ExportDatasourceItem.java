/*
 * Mutable holder for one data source to export: its id, a list of schema names and a map from a
 * key to a list of catalog names. The getters return the live collections, so callers can add to
 * them in place.
 */
package quararix.catalogtree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import quararix.util.StringUtil;

public class ExportDatasourceItem
{
    String dsId;
    
    ArrayList<String> schemas = new ArrayList<String>();
    Map<String,ArrayList<String>> catalogs  = new HashMap<String,ArrayList<String>>();

    public ExportDatasourceItem()
    {

    }

	public ExportDatasourceItem(String dsId,String schema)
    {
        this.dsId = dsId;
        // A null or empty schema leaves the list empty instead of adding a blank entry.
        if(!StringUtil.isNullOrEmpty(schema))
        {
            this.schemas.add(schema);
        }

    }

    public String getDsId() {
        return dsId;
    }

    public void setDsId(String dsId) {
        this.dsId = dsId;
    }

    public ArrayList<String> getSchemas() {
        return schemas;
    }

    public void setSchemas(ArrayList<String> schemas) {
        this.schemas = schemas;
    }

	public  Map<String,ArrayList<String>> getCatalogs() {
		return catalogs;
	}

	public void setCatalog(Map<String,ArrayList<String>> catalogs) {
		this.catalogs = catalogs;
	}
}
