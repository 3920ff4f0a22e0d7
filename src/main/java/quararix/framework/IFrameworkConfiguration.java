/*
 * Declares access to framework configuration: config files by name as URL or stream, the parsed
 * XML document, single config values, the servlet context, a config step, and license data, file,
 * version and validity checks.
 */
package quararix.framework;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import javax.servlet.ServletContext;

import org.w3c.dom.Document;

public interface IFrameworkConfiguration {
	URL getConfigFileURL(String fileName);
	InputStream getConfigFile(String fileName);
	Document getDocument();
	Map<Integer, Integer> getLicenseMap();
	Map<String, Integer> getLicenseKeyMap();
	String getLicenseVersion();
	String getConfig(String name);
	boolean hasLicense();
	boolean isExistsValidLicense();
	boolean isConfigDone();
	boolean isLicenseExpired();
	boolean licenseVersionMatch();
	ServletContext getContext();
	void config();
	String getLicenseContent();
	String getLicenseFile();
	
}
