/*
 * Wraps an existing catalog element and adds simplified Chinese, traditional Chinese and English
 * aliases and descriptions to it. Every ICatalogElement method forwards to the wrapped element, so
 * id, name, order and display flags reflect that element. The six language strings live only in
 * this wrapper and start as null. They are neither passed to nor read from the wrapped element.
 */
package quararix.repository;

import quararix.catalogtree.ICatalogElement;

/**
 * 目录语言（数据集目录、业务主题目录）
 */
public class CatalogLanguage implements ICatalogElement {

	/**目录*/
	private ICatalogElement catalog;
	/**简体中文别名*/
	private String cnAlias;
	/**繁体中文别名*/
	private String twAlias;
	/**英文别名*/
	private String enAlias;
	/**简体中文描述*/
	private String cnDesc;
	/**繁体中文描述*/
	private String twDesc;
	/**英文描述*/
	private String enDesc;
	
	/**
	 * The element is kept by reference; passing null makes every forwarded call throw
	 * NullPointerException.
	 */
	public CatalogLanguage(ICatalogElement catalog) {
		this.catalog = catalog;
	}
	
	@Override
	public String getId() {
		return catalog.getId();
	}

	@Override
	public String getName() {
		return catalog.getName();
	}

	/**
	 * The plain alias and description come from the wrapped element and are separate from the
	 * per-language fields set below.
	 */
	@Override
	public String getAlias() {
		return catalog.getAlias();
	}

	@Override
	public String getDesc() {
		return catalog.getDesc();
	}

	@Override
	public String getType() {
		return catalog.getType();
	}

	@Override
	public boolean isHasChild() {
		return catalog.isHasChild();
	}

	@Override
	public int getOrder() {
		return catalog.getOrder();
	}

	@Override
	public String getExtended() {
		return catalog.getExtended();
	}

	/**
	 * Writes through to the wrapped element, so the change is seen by anything else holding that
	 * element.
	 */
	@Override
	public void setExtended(String extended) {
		catalog.setExtended(extended);
	}

	@Override
	public boolean isHiddenInBrowse() {
		return catalog.isHiddenInBrowse();
	}

	@Override
	public boolean isShowOnPC() {
		return catalog.isShowOnPC();
	}

	@Override
	public boolean isShowOnPad() {
		return catalog.isShowOnPad();
	}

	@Override
	public boolean isShowOnPhone() {
		return catalog.isShowOnPhone();
	}

	@Override
	public String getCustomImage() {
		return catalog.getCustomImage();
	}

	@Override
	public String getCustomMobileImage() {
		return catalog.getCustomMobileImage();
	}

	@Override
	public String getMobileImageId() {
		return catalog.getMobileImageId();
	}

	@Override
	public boolean isDetectChild() {
		return catalog.isDetectChild();
	}
	
	/**
	 *获取简体中文别名
	 * @return 简体中文别名
	 */
	public String getCnAlias() {
		return cnAlias;
	}

	/**
	 * 设置简体中文别名
	 * @param cnAlias 简体中文别名
	 */
	public void setCnAlias(String cnAlias) {
		this.cnAlias = cnAlias;
	}
	
	/**
	 * 获取繁体中文别名
	 * @return 繁体中文别名
	 */
	public String getTwAlias() {
		return twAlias;
	}

	/**
	 * 设置繁体中文别名
	 * @param twAlias 繁体中文别名
	 */
	public void setTwAlias(String twAlias) {
		this.twAlias = twAlias;
	}

	/**
	 * 获取英文别名
	 * @return 英文别名
	 */
	public String getEnAlias() {
		return enAlias;
	}

	/**
	 * 设置英文别名
	 * @param enAlias 英文别名
	 */
	public void setEnAlias(String enAlias) {
		this.enAlias = enAlias;
	}
	
	/**
	 * 获取简体中文描述
	 * @return 简体中文描述
	 */
	public String getCnDesc() {
		return cnDesc;
	}

	/**
	 * 设置简体中文描述
	 * @param cnDesc 简体中文描述
	 */
	public void setCnDesc(String cnDesc) {
		this.cnDesc = cnDesc;
	}
	
	/**
	 * 获取繁体中文描述
	 * @return 繁体中文描述
	 */
	public String getTwDesc() {
		return twDesc;
	}

	/**
	 * 设置繁体中文描述
	 * @param twDesc 繁体中文描述
	 */
	public void setTwDesc(String twDesc) {
		this.twDesc = twDesc;
	}
	
	/**
	 * 获取英文描述
	 * @return 英文描述
	 */
	public String getEnDesc() {
		return enDesc;
	}

	/**
	 * 设置英文描述
	 * @param enDesc 英文描述
	 */
	public void setEnDesc(String enDesc) {
		this.enDesc = enDesc;
	}

}
