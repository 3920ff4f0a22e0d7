package quararix.oltp;

/**
 * <p>The interface of editable connection. 
 * 
 */
public interface IEditableDataSource extends IDataSource
{   
    /**
     * <p>Set the JDBC url.
     */
    void setUrl(String url);
}
