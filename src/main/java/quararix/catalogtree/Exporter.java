/*
 * Base class for exporters that each handle one kind of catalog element. accept reports whether an
 * exporter handles a given element, and export writes that element as SAX events to a
 * TransformerHandler. Subclasses share buildAttributes, which walks the parent chain through the
 * catalog tree module to emit path, identity and date attributes.
 */
package quararix.catalogtree;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import quararix.repository.IResourceDate;
import quararix.usermanager.IUserManagerModule;
import quararix.util.StringUtil;
import quararix.util.XmlUtility;

/**
 * 仓库导出器，负责导出某一种仓库元素
 */
public abstract class Exporter
{
	

	public abstract boolean accept(ICatalogElement element);

	public abstract void export(ICatalogElement element, TransformerHandler handler) throws SAXException;
	
	/**
	 * One SimpleDateFormat per exporter instance; such a formatter must not be used by several
	 * threads at once.
	 */
	protected SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	protected IUserManagerModule userManagerModule;

	protected ICatalogTreeModule catalogTreeModule;

	protected Exporter(IUserManagerModule userManagerModule, ICatalogTreeModule catalogTreeModule)
	{
		this.userManagerModule = userManagerModule;
		this.catalogTreeModule = catalogTreeModule;
	}
	
	/**
	 * Leaves userManagerModule null, so checkFunctionType must not be called on exporters built
	 * with this constructor.
	 */
	protected Exporter(ICatalogTreeModule catalogTreeModule)
	{
		this.userManagerModule = null;
		this.catalogTreeModule = catalogTreeModule;
	}

	protected void checkFunctionType(String funcId)
	{
		userManagerModule.assertCurFunctionAccessible(funcId);
	}

	protected void exportPermission(ICatalogElement node, TransformerHandler handler) throws SAXException
	{
	}

	protected AttributesImpl buildAttributes(ICatalogElement element) throws SAXException
	{
		AttributesImpl attrs = new AttributesImpl();

		LinkedList<ICatalogElement> result = new LinkedList<ICatalogElement>();
		// pid holds the immediate parent's id; for a root element it stays null and is written as
		// an empty string.
		ICatalogElement parent = catalogTreeModule.getParentCatalogElement(element.getId());
		String pid = null;
		if (parent != null)
		{
			pid = parent.getId();
		}
		// collect the ancestors, root first
		while (parent != null)
		{
			// addFirst reverses the upward walk, so for an element under A/B the list is [A, B]
			// and path becomes "A/B/".
			result.addFirst(parent);
			parent = catalogTreeModule.getParentCatalogElement(parent.getId());
		}
		XmlUtility.addAttribute(attrs, "path", buildCatalogPath(result));
		XmlUtility.addAttribute(attrs, "path2", buildCatalogPath2(result));
		XmlUtility.addAttribute(attrs, "type", element.getType());
		XmlUtility.addAttribute(attrs, "id", element.getId());
		XmlUtility.addAttribute(attrs, "name", StringUtil.nullToEmpty(element.getName()));
		XmlUtility.addAttribute(attrs, "alias", StringUtil.nullToEmpty(element.getAlias()));
		XmlUtility.addAttribute(attrs, "desc", StringUtil.nullToEmpty(element.getDesc()));
		XmlUtility.addAttribute(attrs, "order", Integer.toString(element.getOrder()));
		XmlUtility.addAttribute(attrs, "hiddenInBrowse", String.valueOf(element.isHiddenInBrowse()));
		XmlUtility.addAttribute(attrs, "pid", StringUtil.nullToEmpty(pid));
		String extended = element.getExtended();
		if (!StringUtil.isNullOrEmpty(extended))
		{
			XmlUtility.addAttribute(attrs, "extended", extended);
		}
		
		// The element must also implement IResourceDate, or this cast throws ClassCastException; a
		// null date simply omits the attribute.
		Date date = ((IResourceDate) element).getCreatedDate();
		if (date != null)
		{
			XmlUtility.addAttribute(attrs, "createdDate", datetimeFormat.format(date));
		}

		date = ((IResourceDate) element).getLastModifiedDate();
		if (date != null)
		{
			XmlUtility.addAttribute(attrs, "lastModified", datetimeFormat.format(date));
		}

		return attrs;
	}

	/**
	 * Joins ancestor names root first, each followed by a slash; an empty list, as for a root
	 * element, gives an empty string.
	 */
	protected String buildCatalogPath(List<ICatalogElement> result)
	{
		StringBuilder buff = new StringBuilder();
		for (ICatalogElement p : result)
		{
			buff.append(p.getName()).append('/');
		}
		return buff.toString();
	}

	/**
	 * Works like buildCatalogPath but uses the alias when it is non-empty, else the name; for
	 * example, a null alias and the name "Docs" give "Docs/".
	 */
	protected String buildCatalogPath2(List<ICatalogElement> result)
	{
		StringBuilder buff = new StringBuilder();
		for (ICatalogElement p : result)
		{
			String s = p.getAlias();
			if (s == null || s.isEmpty())
			{
				s = p.getName();
			}
			buff.append(s).append('/');
		}
		return buff.toString();
	}
}
