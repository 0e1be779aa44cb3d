/*
 * Holder pairing a category string with an integer version; category starts null and ver starts at
 * 0.
 */
package cn.fenbenex.kaixin.bean;

public class LevelInfo {
	
	private String category = null;
	private int ver = 0;
	
	public void setCategory(String category) {
		this.category = category;
	}
	public void setVer(int ver) {
		this.ver = ver;
	}
	
	public String getCategory() {
		return category;
	}
	
	public int getVer() {
		return ver;
	}
	
	
	

}
