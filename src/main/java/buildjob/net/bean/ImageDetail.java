/*
 * Describes one photo in two forms: server values (id, small and large addresses, date,
 * description, count) and editing state (edit mode, local paths, image data as text, an in-memory
 * Bitmap, a directory and an upload marker). Every method is a plain getter or setter, and three
 * independent small/large pairs exist, photoMin/photoMax, PhotoPathMin/PhotoPath and
 * ImgUrlMin/ImgUrl, with nothing copying values between them. Strings default to "", count to 0,
 * isEdit to false and photoBitMap to null. With no declared serialVersionUID, the serialization id
 * is computed from the class structure, so adding or removing members changes it.
 */
package buildjob.net.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 照片资料
 */

public class ImageDetail implements Serializable {
	public String getPhotoMin() {
		return photoMin;
	}

	public void setPhotoMin(String photoMin) {
		this.photoMin = photoMin;
	}

	public String getPhotoMax() {
		return photoMax;
	}

	public void setPhotoMax(String photoMax) {
		this.photoMax = photoMax;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	private String photoMin = "";// 缩略图
	private String photoMax = "";// 大图
	private String createDate = "";
	private String id = "";

	private String description = "";
	private int count = 0;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Primitive boolean, so it reads false until setEdit(true) is called; its getter is isEdit().
	 */
	private boolean isEdit;// 是否是编辑模式
	private String PhotoPath = "";// 大图
	private String PhotoPathMin = "";// 缩略图
	/**
	 * A String rather than a byte[], so whatever writes and reads it must use the same text
	 * encoding of the image data.
	 */
	private String photoBytes = "";// 图片二进制流
	private Bitmap photoBitMap = null;
	private String photoDir = "";// 图片目录
	private String PhotoId = "";
	private String isupload = "";

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public String getPhotoPath() {
		return PhotoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.PhotoPath = photoPath;
	}

	public String getPhotoPathMin() {
		return PhotoPathMin;
	}

	public void setPhotoPathMin(String photoPathMin) {
		this.PhotoPathMin = photoPathMin;
	}

	public String getPhotoBytes() {
		return photoBytes;
	}

	public void setPhotoBytes(String photoBytes) {
		this.photoBytes = photoBytes;
	}

	public Bitmap getPhotoBitMap() {
		return photoBitMap;
	}

	public void setPhotoBitMap(Bitmap photoBitMap) {
		this.photoBitMap = photoBitMap;
	}

	public String getPhotoDir() {
		return photoDir;
	}

	public void setPhotoDir(String photoDir) {
		this.photoDir = photoDir;
	}

	private String ImgUrl = "";
	private String ImgUrlMin = "";

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		// Assigns without this. because the field ImgUrl and the parameter imgUrl differ in case,
		// and Java names are case-sensitive.
		ImgUrl = imgUrl;
	}

	public String getImgUrlMin() {
		return ImgUrlMin;
	}

	public void setImgUrlMin(String imgUrlMin) {
		ImgUrlMin = imgUrlMin;
	}

	public String getPhotoId() {
		return PhotoId;
	}

	public void setPhotoId(String photoId) {
		PhotoId = photoId;
	}

	public String getIsupload() {
		return isupload;
	}

	/**
	 * Stored as given; the default is "" and no values are checked here.
	 */
	public void setIsupload(String isupload) {
		this.isupload = isupload;
	}

}
