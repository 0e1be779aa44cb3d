/*
 * Groups shared constants into nested holders: view modes, result codes, download states, item
 * categories and types, folder and function ids, message sources, display areas, action types,
 * setting keys with their labels, server request addresses, string keys and the city table
 * contract. Values are compile-time constants read through the class name, as in
 * ConstValues.ItemType.APP, so no holder needs an instance.
 */
package cn.fenbenex.kaixin.comm;

import android.provider.BaseColumns;

public class ConstValues {

	public enum ViewMod {
		// 正常模式，内容可以点击并启动
		NORMAL,
		// 编辑模式，在基本模式上，增加了内容编辑功能。如：删除、移动等操作按钮
		EDIT,
		// 只有最上边两个按钮可以使用
		TOP_EDIT_ONLY
	}

	/**
	 * Non-static inner class that holds only compile-time constants, which an inner class may
	 * declare as static fields.
	 */
	public class ResCod {
		public static final int OK = 1;
		public static final int NEED_REFRESH = 2;

	}

	/**
	 * DOWNLOAD_OVER is 0, so an int field that was never set reads as finished rather than
	 * downloading.
	 */
	public class DownloadStats {
		public static final int DOWNLOAD_OVER = 0;
		public static final int DOWNLOADING = 1;
	}

	public class ItemCategory {
		// 用户安装的App
		public static final int USER_ADDED_ITEM = 0;
		// 系统应用
		public static final int SYSTEM_ITEM = 1;
	}

	/*
	 * 功能：文件项目的类别（定义）
	 */
	public class ItemType {
		// 应用
		public static final int APP = 0;
		// 目录
		public static final int FOLDER = 1;
		// 系统设置
		public static final int SETTINGS = 2;
		// 本地类应用
		public static final int LOCAL_CLASS = 3;
	}

	/*
	 * 功能：文件目录（用于快速定位到某个目录）
	 */
	public class FolderId {
		/**
		 * The value -1 stands apart from the 0 to 7 range below and matches Commonuse's default
		 * folder id.
		 */
		public static final int NEW_FOLDER = -1;
		public static final int UNKOWN = 0;
		/**
		 * Ids 1 to 7 equal FuncutionId OTHER through SYS_TOOLS for the same categories, so an id
		 * means the same in both tables as long as the two stay aligned.
		 */
		public static final int OTHER = 1;
		public static final int NEWS = 2;
		public static final int GAME = 3;
		public static final int MUSIC = 4;
		public static final int EDUCATE = 5;
		public static final int ALL_APPS = 6;
		public static final int SYS_TOOLS = 7;
	}

	/**
	 * 常量，控件View的tag用
	 */
	public class ParaId {
		// 功能ID的名称
		public static final String FUNCUTION_ID = "funcution_id";
		// 按钮上显示的文字
		public static final String BTN_INFO = "btnInfo";
		// 跳到App所属目录时页面显示的的标题
		public static final String PAGE_TITLE = "pageTitle";
	}

	/*
	 * 功能：为桌面项目设定的功能号
	 */
	public class FuncutionId {
		// 其他
		public static final int OTHER = 1;
		// 新闻
		public static final int NEWS = 2;
		// 游戏
		public static final int GAME = 3;
		// 音乐
		public static final int MUSIC = 4;
		// 教育
		public static final int EDUCATE = 5;
		// 显示所有App
		public static final int ALL_APPS = 6;
		// 系统工具
		public static final int SYS_TOOLS = 7;
		// 跳往更多应用界面
		public static final int MORE_APP = 8;
		// 打开应用文件夹
		public static final int OPEN_FOLDER = 9;
		// 设置
		public static final int SETTINGS = 10;
		// 打开程序
		public static final int OPEN_APP = 11;
		// 不显示网络设置
		public static final int NO_SHOW_NETWORK_SETTING = 12;
		// 影音
		public static final int MOVIES = 13;
	}

	/*
	 * 功能：桌面项目的删除标识
	 */
	public class DelFlg {
		// 已删除标识
		public static final int IS_DELETED = 1;
		// 未删除标识
		public static final int IS_NOT_DELETED = 0;
	}

	/*
	 * 功能：传达信息的源头
	 */
	public class MsgFrom {
		// "移动"按钮功能（窗口）
		public static final int WIN_MOV_BTN = 3;
		// "删除"按钮功能（窗口）
		public static final int WIN_DEL_BTN = 4;
		// "新建文件夹"按钮功能（窗口）
		public static final int WIN_NEW_FOLDER = 5;
		// "编辑文件夹"按钮功能（窗口）
		public static final int WIN_EDIT_FOLDER = 6;
		// 新应用安装
		public static final int ACTION_PACKAGE_ADDED = 10010;
		// 应用被删除
		public static final int ACTION_PACKAGE_REMOVED = 10011;
	}

