// Stand-in for the app's server and the two weather services it names (see the class comment).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the app's server and the two weather services it names: one HTTP server answering
 * from the tab-separated tables in stubs/stubserver/data, by the request's parameters. JSON
 * answers are {"Status":"S","Message":"","Data":...}; nothing found is Status "F". The weather
 * hosts reach it as a proxy (http.proxyHost/http.proxyPort), so only the path counts.
 *
 * Start: java -cp target/classes stubserver.StubServer [port]   (default 18080)
 */
public class StubServer {

	public static final int PORT = 18080;

	private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
	private final File dir;
	private final String base;

	private StubServer(File dir, int port) throws IOException {
		this.dir = dir;
		this.base = "http://localhost:" + port;
		for (File file : new File(dir, "data").listFiles()) {
			List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
			String[] head = lines.get(0).split("\t");
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (String line : lines.subList(1, lines.size())) {
				String[] cells = line.split("\t", -1);
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 0; i < head.length; i++) {
					row.put(head[i], i < cells.length ? cells[i].replace("{base}", base) : "");
				}
				rows.add(row);
			}
			tables.put(file.getName().replace(".tsv", ""), rows);
		}
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		System.out.println("stub server on http://localhost:" + (args.length > 0 ? args[0] : PORT) + "/");
	}

	/**
	 * Serves the data under stubs/stubserver of the working directory.
	 */
	public static HttpServer start(int port) throws IOException {
		final StubServer stub = new StubServer(new File("stubs/stubserver"), port);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				stub.handle(exchange);
			} catch (Exception e) {
				stub.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> p = new HashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), p);
		byte[] body = read(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(body, StandardCharsets.UTF_8), p);
		}
		String json = null;
		String html = null;
		if (path.startsWith("/pics/")) {
			File file = new File(dir, path.substring(1));
			if (file.isFile()) {
				send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
				return;
			}
		} else if (path.equals("/emo/getlist.ashx")) {
			String typeId = p.getOrDefault("TypeId", "");
			if (typeId.equals("12") || typeId.equals("19")) {
				html = html(typeId, p);
			} else {
				json = getlist(typeId, p);
			}
		} else if (path.endsWith("/GetNews.ashx")) {
			json = page(filter("news", r -> r.get("Type").equals(p.get("type"))), p);
		} else if (path.equals("/emo/getproductinfo.ashx")) {
			json = page(filter("products", in("Id", p.get("ids"))), p);
		} else if (path.equals("/emo/getbanner.ashx")) {
			json = page(filter("banners", r -> true), p);
		} else if (path.equals("/w2m/covicsapp.ashx")) {
			json = covics(p);
		} else if (path.equals("/w2m/appsearch.ashx")) {
			json = search(p);
		} else if (path.equals("/w2m/update.ashx")) {
			json = update(p);
		} else if (path.startsWith("/WebServices/WeatherWebService.asmx")) {
			html = path.endsWith("/getSupportDataSet") ? dataSet() : soap(body);
		} else if (path.startsWith("/data/cityinfo/")) {
			json = cityInfo(path.substring(15).replace(".html", ""));
		}
		if (json != null) {
			send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
		} else if (html != null) {
			send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private String getlist(String typeId, Map<String, String> p) {
		String value = p.getOrDefault("DataValue", "");
		switch (typeId) {
		case "":
			return p.containsKey("act") ? page(filter("news", r -> r.get("Type").equals(p.get("type"))), p) : null;
		case "1":
			return page(filter("news", r -> r.get("Type").equals(value)), p);
		case "2":
			return page(filter("producttypes", r -> true), p);
		case "3":
			return page(filter("products", r -> r.get("Type").equals(value)), p);
		case "7":
			return answer(filter("welcome", r -> true));
		case "10":
			return page(filter("products", contains(value)), p);
		case "13":
			return page(filter("companytypes", r -> true), p);
		case "14":
			return page(filter("companies", value.equals("10000") ? r -> true
					: value.equals("10001") ? r -> r.get("Recommend").equals("1") : r -> r.get("Type").equals(value)), p);
		case "15":
			return answer(filter("companies", r -> r.get("Id").equals(value)));
		case "16":
			return page(filter("products", in("Id", value)), p);
		case "17":
			return page(filter("agents", in("Id", value)), p);
		case "18":
			return page(filter("companies", contains(value)), p);
		default:
			return null;
		}
	}

	/** TypeId 12: the page of a product (datatypeid 1), a news item (0) or contact (Othertype lxwm); 19: a company's brief. */
	private String html(String typeId, Map<String, String> p) {
		String value = p.getOrDefault("DataValue", "");
		List<Map<String, String>> rows = typeId.equals("19") ? filter("companies", r -> r.get("Id").equals(value))
				: "lxwm".equals(p.get("Othertype")) ? filter("pages", r -> r.get("Name").equals("lxwm"))
				: filter("1".equals(p.get("datatypeid")) ? "products" : "news", r -> r.get("Id").equals(value));
		return rows.isEmpty() ? null : rows.get(0).get("Html");
	}

	/** Sub-channels of channelid, or its contents when it has none; one page with pageno; one content with contentid. */
	private String covics(Map<String, String> p) {
		String channel = p.getOrDefault("channelid", "0");
		if (p.containsKey("contentid")) {
			List<Map<String, String>> rows = filter("contents", r -> r.get("Id").equals(p.get("contentid")));
			return rows.isEmpty() ? answer(rows) : "{\"Status\":\"S\",\"Message\":\"\",\"Data\":" + object(rows.get(0)) + "}";
		}
		List<Map<String, String>> channels = filter("channels", r -> r.get("ParentId").equals(channel));
		if (!p.containsKey("pageno") && !channels.isEmpty()) {
			return answer(channels);
		}
		return page(filter("contents", r -> r.get("ChannelId").equals(channel)), p);
	}

	private String search(Map<String, String> p) {
		String keyword = p.getOrDefault("keyword", "");
		String channel = p.getOrDefault("channelid", "0");
		boolean titleOnly = "1".equals(p.get("issearchtitle"));
		return page(filter("contents", r -> !keyword.isEmpty() && (channel.equals("0") || r.get("ChannelId").equals(channel))
				&& (r.get("Title").contains(keyword) || !titleOnly && r.get("Content").contains(keyword))), p);
	}

	private String update(Map<String, String> p) {
		for (Map<String, String> r : filter("update", r -> r.get("AppId").equals(p.get("appid")))) {
			if (Integer.parseInt(p.getOrDefault("appversion", "0")) < Integer.parseInt(r.get("Version"))) {
				return "{\"Status\":\"S\",\"Message\":\"发现新版本\",\"Data\":{\"url\":" + quote(r.get("Url")) + "}}";
			}
		}
		return "{\"Status\":\"F\",\"Message\":\"已是最新版本\"}";
	}

	/** SOAP 1.1: getWeatherbyCityName, getSupportCity, getSupportProvince; each answers an ArrayOfString. */
	private String soap(byte[] request) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element body = (Element) factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(request))
				.getDocumentElement().getElementsByTagNameNS("*", "Body").item(0);
		Element call = firstElement(body);
		Element param = firstElement(call);
		String arg = param == null ? "" : param.getTextContent();
		String method = call.getLocalName();
		List<String> result = new ArrayList<String>();
		if (method.equals("getSupportProvince")) {
			for (Map<String, String> r : filter("weather", r -> true)) {
				if (!result.contains(r.get("Province"))) {
					result.add(r.get("Province"));
				}
			}
		} else if (method.equals("getSupportCity")) {
			for (Map<String, String> r : filter("weather", r -> r.get("Province").equals(arg))) {
				result.add(r.get("City") + " (" + r.get("Code") + ")");
			}
		} else {
			for (Map<String, String> r : filter("weather", r -> r.get("City").equals(arg))) {
				result.addAll(Arrays.asList(r.get("Soap").split("\\|")));
			}
		}
		if (result.isEmpty()) {
			result.add("查询结果为空！");
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope "
				+ "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><" + method
				+ "Response xmlns=\"http://WebXml.com.cn/\"><" + method + "Result>");
		for (String s : result) {
			xml.append("<string>").append(s.replace("&", "&amp;").replace("<", "&lt;")).append("</string>");
		}
		return xml.append("</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>").toString();
	}

	/** The provinces (Zone) and cities (Area) as a .NET DataSet diffgram. */
	private String dataSet() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><DataSet xmlns=\"http://WebXml.com.cn/\">"
				+ "<diffgr:diffgram xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\" "
				+ "xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\"><getSupportDataSet xmlns=\"\">");
		List<String> zones = new ArrayList<String>(new LinkedHashSet<String>(column("weather", "Province")));
		for (int i = 0; i < zones.size(); i++) {
			xml.append("<Zone diffgr:id=\"Zone" + (i + 1) + "\" msdata:rowOrder=\"" + i + "\"><ID>" + (i + 1) + "</ID><Zone>"
					+ zones.get(i) + "</Zone></Zone>");
		}
		int i = 0;
		for (Map<String, String> r : filter("weather", r -> true)) {
			i++;
			xml.append("<Area diffgr:id=\"Area" + i + "\" msdata:rowOrder=\"" + (i - 1) + "\"><ID>" + i + "</ID><ZoneID>"
					+ (zones.indexOf(r.get("Province")) + 1) + "</ZoneID><Area>" + r.get("City") + "</Area><AreaCode>"
					+ r.get("Code") + "</AreaCode></Area>");
		}
		return xml.append("</getSupportDataSet></diffgr:diffgram></DataSet>").toString();
	}

	private String cityInfo(String code) {
		for (Map<String, String> r : filter("weather", r -> r.get("Code").equals(code))) {
			return "{\"weatherinfo\":{\"city\":" + quote(r.get("City")) + ",\"cityid\":" + quote(code) + ",\"temp1\":"
					+ quote(r.get("Temp1")) + ",\"temp2\":" + quote(r.get("Temp2")) + ",\"weather\":" + quote(r.get("Weather"))
					+ ",\"img1\":" + quote(r.get("Img1")) + ",\"img2\":" + quote(r.get("Img2")) + "}}";
		}
		return null;
	}

	private List<Map<String, String>> filter(String table, Predicate<Map<String, String>> test) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : tables.get(table)) {
			if (test.test(row)) {
				rows.add(row);
			}
		}
		return rows;
	}

	private List<String> column(String table, String name) {
		List<String> values = new ArrayList<String>();
		for (Map<String, String> row : tables.get(table)) {
			values.add(row.get(name));
		}
		return values;
	}

	private static Predicate<Map<String, String>> in(String column, String ids) {
		List<String> list = Arrays.asList(String.valueOf(ids).split(","));
		return r -> list.contains(r.get(column));
	}

	private static Predicate<Map<String, String>> contains(String keyword) {
		return r -> !keyword.isEmpty() && r.get("Title").contains(keyword);
	}

	/** Page pageno (from 1) of pagesize rows (10 unless given). */
	private static String page(List<Map<String, String>> rows, Map<String, String> p) {
		int size = Integer.parseInt(p.getOrDefault("pagesize", "10"));
		int from = Math.max(0, Integer.parseInt(p.getOrDefault("pageno", "1")) - 1) * size;
		return answer(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
	}

	private static String answer(List<Map<String, String>> rows) {
		if (rows.isEmpty()) {
			return "{\"Status\":\"F\",\"Message\":\"没有数据\",\"Data\":[]}";
		}
		StringBuilder json = new StringBuilder("{\"Status\":\"S\",\"Message\":\"\",\"Data\":[");
		for (Map<String, String> row : rows) {
			json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append(object(row));
		}
		return json.append("]}").toString();
	}

	private static String object(Map<String, String> row) {
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, String> cell : row.entrySet()) {
			if (!cell.getKey().equals("Html")) {
				json.append(json.length() == 1 ? "" : ",").append(quote(cell.getKey())).append(':').append(quote(cell.getValue()));
			}
		}
		return json.append('}').toString();
	}

	private static String quote(String text) {
		StringBuilder out = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return out.append('"').toString();
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static void parse(String query, Map<String, String> into) throws IOException {
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
