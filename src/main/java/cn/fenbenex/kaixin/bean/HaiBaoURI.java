/*
 * Holds one HAIBAOURI row as eight plain properties with getters and setters. Nothing is validated
 * or derived, so unset strings stay null and unset numbers stay 0 until the caller fills them.
 */
package cn.fenbenex.kaixin.bean;

/**
 * HAIBAOURI表的一行
 */
public class HaiBaoURI {
	private String uri;
	private int action;
	private String url;
	private int sort;
	private int category;
	private String key;
	private int cnt;
	private String urlFrom;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getCnt() {
		return cnt;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}

	public String getUrlFrom() {
		return urlFrom;
	}

	public void setUrlFrom(String urlFrom) {
		this.urlFrom = urlFrom;
	}
}
