package quararix.uploadimg.repository;

import java.util.Date;

/**
 * An image record can be found either by its id or by its resource id together with its image
 * mark.
 */
public interface IUploadImage {


	/**
	 * 图片资源中的标识
	 * @return
	 */
	public String getId();

	/**
	 * 资源名称
	 * @return
	 */
	public String getName();

	/**
	 * 图片内容
	 * @return
	 */
	public String getContent();

	/**
	 * 创建时间
	 * @return
	 */
	public Date getCreatedDate();


	/**
	 * 最后修改时间
	 * @return
	 */
	public Date getLastModifiedDate();

	/**
	 * 资源id
	 * @return
	 */
	public String getResId();

	/**
	 * 图片资源标识
	 * @return
	 */
	public String getImageMark();

	/**
	 * 图片信息加密内容
	 * @return
	 */
	public String getEncryptedInfo();

}
