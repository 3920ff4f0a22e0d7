package quararix.oltp;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.w3c.dom.Element;

import quararix.QuararixException;
import quararix.freequery.FreeQueryErrorCode;
import quararix.util.DBType;
import quararix.util.XmlUtility;

/**
 * A JDBC data source, kept in the catalog (type DATASOURCE, under DATASOURCES) as
 * {@code <datasource db-type="H2" driver="org.h2.Driver" url="jdbc:h2:..." user="sa" password=""/>}.
 */
public class DataSource implements IDataSource, Serializable {
	private static final long serialVersionUID = 1L;

	private final DBType dbType;
	private final String driver;
	private final String url;
	private final String user;
	private final String password;

	/**
	 * @param xml
	 *            the definition kept in the catalog
	 */
	public DataSource(String xml) {
		Element e = XmlUtility.parse(xml).getDocumentElement();
		this.dbType = DBType.valueOf(e.getAttribute("db-type"));
		this.driver = e.getAttribute("driver");
		this.url = e.getAttribute("url");
		this.user = e.getAttribute("user");
		this.password = e.getAttribute("password");
	}

	public DBType getDbType() {
		return dbType;
	}

	public Connection getConnection() throws SQLException {
		try {
			Class.forName(driver);
		} catch (ClassNotFoundException e) {
			throw new QuararixException(FreeQueryErrorCode.DATABASE_CONNECT_ERROR, e).setDetail(driver);
		}
		return DriverManager.getConnection(url, user, password);
	}
}
