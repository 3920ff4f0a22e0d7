package quararix.uploadimg;

import javax.xml.transform.sax.TransformerHandler;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import quararix.uploadimg.repository.IUploadImage;

/**
 * 上传图片服务
 */
public interface IUploadImageService {
	/**
	 *  导入
	 * @param elem
	 */
	public void importUploadImage(Element elem);
	/**
	 * 导出
	 * @param asname
	 * @param tHandler
	 * @throws SAXException
	 */
	public void exportUploadImage(String asname, TransformerHandler tHandler)throws SAXException;

	/**
	 * 粘贴
	 * @param uploadImageId  上传图片的ID
	 * @param imageId 图片ID
	 * @return
	 */
	public String uploadImage(String uploadImageId, String imageId);

	/**
	 * 获取图片信息
	 * @param id
	 * @return
	 */
	public IUploadImage getImageById(String id);

	/**
	 * 获取图片信息
	 * @param resId
	 * @param imageMark
	 * @return
	 */
	public IUploadImage getByResIdAndMark(String resId, String imageMark);

	/**
	 * 删除资源中的特定图片
	 * @param resId
	 * @param imageMark
	 * @return
	 */
	public int deleteByResIdAndMark(String resId, String imageMark);

	/**
	 * 保存或更新资源中的特定图片
	 * @param image
	 * @return
	 */
	public String saveOrUpdateByResIdAndMark(IUploadImage image);
}
