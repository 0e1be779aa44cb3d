/*
 * Holds one category-table row as plain properties: the app name, package name, category number
 * and version, each with an unchecked getter and setter, so nulls and any int values pass through
 * unchanged.
 */
package cn.fenbenex.kaixin.bean;

/**
 * KAIXINCATEGORY表的一行：应用名、包名、分类和版本
 */
public class CategoryInfo {
	private String name;
	private String package_name;
	private int folder_id;
	private int version;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public int getFolder_id() {
		return folder_id;
	}

	public void setFolder_id(int folder_id) {
		this.folder_id = folder_id;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
