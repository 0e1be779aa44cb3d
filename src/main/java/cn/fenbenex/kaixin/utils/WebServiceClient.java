/*
 * Builds a request URL for a server method and returns the raw reply text through
 * Tools.getStrFromJsp.
 */
package cn.fenbenex.kaixin.utils;

import cn.fenbenex.kaixin.comm.ConstValues;

import java.net.URLEncoder;

/**
 * 调用桌面服务器上的方法，返回的是JSON数组的文本
 */
public class WebServiceClient {

	/**
	 * 比某级别新的分类信息
	 */
	public static final String Method_Name_getcategory = "getCategory";
	/**
	 * 某级别的屏保图片地址
	 */
	public static final String Method_Name_getNewScreenProImages = "getNewScreenProImages";

	/**
	 * 调用一次服务器上的方法，参数依次为arg0、arg1…，失败时返回""
	 */
	public static String GetRemoteInfo(String methodName, String[] params) {
		try {
			// Example: methodName getCategory with params {"3"} gives serverUrl +
			// "getCategory?arg0=3"; an empty array adds no query string, and a null array throws
			// inside the try, so the method returns "".
			StringBuilder url = new StringBuilder(ConstValues.reqUrls.serverUrl).append(methodName);
			for (int i = 0; i < params.length; i++) {
				url.append(i == 0 ? '?' : '&').append("arg").append(i).append('=')
						.append(URLEncoder.encode(params[i], "UTF-8"));
			}
			return Tools.getStrFromJsp(url.toString());
		} catch (Exception e) {
			return "";
		}
	}
}
