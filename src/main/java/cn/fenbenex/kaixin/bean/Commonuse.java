/*
 * Holder pairing an app's package name with a folder id and an insertion time kept as text. The
 * no-argument form starts with empty strings and folder id -1, the same value as
 * ConstValues.FolderId.NEW_FOLDER.
 */
package cn.fenbenex.kaixin.bean;

public class Commonuse {
	String package_name = "";
	int folder_id = -1;
	String inserttime = "";
	public Commonuse() {
		super();
	}

	public Commonuse(String package_name, int folder_id, String inserttime) {
		super();
		this.package_name = package_name;
		this.folder_id = folder_id;
		this.inserttime = inserttime;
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

	public String getInserttime() {
		return inserttime;
	}

	public void setInserttime(String inserttime) {
		this.inserttime = inserttime;
	}

	
	
	
	
	
	
	
}
