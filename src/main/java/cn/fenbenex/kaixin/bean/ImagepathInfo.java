/*
 * Describes one wallpaper or screensaver image by name, source type and whether it is the current
 * one.
 */
package cn.fenbenex.kaixin.bean;

/**
 * 壁纸或屏保图片：type 1为drawable名，2为文件路径；iscurrent 1为当前使用的壁纸
 */
public class ImagepathInfo {
	private String name;
	private int type;
	private int iscurrent = 0;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Only the stored value 1 reads as true; the default 0, or any other number, reads as false.
	 */
	public boolean getIscurrent() {
		return iscurrent == 1;
	}

	public void setIscurrent(int iscurrent) {
		this.iscurrent = iscurrent;
	}
}
