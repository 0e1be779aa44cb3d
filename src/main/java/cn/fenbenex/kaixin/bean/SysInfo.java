/*
 * Mirrors one app or folder row with plain properties, plus a Drawable that only lives in memory.
 * AppsGeter fills the package, class, name and icon from the package manager, and BaseActivity's
 * addNewApp then sets the folder, icon text, category and click count before storing it.
 */
package cn.fenbenex.kaixin.bean;

import android.graphics.drawable.Drawable;

/**
 * SYSINFO表的一行：应用或文件夹，iconDrawable为已安装应用的图标
 */
public class SysInfo {
	private int id;
	private String icon;
	private String packageName;
	private String appClassName;
	private String name;
	/**
	 * An Integer, so it can be null; addNewApp sets 8 when the category table has no entry for the
	 * package.
	 */
	private Integer folderId;
	private int category;
	private int type;
	private int clickcount;
	private int sort;
	private int isDelete;
	private Drawable iconDrawable;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppClassName() {
		return appClassName;
	}

	public void setAppClassName(String appClassName) {
		this.appClassName = appClassName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getFolderId() {
		return folderId;
	}

	public void setFolderId(Integer folderId) {
		this.folderId = folderId;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getClickcount() {
		return clickcount;
	}

	public void setClickcount(int clickcount) {
		this.clickcount = clickcount;
	}

	/**
	 * sort and isDelete can be set but have no getters here.
	 */
	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	public Drawable getIconDrawable() {
		return iconDrawable;
	}

	public void setIconDrawable(Drawable iconDrawable) {
		this.iconDrawable = iconDrawable;
	}
}
