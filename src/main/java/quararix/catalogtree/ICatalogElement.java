package quararix.catalogtree;

/**
 * An element of the catalog tree: a folder or a resource node.
 */
public interface ICatalogElement
{
	String getId();

	String getName();

	String getAlias();

	String getDesc();

	String getType();

	boolean isHasChild();

	int getOrder();

	String getExtended();

	void setExtended(String extended);

	boolean isHiddenInBrowse();

	boolean isShowOnPC();

	boolean isShowOnPad();

	boolean isShowOnPhone();

	String getCustomImage();

	String getCustomMobileImage();

	String getMobileImageId();

	boolean isDetectChild();
}
