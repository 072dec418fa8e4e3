/*
 * Stand-in for the app's content backend (an outside service, not rebuilt): a small local HTTP server
 * over the files in stubs/content (see stubs/README.md). Run: java stubs/server/ContentServer.java [port]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class ContentServer {
	private static final Map<String, String> TYPES = Map.of(
			"json", "application/json", "html", "text/html", "xml", "text/xml", "js", "text/javascript",
			"png", "image/png", "mp4", "video/mp4");
	private static final Set<String> TEXT = Set.of("json", "html", "xml");
	/** Posted records by key: comments/<article>, pushTags/<device>, and any /store/<key>. */
	private static final Map<String, List<Map<String, Object>>> STORE = new ConcurrentHashMap<>();

	private final Path root;
	private final Path reports;

	private ContentServer(Path root, Path reports) {
		this.root = root;
		this.reports = reports;
	}

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
	}

	/**
	 * Serves stubs/content (or the folder in the system property mako.content) on 127.0.0.1 and returns
	 * the base address; port 0 takes any free port. Reports go to mako.reports, else target/reports.jsonl.
	 */
	public static String start(int port) {
		Path root = Paths.get(System.getProperty("mako.content", "stubs/content")).toAbsolutePath().normalize();
		Path reports = Paths.get(System.getProperty("mako.reports", "target/reports.jsonl")).toAbsolutePath();
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			ContentServer server = new ContentServer(root, reports);
			http.createContext("/", server::handle);
			http.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "content-server");
				t.setDaemon(true);
				return t;
			}));
			http.start();
			return "http://127.0.0.1:" + http.getAddress().getPort();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
			Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			boolean post = ex.getRequestMethod().equals("POST");
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (path.startsWith("/reports/")) {
				record(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), body);
				send(ex, 200, "application/json", "{\"recorded\":true}");
			} else if (path.startsWith("/store/")) {
				String key = path.substring("/store/".length());
				if (post) store(key, fields(body, query));
				send(ex, 200, "application/json", Json.write(STORE.getOrDefault(key, List.of())));
			} else if (path.startsWith("/comments/")) {
				comments(ex, path.substring("/comments/".length()), post, fields(body, query));
			} else if (path.equals("/mobile/api/search.json")) {
				send(ex, 200, "application/json", fill(Json.write(search(query.getOrDefault("q", ""))), base));
			} else if (path.equals("/mobile/api/preload.json")) {
				send(ex, 200, "application/json", Json.write(Map.of("preload", preload(query.getOrDefault("url", "")))));
			} else if (path.equals("/mobile/api/pushTags.json")) {
				String device = query.getOrDefault("deviceId", "");
				store("pushTags/" + device, new LinkedHashMap<>(query));
				List<Map<String, Object>> all = STORE.get("pushTags/" + device);
				send(ex, 200, "application/json", Json.write(all.get(all.size() - 1)));
			} else if (post) {
				send(ex, 405, "text/plain", "POST goes to /store/, /comments/ or /reports/");
			} else {
				file(ex, path, query, base);
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	/** A query value may pick a variant file: /a/b.json?k=v looks for a/b/k=v.json before a/b.json. */
	private void file(HttpExchange ex, String path, Map<String, String> query, String base) throws IOException {
		Path file = root.resolve(path.substring(1)).normalize();
		String name = file.getFileName().toString();
		int dot = name.lastIndexOf('.');
		String ext = dot < 0 ? "" : name.substring(dot + 1);
		for (Map.Entry<String, String> q : query.entrySet()) {
			Path variant = file.resolveSibling((dot < 0 ? name : name.substring(0, dot)) + "/" + q.getKey() + "=" + q.getValue() + (dot < 0 ? "" : "." + ext));
			if (Files.isRegularFile(variant)) {
				file = variant;
				break;
			}
		}
		if (!Files.isRegularFile(file)) {
			send(ex, 404, "text/plain", "no content at " + path);
			return;
		}
		String type = TYPES.getOrDefault(ext, "application/octet-stream");
		if (!TEXT.contains(ext)) {
			send(ex, 200, type, Files.readAllBytes(file));
			return;
		}
		String text = Files.readString(file);
		if (ext.equals("json") && text.contains("\"paging\"")) text = Json.write(page(Json.parse(text), query.get("page")));
		send(ex, 200, type, fill(text, base));
	}

	/**
	 * A JSON object with "paging": {"key": K, "size": N} serves the N entries of its array K that make
	 * up page `page` (from 1), with hasPaging telling whether a later page exists.
	 */
	@SuppressWarnings("unchecked")
	static Map<String, Object> page(Object json, String pageParam) {
		Map<String, Object> obj = new LinkedHashMap<>((Map<String, Object>) json);
		Map<String, Object> paging = (Map<String, Object>) obj.remove("paging");
		if (paging == null) return obj;
		String key = (String) paging.get("key");
		int size = ((Number) paging.get("size")).intValue();
		int page = pageParam == null || pageParam.isBlank() ? 1 : Math.max(1, Integer.parseInt(pageParam.trim()));
		List<Object> all = (List<Object>) obj.get(key);
		int from = Math.min(all.size(), (page - 1) * size);
		int to = Math.min(all.size(), from + size);
		obj.put(key, new ArrayList<>(all.subList(from, to)));
		obj.put("hasPaging", to < all.size());
		obj.put("page", page);
		return obj;
	}

	/**
	 * The teasers of every lobby page (JSON with "components") whose title or subtitle holds the query,
	 * one per address, as one list component of a lobby page.
	 */
	@SuppressWarnings("unchecked")
	Map<String, Object> search(String q) throws IOException {
		String needle = q.trim().toLowerCase(Locale.ROOT);
		Map<String, Map<String, Object>> found = new LinkedHashMap<>();
		try (Stream<Path> files = Files.walk(root)) {
			for (Path f : files.filter(p -> p.toString().endsWith(".json")).sorted().collect(Collectors.toList())) {
				Object json;
				try {
					json = Json.parse(Files.readString(f));
				} catch (RuntimeException | IOException e) {
					continue;
				}
				if (!(json instanceof Map) || !(((Map<?, ?>) json).get("components") instanceof List)) continue;
				for (Object c : (List<Object>) ((Map<?, ?>) json).get("components")) {
					for (Object i : (List<Object>) ((Map<String, Object>) c).getOrDefault("items", List.of())) {
						Map<String, Object> item = (Map<String, Object>) i;
						String text = (themeText(item.get("title")) + " " + themeText(item.get("subTitle"))).toLowerCase(Locale.ROOT);
						String url = String.valueOf(((Map<String, Object>) item.getOrDefault("itemUrl", Map.of())).get("url"));
						if (!needle.isEmpty() && text.contains(needle) && !found.containsKey(url)) {
							Map<String, Object> hit = new LinkedHashMap<>(item);
							hit.put("itemType", "regularTeaser_I");
							found.put(url, hit);
						}
					}
				}
			}
		}
		Map<String, Object> component = new LinkedHashMap<>();
		component.put("componentType", "regularTeaser");
		component.put("orderingVcmId", "search");
		component.put("items", new ArrayList<>(found.values()));
		Map<String, Object> page = new LinkedHashMap<>();
		page.put("channelVcmId", "search");
		page.put("components", found.isEmpty() ? List.of() : List.of(component));
		return page;
	}

	private static String themeText(Object theme) {
		return theme instanceof Map ? String.valueOf(((Map<?, ?>) theme).get("text")) : "";
	}

	/** The flag of the first page in mobile/api/preloadTable.json whose path the address holds; else the default. */
	@SuppressWarnings("unchecked")
	boolean preload(String url) throws IOException {
		Map<String, Object> table = (Map<String, Object>) Json.parse(Files.readString(root.resolve("mobile/api/preloadTable.json")));
		for (Map.Entry<String, Object> e : ((Map<String, Object>) table.get("pages")).entrySet())
			if (url.contains(e.getKey())) return (Boolean) e.getValue();
		return (Boolean) table.get("default");
	}

	/**
	 * comments/<id>.html is the page of an article's comments: the seed file comments/<id>.json and
	 * those posted since; comments/<id>.json serves them as JSON. A POST adds one (fields name, text).
	 */
	@SuppressWarnings("unchecked")
	private void comments(HttpExchange ex, String name, boolean post, Map<String, Object> fields) throws IOException {
		String id = name.replaceFirst("\\.(html|json)$", "");
		if (post) {
			Object text = fields.get("text");
			if (text == null || String.valueOf(text).isBlank()) {
				send(ex, 400, "text/plain", "a comment needs text");
				return;
			}
			Map<String, Object> comment = new LinkedHashMap<>();
			comment.put("name", String.valueOf(fields.getOrDefault("name", "")));
			comment.put("text", String.valueOf(text));
			comment.put("time", System.currentTimeMillis());
			store("comments/" + id, comment);
		}
		Path seed = root.resolve("comments/" + id + ".json");
		List<Object> all = new ArrayList<>();
		if (Files.isRegularFile(seed)) all.addAll((List<Object>) ((Map<String, Object>) Json.parse(Files.readString(seed))).get("comments"));
		all.addAll(STORE.getOrDefault("comments/" + id, List.of()));
		if (post && !name.endsWith(".json")) {
			ex.getResponseHeaders().add("Location", "/comments/" + id + ".html");
			send(ex, 303, "text/plain", "");
		} else if (name.endsWith(".html")) {
			StringBuilder html = new StringBuilder("<!DOCTYPE html><html dir=\"rtl\"><head><meta charset=\"utf-8\"><title>תגובות</title></head><body>\n<h1>")
					.append(all.size()).append(" תגובות</h1>\n<ol>\n");
			for (Object c : all) {
				Map<String, Object> m = (Map<String, Object>) c;
				html.append("<li><b>").append(escape(m.get("name"))).append("</b><p>").append(escape(m.get("text"))).append("</p></li>\n");
			}
			html.append("</ol>\n<form method=\"post\" action=\"/comments/").append(escape(id)).append("\">")
					.append("<input name=\"name\" placeholder=\"שם\"><textarea name=\"text\"></textarea><button>שליחה</button></form>\n")
					.append("<script>window.AndroidNativeBridge && AndroidNativeBridge.domoReportBridge(JSON.stringify(")
					.append("{event_name: 'page_view', data: {item_id: '").append(escape(id)).append("', content_type: 'talkbacks'}}));</script>\n")
					.append("</body></html>\n");
			send(ex, 200, "text/html", html.toString());
		} else if (Files.isRegularFile(seed) || !all.isEmpty()) {
			send(ex, 200, "application/json", Json.write(Map.of("count", all.size(), "comments", all)));
		} else {
			send(ex, 404, "text/plain", "no comments page " + id);
		}
	}

	private static void store(String key, Map<String, Object> record) {
		STORE.computeIfAbsent(key, k -> java.util.Collections.synchronizedList(new ArrayList<>())).add(record);
	}

	/** One JSON line per report: time, method, path, query and body. */
	private synchronized void record(String method, String path, String query, String body) throws IOException {
		Map<String, Object> line = new LinkedHashMap<>();
		line.put("time", System.currentTimeMillis());
		line.put("method", method);
		line.put("path", path);
		line.put("query", query == null ? "" : query);
		line.put("body", body);
		Files.createDirectories(reports.getParent());
		Files.writeString(reports, Json.write(line) + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	/** Form body fields, else the query. */
	private static Map<String, Object> fields(String body, Map<String, String> query) {
		return new LinkedHashMap<>(body.isEmpty() ? query : parseQuery(body));
	}

	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> map = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) return map;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			if (!k.isEmpty()) map.putIfAbsent(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	/** Writes the server's own address (as the client reached it) where a file says {{server}}. */
	private static String fill(String text, String base) {
		return text.replace("{{server}}", base);
	}

	private static String escape(Object o) {
		return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type + (type.startsWith("text/") || type.endsWith("json") ? "; charset=utf-8" : ""), body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The JSON the content files need: objects keep their key order. */
	static final class Json {
		private final String s;
		private int i;

		private Json(String s) {
			this.s = s;
		}

		static Object parse(String text) {
			Json p = new Json(text);
			Object v = p.value();
			p.ws();
			if (p.i != p.s.length()) throw new IllegalArgumentException("JSON: trailing text at " + p.i);
			return v;
		}

		private void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
		}

		private Object value() {
			ws();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				i++;
				ws();
				if (s.charAt(i) == '}') {
					i++;
					return m;
				}
				do {
					ws();
					String k = string();
					ws();
					expect(':');
					m.put(k, value());
					ws();
				} while (s.charAt(i++) == ',');
				if (s.charAt(i - 1) != '}') throw new IllegalArgumentException("JSON: '}' expected at " + i);
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				i++;
				ws();
				if (s.charAt(i) == ']') {
					i++;
					return l;
				}
				do {
					l.add(value());
					ws();
				} while (s.charAt(i++) == ',');
				if (s.charAt(i - 1) != ']') throw new IllegalArgumentException("JSON: ']' expected at " + i);
				return l;
			}
			if (c == '"') return string();
			for (String word : new String[] {"true", "false", "null"}) {
				if (s.startsWith(word, i)) {
					i += word.length();
					return word.equals("null") ? null : Boolean.valueOf(word);
				}
			}
			int start = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
			String num = s.substring(start, i);
			if (num.isEmpty()) throw new IllegalArgumentException("JSON: value expected at " + i);
			return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
		}

		private void expect(char c) {
			if (s.charAt(i++) != c) throw new IllegalArgumentException("JSON: '" + c + "' expected at " + (i - 1));
		}

		private String string() {
			expect('"');
			StringBuilder b = new StringBuilder();
			for (char c; (c = s.charAt(i++)) != '"';) {
				if (c != '\\') {
					b.append(c);
					continue;
				}
				char e = s.charAt(i++);
				switch (e) {
					case 'n': b.append('\n'); break;
					case 't': b.append('\t'); break;
					case 'r': b.append('\r'); break;
					case 'b': b.append('\b'); break;
					case 'f': b.append('\f'); break;
					case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
					default: b.append(e);
				}
			}
			return b.toString();
		}

		static String write(Object v) {
			StringBuilder b = new StringBuilder();
			write(v, b);
			return b.toString();
		}

		private static void write(Object v, StringBuilder b) {
			if (v instanceof Map) {
				b.append('{');
				String sep = "";
				for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
					b.append(sep);
					write(String.valueOf(e.getKey()), b);
					b.append(':');
					write(e.getValue(), b);
					sep = ",";
				}
				b.append('}');
			} else if (v instanceof List) {
				b.append('[');
				String sep = "";
				for (Object o : (List<?>) v) {
					b.append(sep);
					write(o, b);
					sep = ",";
				}
				b.append(']');
			} else if (v instanceof String) {
				b.append('"');
				for (char c : ((String) v).toCharArray()) {
					if (c == '"' || c == '\\') b.append('\\').append(c);
					else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
					else b.append(c);
				}
				b.append('"');
			} else {
				b.append(v);
			}
		}
	}
}
