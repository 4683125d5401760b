/*
 * Stand-in for the app's own backend server, which can't be had here. It answers the requests the
 * app makes (reglogin configs, shop lists by position or by style type, single shop, push messages)
 * and serves the pictures, pages and update file, all computed from the files in its data folder
 * (configs.xml, shops.xml, pushmessages.xml, images/, pages/, update/). Data files keep each item's
 * fields as attributes; answers carry them as child elements, the form the app parses.
 *
 * Run: java stubs/server/metrostub/MetroStubServer.java [port] [datadir]
 * (defaults 8080 and stubs/server/data; listens on 127.0.0.1 only).
 */
package metrostub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MetroStubServer {

	public static final String TAG = "MetroStubServer";
	public static final int PAGE_SIZE = 10;
	/** Shops farther than this from the asked position are not "nearby" and are left out. */
	public static final double NEAR_RADIUS_KM = 5.0;

	/** Tags of a shop item, in the order DataProviderManager.getShopList reads them. */
	static final String[] SHOP_FIELDS = { "id", "shopname", "address", "lon", "lat",
			"phonenumber", "homepageurl", "maintype", "secondtype", "islehuo", "lehuotitle",
			"lehuoid", "weight", "score", "logosmall", "logobig", "avgprice", "shopintro",
			"shopshortintro", "shopfavo", "styletype", "lehuointro", "islehuo2", "lehuotitle2",
			"lehuoid2", "lehuointro2", "logosmall2", "islehuo3", "lehuotitle3", "lehuoid3",
			"lehuointro3", "logosmall3" };
	/** Numeric shop fields; an attribute left out of shops.xml is sent as 0. */
	static final String[] SHOP_NUMBER_FIELDS = { "maintype", "secondtype", "islehuo", "weight",
			"score", "avgprice", "shopfavo", "islehuo2", "islehuo3" };
	static final String[] CONFIG_FIELDS = { "name", "path", "value", "value2", "value3" };
	static final String[] MESSAGE_FIELDS = { "id", "title", "shortdesc", "desc", "link",
			"daytime", "startdate", "enddate" };
	/** Only files under these folders of the data dir are served as static files. */
	static final String[] STATIC_DIRS = { "images", "pages", "update" };

	private HttpServer mServer;
	private ExecutorService mExecutor;
	private File mDataDir;

	private MetroStubServer(HttpServer server, ExecutorService executor, File dataDir) {
		mServer = server;
		mExecutor = executor;
		mDataDir = dataDir;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
		MetroStubServer server = start(port, dataDir);
		System.out.println(TAG + " listening on http://127.0.0.1:" + server.getPort()
				+ "/ with data " + server.mDataDir);
	}

	/** Starts the server on 127.0.0.1; port 0 takes any free port (see getPort). */
	public static MetroStubServer start(int port, File dataDir) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		// Handlers may run on four threads at once. Each request rereads its data files and shares
		// only fields set before start, so edits to the data folder show without a restart.
		ExecutorService executor = Executors.newFixedThreadPool(4);
		final MetroStubServer stub = new MetroStubServer(server, executor,
				dataDir.getCanonicalFile());
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				stub.handle(exchange);
			}
		});
		server.setExecutor(executor);
		server.start();
		return stub;
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
		mExecutor.shutdown();
	}

	void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			// A malformed %-escape in the query makes URLDecoder throw IllegalArgumentException
			// here, so even a non-GET request with such a query gets 400 rather than 405.
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			if (!"GET".equals(exchange.getRequestMethod())) {
				sendText(exchange, 405, "method not allowed");
			} else if (path.equals("/reglogin")) {
				sendXml(exchange, configsXml(baseUrl(exchange)));
			} else if (path.equals("/getshoplistlonlat")) {
				List<Map<String, String>> shops = nearShops(
						Double.parseDouble(param(query, "lon")),
						Double.parseDouble(param(query, "lat")));
				sendXml(exchange, shopsXml(page(shops, pageParam(query))));
			} else if (path.equals("/getshopliststyle")) {
				List<Map<String, String>> shops = styleShops(param(query, "styletype"));
				sendXml(exchange, shopsXml(page(shops, pageParam(query))));
			} else if (path.equals("/getsingleshop")) {
				sendXml(exchange, shopsXml(singleShop(param(query, "shopid"))));
			} else if (path.equals("/getpushmessagelist")) {
				sendXml(exchange, messagesXml(baseUrl(exchange)));
			} else {
				sendFile(exchange, path);
			}
		} catch (IllegalArgumentException ex) {
			sendText(exchange, 400, "bad request: " + ex.getMessage());
		} catch (Exception ex) {
			ex.printStackTrace();
			sendText(exchange, 500, "server error: " + ex);
		} finally {
			// Runs on every path, including after the 500 answer, so each exchange is released
			// once.
			exchange.close();
		}
	}

	// ---- answers

	String configsXml(String base) throws Exception {
		StringBuilder sb = xmlStart("configs");
		List<Map<String, String>> configs = loadItems("configs.xml", "config", CONFIG_FIELDS);
		for (int i = 0; i < configs.size(); i++) {
			Map<String, String> config = configs.get(i);
			// Only the config named "update" has its path made absolute; other configs are sent as
			// stored.
			if ("update".equals(config.get("name"))) {
				config.put("path", absoluteUrl(base, config.get("path")));
			}
			appendItem(sb, "config", config);
		}
		return xmlEnd(sb, "configs");
	}

	/** Shops within NEAR_RADIUS_KM of (lon, lat), nearest first. */
	List<Map<String, String>> nearShops(final double lon, final double lat) throws Exception {
		List<Map<String, String>> all = loadShops();
		List<Map<String, String>> near = new ArrayList<Map<String, String>>();
		for (int i = 0; i < all.size(); i++) {
			if (distanceKm(all.get(i), lon, lat) <= NEAR_RADIUS_KM) {
				near.add(all.get(i));
			}
		}
		// Collections.sort is stable, so shops at equal distance keep their shops.xml order.
		Collections.sort(near, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				return Double.compare(distanceKm(a, lon, lat), distanceKm(b, lon, lat));
			}
		});
		return near;
	}

	/** Style type "0" means all shops (recommended); any other value only shops of that type. Heaviest first. */
	List<Map<String, String>> styleShops(String styletype) throws Exception {
		List<Map<String, String>> all = loadShops();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < all.size(); i++) {
			if ("0".equals(styletype) || styletype.equals(all.get(i).get("styletype"))) {
				list.add(all.get(i));
			}
		}
		// Sorts by descending weight. A missing weight was already set to "0" by loadShops, so
		// parseInt does not see "". Equal weights keep file order.
		Collections.sort(list, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				return Integer.compare(Integer.parseInt(b.get("weight")),
						Integer.parseInt(a.get("weight")));
			}
		});
		return list;
	}

	List<Map<String, String>> singleShop(String shopid) throws Exception {
		List<Map<String, String>> all = loadShops();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < all.size(); i++) {
			if (shopid.equals(all.get(i).get("id"))) {
				list.add(all.get(i));
				break;
			}
		}
		// An unknown id gives an empty list, which shopsXml writes as "<shoplist/>".
		return list;
	}

	String shopsXml(List<Map<String, String>> shops) {
		StringBuilder sb = xmlStart("shoplist");
		for (int i = 0; i < shops.size(); i++) {
			appendItem(sb, "shop", shops.get(i));
		}
		return xmlEnd(sb, "shoplist");
	}

	/** Messages whose startdate..enddate (yyyyMMdd, inclusive) holds today; server-relative links made absolute. */
	String messagesXml(String base) throws Exception {
		// Fixed-width yyyyMMdd strings sort in date order, so compareTo compares dates. Today is
		// taken in the server's default time zone.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		StringBuilder sb = xmlStart("pushmessagelist");
		List<Map<String, String>> messages = loadItems("pushmessages.xml", "message",
				MESSAGE_FIELDS);
		for (int i = 0; i < messages.size(); i++) {
			Map<String, String> message = messages.get(i);
			// A missing startdate is "" and sorts before today, so it leaves the start open. A
			// missing enddate is "" and sorts before today too, so that message is never sent.
			if (message.get("startdate").compareTo(today) <= 0
					&& message.get("enddate").compareTo(today) >= 0) {
				message.put("link", absoluteUrl(base, message.get("link")));
				appendItem(sb, "message", message);
			}
		}
		return xmlEnd(sb, "pushmessagelist");
	}

	// ---- data

	List<Map<String, String>> loadShops() throws Exception {
		List<Map<String, String>> shops = loadItems("shops.xml", "shop", SHOP_FIELDS);
		for (int i = 0; i < shops.size(); i++) {
			for (int j = 0; j < SHOP_NUMBER_FIELDS.length; j++) {
				// Only the fields in SHOP_NUMBER_FIELDS get the "0" default; other fields, lat and
				// lon included, stay "" when missing.
				if (shops.get(i).get(SHOP_NUMBER_FIELDS[j]).length() == 0) {
					shops.get(i).put(SHOP_NUMBER_FIELDS[j], "0");
				}
			}
		}
		return shops;
	}

	/** Reads every itemTag element of the data file; a field missing as attribute gives "". */
	List<Map<String, String>> loadItems(String fileName, String itemTag, String[] fields)
			throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(mDataDir, fileName)).getDocumentElement();
		// Matches itemTag elements at any depth below the root, in document order.
		NodeList nodes = root.getElementsByTagName(itemTag);
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Element element = (Element) nodes.item(i);
			// Insertion order is kept, so child elements go out in the order of the fields array,
			// the order the app reads them.
			Map<String, String> item = new LinkedHashMap<String, String>();
			for (int j = 0; j < fields.length; j++) {
				// DOM getAttribute returns "" for an absent attribute, never null.
				item.put(fields[j], element.getAttribute(fields[j]));
			}
			items.add(item);
		}
		return items;
	}

	/**
	 * Pages are zero-based. Example with 25 items: page 2 gives items 20..24, and page 3 gives an
	 * empty list rather than an error.
	 */
	static List<Map<String, String>> page(List<Map<String, String>> list, int page) {
		int from = Math.min(page * PAGE_SIZE, list.size());
		int to = Math.min(from + PAGE_SIZE, list.size());
		return list.subList(from, to);
	}

	/** Great-circle (haversine) distance in km between the shop and (lon, lat). */
	static double distanceKm(Map<String, String> shop, double lon, double lat) {
		double lat1 = Math.toRadians(Double.parseDouble(shop.get("lat")));
		double lat2 = Math.toRadians(lat);
		double dlat = lat2 - lat1;
		double dlon = Math.toRadians(lon - Double.parseDouble(shop.get("lon")));
		double h = Math.sin(dlat / 2) * Math.sin(dlat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dlon / 2) * Math.sin(dlon / 2);
		// Uses a mean Earth radius of 6371 km. min(1, ...) keeps rounding above 1 from making asin
		// return NaN. Example: 0.01 degrees of latitude gives about 1.11 km.
		return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	// ---- request helpers

	static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			String[] pairs = rawQuery.split("&");
			for (int i = 0; i < pairs.length; i++) {
				int eq = pairs[i].indexOf('=');
				// Pairs without '=' or with an empty name are dropped. A repeated name keeps its
				// last value, and '+' decodes to a space.
				if (eq > 0) {
					query.put(URLDecoder.decode(pairs[i].substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pairs[i].substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	static String param(Map<String, String> query, String name) {
		String value = query.get(name);
		if (value == null) {
			throw new IllegalArgumentException("missing " + name);
		}
		return value;
	}

	static int pageParam(Map<String, String> query) {
		// A parameter that is present but empty makes parseInt throw, which also answers 400.
		int page = Integer.parseInt(param(query, "page"));
		if (page < 0) {
			throw new IllegalArgumentException("negative page");
		}
		return page;
	}

	/** "http://<Host header>/", the address the client used to reach this server. */
	String baseUrl(HttpExchange exchange) {
		String host = exchange.getRequestHeaders().getFirst("Host");
		// A request without a Host header falls back to the loopback address and the bound port.
		if (host == null) {
			host = "127.0.0.1:" + getPort();
		}
		return "http://" + host + "/";
	}

	/** Paths on this server (no scheme) become absolute URLs; other links are left as they are. */
	static String absoluteUrl(String base, String link) {
		if (link.length() == 0 || link.indexOf("://") >= 0) {
			return link;
		}
		return base + (link.startsWith("/") ? link.substring(1) : link);
	}

	// ---- responses

	static StringBuilder xmlStart(String root) {
		return new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + root + ">");
	}

	/** Closes the root element; a root without items is written as the empty element "<root/>". */
	static String xmlEnd(StringBuilder sb, String root) {
		// With no item appended, the builder still ends in the open root tag. Dropping its ">"
		// gives, for example, "<configs/>".
		if (sb.toString().endsWith("<" + root + ">")) {
			sb.setLength(sb.length() - 1);
			return sb.append("/>\n").toString();
		}
		return sb.append("\n</").append(root).append(">\n").toString();
	}

	static void appendItem(StringBuilder sb, String tag, Map<String, String> fields) {
		sb.append("\n<").append(tag).append(">");
		for (Map.Entry<String, String> field : fields.entrySet()) {
			// Keys come from the fixed field arrays, so only values are escaped.
			sb.append("<").append(field.getKey()).append(">").append(escape(field.getValue()))
					.append("</").append(field.getKey()).append(">");
		}
		sb.append("</").append(tag).append(">");
	}

	/**
	 * Quotes are left as they are because values are only written as element text, never inside
	 * attributes.
	 */
	static String escape(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '&') {
				sb.append("&amp;");
			} else if (c == '<') {
				sb.append("&lt;");
			} else if (c == '>') {
				sb.append("&gt;");
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	void sendFile(HttpExchange exchange, String path) throws IOException {
		File file = new File(mDataDir, path).getCanonicalFile();
		// Compared after canonicalising, so "../" or encoded dots cannot leave the static folders.
		boolean allowed = false;
		for (int i = 0; i < STATIC_DIRS.length; i++) {
			// The trailing separator keeps a sibling such as "images2" from matching "images".
			String dir = new File(mDataDir, STATIC_DIRS[i]).getPath() + File.separator;
			if (file.getPath().startsWith(dir)) {
				allowed = true;
			}
		}
		if (!allowed || !file.isFile()) {
			sendText(exchange, 404, "not found: " + path);
			return;
		}
		send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
	}

	static String contentType(String name) {
		String lower = name.toLowerCase();
		if (lower.endsWith(".png")) {
			return "image/png";
		} else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (lower.endsWith(".html") || lower.endsWith(".htm")) {
			return "text/html; charset=utf-8";
		} else if (lower.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}

	static void sendXml(HttpExchange exchange, String xml) throws IOException {
		send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	static void sendText(HttpExchange exchange, int status, String text) throws IOException {
		send(exchange, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange exchange, int status, String contentType, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		// HttpServer reads a length of 0 as chunked with unknown length, so an empty body is sent
		// chunked and still arrives empty.
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
