/*
 * A small working replacement of the lodging site and of the app's update server, which cannot be
 * reached from here. One HTTP server on 127.0.0.1 at a free port answers both; start() points this
 * JVM's http.proxyHost/http.proxyPort at it, so the host names in the app's code stay as written.
 * Every answer is built for the request in hand from a data file (stubs/lodgingsite/hostels.tsv):
 * the hostel list of a city, page by page; each hostel's detail page; the pictures under /upfiles/
 * (one plain placeholder image); the update JSON and the APK it names.
 */
package lodgingsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the data file's tab-separated rows once, keeping every row tagged hostel and the last row
 * tagged update, then binds an HTTP server to a free loopback port; start() starts it and only
 * then writes that port into the proxy properties. Each request goes through handle, which picks
 * an answer by path and matches the accid query value against a hostel's field 1. List pages keep
 * the hostels whose field 2 equals cityid and show two a page, so five hostels in a city give
 * three pages. HTML goes out in GBK and the update JSON in UTF-8 with base64 values; stop() ends
 * the server without clearing the proxy properties.
 */
public class LodgingSiteServer {

	public static final String DATA = "stubs/lodgingsite/hostels.tsv";
	private static final String PHOTO = "stubs/lodgingsite/photo.png";
	private static final int PAGE_SIZE = 2;
	private static final Charset PAGE_CHARSET = Charset.forName("GBK");
	private static final String PRICE_CELL = "<div style='background-color:#DEF4D0;border-top:#F3FDED 1px solid;"
			+ "border-left:#F3FDED 1px solid;border-right:#72935e 1px solid;border-bottom:#72935e 1px solid;'>";

	private final HttpServer server;
	private final List<String[]> hostels = new ArrayList<String[]>();
	private String[] update;

	private LodgingSiteServer(String dataFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			String[] fields = line.split("\t", -1);
			if (fields[0].equals("hostel")) {
				hostels.add(fields);
			} else if (fields[0].equals("update")) {
				update = fields;
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
	}

	/** Starts a server on the given data file and sends this JVM's HTTP requests to it. */
	public static LodgingSiteServer start(String dataFile) throws IOException {
		LodgingSiteServer site = new LodgingSiteServer(dataFile);
		site.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(site.getPort()));
		return site;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		String[] hostel = find(query.get("accid"));
		if (path.equals("/acc/acc_list.php")) {
			send(exchange, 200, "text/html; charset=GBK", listPage(query).getBytes(PAGE_CHARSET));
		} else if (path.equals("/acc/acc_detail.php") && hostel != null) {
			send(exchange, 200, "text/html; charset=GBK", detailPage(hostel).getBytes(PAGE_CHARSET));
		} else if (path.startsWith("/upfiles/") && isPicture(path.substring("/upfiles/".length()))) {
			send(exchange, 200, "image/png", Files.readAllBytes(Paths.get(PHOTO)));
		} else if (path.equals("/update_qinglv.php")) {
			send(exchange, 200, "application/json; charset=UTF-8", updateJson().getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/zenroLio.apk") && update != null) {
			send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(Paths.get(update[4])));
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static Map<String, String> parseQuery(String rawQuery) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private String[] find(String id) {
		for (String[] hostel : hostels) {
			if (hostel[1].equals(id)) {
				return hostel;
			}
		}
		return null;
	}

	private boolean isPicture(String file) {
		for (String[] hostel : hostels) {
			if (file.equals(hostel[1] + ".png") || (!file.isEmpty() && ("|" + hostel[10] + "|").contains("|" + file + "|"))) {
				return true;
			}
		}
		return false;
	}

	/** The youth hostels of the asked city, PAGE_SIZE a page, and the page count. */
	private String listPage(Map<String, String> query) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] hostel : hostels) {
			if (hostel[2].equals(query.get("cityid"))) {
				found.add(hostel);
			}
		}
		int page = query.containsKey("thispagenumb") ? Integer.parseInt(query.get("thispagenumb")) : 1;
		int pages = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		StringBuilder html = new StringBuilder("<html><body>\n<table>\n");
		for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(found.size(), page * PAGE_SIZE); i++) {
			String[] h = found.get(i);
			String link = "../acc/acc_detail.php?accid=" + h[1];
			html.append("<tr><td>\n<table width=\"593\" height=\"111\"  border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n")
					.append("<tr><td><span class=\"style4\"><a href=\"").append(link).append("\">").append(h[3]).append("</a></span>\n")
					.append("<img src=\"../images/star.gif\" border=\"0\">&nbsp;").append(h[4]).append("&nbsp;\n")
					.append("<a href=\"").append(link).append("\"  target=\"_blank\">\n<!--picture-->\n")
					.append("<img src=\"../upfiles/").append(h[1]).append(".png\" border=\"0\" width=\"120\"></a></td></tr>\n")
					.append("<tr><td width=\"460\">地址:").append(h[5]).append("<br />").append(h[6])
					.append(" <a href=\"").append(link).append("\">详情</a></td></tr>\n</table></td></tr>\n");
		}
		return html.append("</table>\n<div>共").append(found.size()).append("家&nbsp;分").append(pages)
				.append("页显示</div>\n</body></html>\n").toString();
	}

	/** A hostel's page: address, a price cell a room, photos, map link and facilities. */
	private String detailPage(String[] h) {
		StringBuilder html = new StringBuilder("<html><head><title>").append(h[3]).append("</title></head><body>\n")
				.append("<table><tr><TD WIDTH=\"65%\" align=\"left\">地址：").append(h[5]).append("</TD></tr></table>\n")
				.append("<table width=\"84%\" border=\"0\" cellspacing=\"0\" cellpadding=\"1\">\n");
		for (String price : h[7].split(",", -1)) {
			html.append("<tr><td>床位</td><td>").append(PRICE_CELL).append(price).append("</div></td></tr>\n");
		}
		html.append("</table>\n<!--图片行begin-->\n");
		for (String photo : h[10].split("\\|")) {
			if (!photo.isEmpty()) {
				html.append("<img src=\"../upfiles/tmp/").append(photo).append("\" width=\"160\">\n");
			}
		}
		html.append("<!--图片行end-->\n<!--中间行begin-->\n<a href=\"../map.php?P=").append(h[8]).append("&A=").append(h[1])
				.append("\" target=\"_blank\">地图</a>\n")
				.append("<table width=\"80%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\"><tr><td width=\"40%\"><ul>\n");
		for (String facility : h[9].split("\\|")) {
			if (!facility.isEmpty()) {
				html.append("<li>").append(facility).append("</li>\n");
			}
		}
		return html.append("</ul></td>\n<td><img src=\"../images/kuang_5.jpg\" width=\"10\"></td></tr></table>\n</body></html>\n")
				.toString();
	}

	/** The newest version from the data, its fields in base64; no title when the data has none. */
	private String updateJson() {
		if (update == null) {
			return "{}";
		}
		Base64.Encoder b64 = Base64.getEncoder();
		String url = "http://127.0.0.1:" + getPort() + "/zenroLio.apk";
		String[] values = { update[1], update[2], update[3], url };
		String[] names = { "versionCode", "versionName", "versionInfo", "versionURL" };
		StringBuilder json = new StringBuilder("{\"title\":\"zenroLio\",\"version\":{");
		for (int i = 0; i < names.length; i++) {
			json.append(i > 0 ? "," : "").append('"').append(names[i]).append("\":\"")
					.append(b64.encodeToString(values[i].getBytes(StandardCharsets.UTF_8))).append('"');
		}
		return json.append("}}").toString();
	}
}
