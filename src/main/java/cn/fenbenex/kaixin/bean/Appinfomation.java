/*
 * ResolveInfo subclass for built-in entries listed beside real activities. AppsAdapter detects it
 * by instanceof, uses keyword as a drawable name and uses distext as the label.
 */
package cn.fenbenex.kaixin.bean;

import android.content.pm.ResolveInfo;

public class Appinfomation extends ResolveInfo  {
	
	public int setting = 0;
	public String distext = "";
	public String keyword = "";
	
	public int getSetting() {
		return setting;
	}
	public void setSetting(int setting) {
		this.setting = setting;
	}
	public String getDistext() {
		return distext;
	}
	public void setDistext(String distext) {
		this.distext = distext;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	
	
}
