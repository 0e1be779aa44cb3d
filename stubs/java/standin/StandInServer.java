/*
 * Stand-in for the three servers that the launcher calls and that cannot be had here: the
 * launcher's own server (category and screensaver levels, version check, caller's address, the two
 * web-service methods and the files they name), the weather service and the IP-location service.
 * It listens on 127.0.0.1 as an HTTP proxy and answers by host and path from the data files in
 * stubs/data, so the addresses written in the code stay as they are and are never contacted.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StandInServer {

	private static final List<String> LAUNCHER_HOSTS = Arrays.asList("203.0.113.10",
			"203.0.113.11");
	private static final String LAUNCHER_PATH = "/kLanuch/";

	private final File data;
	private final HttpServer server;

	private StandInServer(File data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The data folder given by the build (stubs.data), else stubs/data under the working folder. */
	public static File defaultData() {
		return new File(System.getProperty("stubs.data", "stubs/data"));
	}

	/** Starts the stand-in on the data folder and makes it this JVM's HTTP proxy. */
	public static StandInServer startAsProxy(File data) throws IOException {
		StandInServer standIn = new StandInServer(data);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(standIn.server.getAddress().getPort()));
		return standIn;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() == null ? "" : uri.getHost();
		String path = uri.getPath();
		String arg = query(uri, 0);
		byte[] body = null;
		String type = "text/plain; charset=utf-8";
		if (LAUNCHER_HOSTS.contains(host) && path.startsWith(LAUNCHER_PATH)) {
			String name = path.substring(LAUNCHER_PATH.length());
			if (name.equals("checkCategory.html")) {
				body = text(String.valueOf(newestCategoryLevel()));
			} else if (name.equals("checkscrpro.html")) {
				body = text(String.valueOf(newestScreenLevel()));
			} else if (name.equals("vercheck.html")) {
				body = text(newestVersion());
			} else if (name.equals("getIP.jsp")) {
				body = text(exchange.getRemoteAddress().getAddress().getHostAddress());
			} else if (name.equals("getCategory") && arg != null) {
				body = text(categoriesAfter(Integer.parseInt(arg)));
			} else if (name.equals("getNewScreenProImages") && arg != null) {
				body = text(screenImages(host, arg));
			} else if (name.startsWith("screenpro/") || name.startsWith("apk/")) {
				File file = new File(data, name);
				if (file.isFile() && !name.contains("..")) {
					body = Files.readAllBytes(file.toPath());
					type = "application/octet-stream";
				}
			}
		} else if (host.equals("www.weather.com.cn") && path.startsWith("/data/cityinfo/")) {
			body = weather(path.substring("/data/cityinfo/".length()).replace(".html", ""));
		} else if (host.equals("int.dpool.sina.com.cn") && path.equals("/iplookup/iplookup.php")) {
			body = ipLocation(query(uri, "ip"));
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String query(URI uri, int index) {
		return query(uri, "arg" + index);
	}

	private static String query(URI uri, String key) {
		if (uri.getQuery() == null) {
			return null;
		}
		for (String pair : uri.getQuery().split("&")) {
			if (pair.startsWith(key + "=")) {
				return pair.substring(key.length() + 1);
			}
		}
		return null;
	}

	private static byte[] text(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	/** The rows of a tab-separated data file, comment lines left out. */
	private List<String[]> rows(String file) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(new File(data, file).toPath(), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\t"));
			}
		}
		return rows;
	}

	private int newestCategoryLevel() throws IOException {
		int newest = 0;
		for (String[] row : rows("categories.tsv")) {
			newest = Math.max(newest, Integer.parseInt(row[0]));
		}
		return newest;
	}

	private String categoriesAfter(int level) throws IOException {
		StringBuilder json = new StringBuilder("[");
		for (String[] row : rows("categories.tsv")) {
			if (Integer.parseInt(row[0]) > level) {
				json.append(json.length() > 1 ? "," : "").append("{\"verson\":").append(row[0])
						.append(",\"folder_id\":").append(row[1]).append(",\"package_name\":")
						.append(quote(row[2])).append(",\"name\":").append(quote(row[3])).append('}');
			}
		}
		return json.append(']').toString();
	}

	private int newestScreenLevel() {
		int newest = 0;
		File[] levels = new File(data, "screenpro").listFiles();
		for (File level : levels == null ? new File[0] : levels) {
			newest = Math.max(newest, Integer.parseInt(level.getName()));
		}
		return newest;
	}

	private String screenImages(String host, String level) {
		StringBuilder json = new StringBuilder("[");
		File[] images = new File(new File(data, "screenpro"), level).listFiles();
		if (images != null) {
			Arrays.sort(images);
			for (File image : images) {
				json.append(json.length() > 1 ? "," : "").append("{\"imagepath\":")
						.append(quote("http://" + host + ":8080" + LAUNCHER_PATH + "screenpro/" + level
								+ "/" + image.getName()))
						.append('}');
			}
		}
		return json.append(']').toString();
	}

	private String newestVersion() throws IOException {
		String[] newest = null;
		for (String[] row : rows("versions.tsv")) {
			if (newest == null || Integer.parseInt(row[0]) > Integer.parseInt(newest[0])) {
				newest = row;
			}
		}
		if (newest == null) {
			return "";
		}
		return "{\"version\":" + newest[0] + ",\"apkpath\":"
				+ quote("http://" + LAUNCHER_HOSTS.get(0) + ":8080" + LAUNCHER_PATH + "apk/" + newest[1])
				+ ",\"deatils\":" + quote(newest[2]) + "}";
	}

	private byte[] weather(String code) throws IOException {
		for (String[] row : rows("weather.tsv")) {
			if (row[0].equals(code)) {
				return text("{\"weatherinfo\":{\"city\":" + quote(row[1]) + ",\"cityid\":"
						+ quote(row[0]) + ",\"weather\":" + quote(row[2]) + ",\"temp1\":" + quote(row[3])
						+ ",\"temp2\":" + quote(row[4]) + ",\"img1\":" + quote(row[5]) + ",\"img2\":"
						+ quote(row[6]) + ",\"ptime\":" + quote(row[7]) + "}}");
			}
		}
		return null;
	}

	private byte[] ipLocation(String ip) throws IOException {
		for (String[] row : rows("iplocation.tsv")) {
			if (row[0].equals(ip)) {
				return text("{\"ret\":1,\"country\":" + quote(row[1]) + ",\"province\":"
						+ quote(row[2]) + ",\"city\":" + quote(row[3]) + "}");
			}
		}
		return text("{\"ret\":-1}");
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
