package quararix.sdk.demo;

import org.apache.log4j.Logger;

import quararix.sdk.ClientConnector;
import quararix.sdk.service.simplereport.Report;
import quararix.sdk.service.simplereport.ReportData;

public final class ReportDemo
{
	private static final String URL = System.getProperty("quararix.url", "http://localhost:8080/quararix");
	private static final String USERNAME = "admin";
	private static final String PASSWORD = "manager";
	/**
	 * Must be the id of a report present on the server at URL.
	 */
	private static final String REPORT_ID = "I2c9090e312e74bd80112f4d95f0d01a9";

	private ReportDemo()
	{
	}

	/**
	 * 分页执行专业报表，并获取数据。
	 * 
	 * @param args
	 *            传入参数
	 */
	public static void main(String[] args)
	{
		ClientConnector connector = new ClientConnector(URL);
		// using admin preform
		connector.open(USERNAME, PASSWORD);
		// Report works through the logged-in connector, so open must come first.
		Report report = new Report(connector);
		try
		{
			// open report with id
			report.open(REPORT_ID);
			// set page size to 20
			report.execute(20);
			// gets first page data
			ReportData data = report.getPage(0);
			// Page indexes start at 0, so this is the first page of 20.
			Logger.getLogger(ReportDemo.class).info(data);
		} finally
		{
			// close client connector to free the connection and used resource
			connector.close();
		}
	}
}
