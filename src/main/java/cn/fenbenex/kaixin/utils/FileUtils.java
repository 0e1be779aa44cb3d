/*
 * Small file helpers for the config files: read a first line, write text, and delete folders
 * recursively.
 */
package cn.fenbenex.kaixin.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 配置文件的读写与文件夹的删除
 */
public class FileUtils {

	/**
	 * 读取文件的第一行，文件不存在或为空时返回""
	 */
	public static String read2aLineString(String path) {
		// Reads as UTF-8; a missing path, a folder, an empty file or any read error all give "".
		File file = new File(path);
		if (!file.isFile()) {
			return "";
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), "UTF-8"));
			try {
				String line = reader.readLine();
				return line == null ? "" : line;
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * 把文本写入文件，上级文件夹不存在时先建立
	 */
	public static void saveTxt2File(String path, String text) throws IOException {
		// Overwrites any existing content, encoded as UTF-8; an IOException is thrown when the
		// parent folder cannot be created.
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			throw new IOException("cannot create " + parent);
		}
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			writer.write(text);
		} finally {
			writer.close();
		}
	}

	/**
	 * 删除文件夹里的全部内容，deleteThisPath为true时连文件夹本身一起删除
	 */
	public static void deleteFolderFile(String path, boolean deleteThisPath) throws IOException {
		// Children are deleted depth-first before their folder. For a plain file or a missing
		// path, listFiles returns null, so only the file itself is deleted, and only when
		// deleteThisPath is true.
		File file = new File(path);
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFolderFile(child.getAbsolutePath(), true);
			}
		}
		if (deleteThisPath && file.exists() && !file.delete()) {
			throw new IOException("cannot delete " + path);
		}
	}

	/**
	 * 删除文件及其所在的文件夹
	 */
	public static void deleteFileAndParentFolder(String path) {
		// Deletes the whole parent folder, including any other files in it; a path with no parent
		// is deleted on its own, and errors are only printed.
		File parent = new File(path).getParentFile();
		try {
			if (parent != null) {
				deleteFolderFile(parent.getAbsolutePath(), true);
			} else {
				deleteFolderFile(path, true);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