	/*
	 * 功能：桌面项目的显示区域
	 */
	public class DisplayArea {
		// 首页左上区域
		public static final int MAIN_TOP_LEFT = 1;
		// 首页右上区域
		public static final int MAIN_TOP_RIGHT = 2;
		// 首页左下区域
		public static final int MAIN_BOTTOM_LEFT = 3;
		// 首页右下区域
		public static final int MAIN_BOTTOM_RIGHT = 4;
		// 不在首页显示
		public static final int NOT_IN_MAIN_PAGE = 0;
	}

	/*
	 * 功能：桌面项目的类别
	 */
	public class ActionType {
		// 无动作
		public static final int NO_ACTION = 0;
		// 启动某APP
		public static final int OPEN_APP = 1;
		// 打开链接
		public static final int OPEN_WEB_PAGE = 2;
		// 下载并安装APP
		public static final int DOWNLOAD_RUN = 3;
	}

	/*
	 * 功能：设置项
	 */
	public class Settings {
		// 一键加速
		public static final String SPEEDUP = "speedup";
		/**
		 * Each key string is followed by a TXT constant holding its display label; keep each pair
		 * together when adding a setting.
		 */
		public static final String SPEEDUPTXT = "一键加速";
		// 系统设置
		public static final String SYSTEMSET = "systemset";
		public static final String SYSTEMSETTXT = "系统设置";
		// 壁纸设置
		public static final String BACKGROUNDSET = "backgroundset";
		public static final String BACKGROUNDSETTXT = "壁纸设置";
		// 天气设置
		public static final String WEATHERSET = "weatherset";
		public static final String WEATHERSETTXT = "天气设置";
		// 屏保设置
		public static final String SCREENPROTECT = "screenprotect";
		public static final String SCREENPROTECTTXT = "屏保设置";
		// 网络设置
		public static final String NETSET = "netset";
		public static final String NETSETTXT = "网络设置";
		// 更新分类
		public static final String CATEGORYUPDATE = "categoryupdate";
		public static final String CATEGORYUPDATETXT = "更新分类";
		// 关于我们
		public static final String ABOUTUS = "aboutus";
		public static final String ABOUTUSTXT = "关于我们";
		
		// 桌面版本更新
		public static final String VERSIONUP = "versionup";
		public static final String VERSIONUPTXT = "检测更新";
	}
	
	
	
	public class reqUrls {
		// 服务器URL
		public static final String serverUrl1 ="http://203.0.113.10:8080/kLanuch/";
		/**
		 * Same value as serverUrl1. Every derived address below concatenates serverUrl, so editing
		 * serverUrl1 changes none of them.
		 */
		public static final String serverUrl ="http://203.0.113.10:8080/kLanuch/";

		public static final String weatherUrl ="http://www.weather.com.cn/data/cityinfo/";
		
		/**
		 * Ends with an empty ip parameter, so a value appended to the string becomes the address
		 * to look up.
		 */
		public static final String ipLocationUrl = "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json&ip=";
		
		public static final String html = ".html";

		/**
		 * Built by concatenation at compile time from serverUrl, then info, then .html, giving the
		 * server base followed by info.html.
		 */
		public static final String haibaoinfoUrl = serverUrl + "info" + html;
		public static final String haibaocheckUrl = serverUrl + "check" + html;
		public static final String screenprocheckUrl = serverUrl + "checkscrpro" + html;
		/**
		 * The only derived address that ends in .jsp rather than the html suffix.
		 */
		public static final String getipUrl = serverUrl + "getIP.jsp";
		public static final String categorycheckUrl = serverUrl + "checkCategory" + html;
		public static final String verupUrl = serverUrl + "vercheck" + html;
		
	}

	public static final String CITYCHANGED = "citychanged";
	public static final String LASTOPTIME = "lastoptime";
	/**
	 * A file name ending in .sql, unlike the drawable-style name that follows.
	 */
	public static final String DEAULTNAMEFILE = "defaultbackground.sql";
	/**
	 * A drawable-style name. As an ImagepathInfo name, ScreenproAdapter would load drawable
	 * screen_01 and ScreenpaperAdapter its s_screen_01 thumbnail.
	 */
	public static final String DEFAULTMAINBACKGROUND = "screen_01";
	public static final String SCREENPRO = "screenpro";
	public static final String SCRPROALIVE = "scrproalive";

	/**
	 * The trailing comma after LOCAL is legal Java and adds no constant.
	 */
	public enum DataFrom{
		// 数据库中取出的数据
		DB,
		// 配置文件中的数据。
		LOCAL,
	}
	
	public class CityContract{
		/**
		 * The private constructor leaves CityContract as a namespace for the City table names
		 * only.
		 */
		private CityContract(){};
		/**
		 * Implementing BaseColumns adds the inherited _ID and _COUNT column names beside the ones
		 * declared here.
		 */
		public class City implements BaseColumns{
			// city表名称
			public static final String TABLE_NAME = "CITY";
			// CITY_ID
			public static final String CITY_ID = "CITY_ID";
			// NAME
			public static final String NAME = "NAME";
			// LEVEL
			public static final String LEVEL = "LEVEL";
			// PARENT_ID
			public static final String PARENT_CITY_ID = "PARENT_CITY_ID";
		}
	}
	
}
