/*
 * Plain holder for an image, title and link string, with getters and setters only.
 */
package cn.ralledor.phone.bean;
/**
 * 轮播图片（动态页面 htmldata 中的一项）
 */
public class ViewPagerPicture {
	private String img;
	private String title;
	private String url;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
