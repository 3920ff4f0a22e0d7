/*
 * Holds one catalog node as a mutable bean with a plain getter and setter per field, named so that
 * property-name binding can fill it.
 */
package quararix.sdk.catalog;

/**
 * A node of the resource catalog read through CatalogService.
 */
public class CatalogElement
{
	private String id;
	private String name;
	private String alias;
	private String desc;
	private String type;
	private boolean hasChild;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getAlias()
	{
		return alias;
	}

	public void setAlias(String alias)
	{
		this.alias = alias;
	}

	public String getDesc()
	{
		return desc;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * Follows the "is" naming for a boolean, so the property is "hasChild"; it stays false until
	 * set.
	 */
	public boolean isHasChild()
	{
		return hasChild;
	}

	public void setHasChild(boolean hasChild)
	{
		this.hasChild = hasChild;
	}
}
