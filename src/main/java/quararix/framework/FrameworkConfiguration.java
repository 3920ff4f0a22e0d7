package quararix.framework;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import quararix.QuararixException;
import quararix.util.CommonErrorCode;
import quararix.util.StringUtil;
import quararix.util.XmlUtility;

/**
 * The server settings: the XML file named by the system property quararix.config, else
 * WEB-INF/quararix-config.xml of the web app.
 */
public final class FrameworkConfiguration implements IFrameworkConfiguration {
	private static final FrameworkConfiguration INSTANCE = new FrameworkConfiguration();

	private ServletContext context;
	private Document document;

	private FrameworkConfiguration() {
	}

	public static FrameworkConfiguration getInstance() {
		return INSTANCE;
	}

	public void setContext(ServletContext context) {
		this.context = context;
	}

	public ServletContext getContext() {
		return context;
	}

	public synchronized void config() {
		String file = System.getProperty("quararix.config");
		try (InputStream in = file != null ? new FileInputStream(file)
				: context.getResourceAsStream("/WEB-INF/quararix-config.xml")) {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new QuararixException(CommonErrorCode.UNKOWN_ERROR, e).setDetail("Settings not read: " + e);
		}
	}

	public boolean isConfigDone() {
		return document != null;
	}

	public synchronized Document getDocument() {
		if (document == null) {
			config();
		}
		return document;
	}

	/**
	 * The text of the element named by the dotted path under the root, e.g. "dao.type"; null when
	 * it is missing.
	 */
	public String getConfig(String name) {
		Element element = getDocument().getDocumentElement();
		for (String tag : name.split("\\.")) {
			element = XmlUtility.getChildElementByTagName(element, tag);
			if (element == null) {
				return null;
			}
		}
		return XmlUtility.getTextContent(element);
	}

	public String getLicenseFile() {
		return getConfig("license.file");
	}

	public String getLicenseContent() {
		throw new UnsupportedOperationException("getLicenseContent");
	}

	/**
	 * True when the settings name a licence file (license.file) that exists.
	 */
	public boolean hasLicense() {
		String file = getLicenseFile();
		return !StringUtil.isNullOrEmpty(file) && Files.isRegularFile(Paths.get(file));
	}

	/**
	 * No licence can be verified here, so none is valid and the answers are those of no licence; a
	 * licence file that is present counts as expired.
	 */
	public boolean isExistsValidLicense() {
		return false;
	}

	public boolean isLicenseExpired() {
		return hasLicense();
	}

	public boolean licenseVersionMatch() {
		return false;
	}

	public String getLicenseVersion() {
		return "none";
	}

	public Map<Integer, Integer> getLicenseMap() {
		return Collections.emptyMap();
	}

	public Map<String, Integer> getLicenseKeyMap() {
		return Collections.emptyMap();
	}

	public URL getConfigFileURL(String fileName) {
		throw new UnsupportedOperationException("getConfigFileURL");
	}

	public InputStream getConfigFile(String fileName) {
		throw new UnsupportedOperationException("getConfigFile");
	}
}
