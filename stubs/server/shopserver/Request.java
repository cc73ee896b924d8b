package shopserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One API call: method, path after "api/v1/", query and form parameters, and the access token.
 */
final class Request {

	final String method;
	final String[] segments;
	/**
	 * Method and path with the third segment (an id or key) replaced by "*", e.g.
	 * "POST product/product/{@literal *}/review".
	 */
	final String route;
	final String authorization;
	private final Map<String, List<String>> query;
	private final Map<String, List<String>> form;

	Request(HttpExchange exchange, String path) throws IOException {
		method = exchange.getRequestMethod().toUpperCase();
		List<String> parts = new ArrayList<>();
		for (String s : path.split("/")) {
			if (!s.isEmpty()) {
				parts.add(decode(s));
			}
		}
		segments = parts.toArray(new String[0]);
		StringBuilder r = new StringBuilder(method).append(' ');
		for (int i = 0; i < segments.length; i++) {
			r.append(i == 0 ? "" : "/").append(i == 2 ? "*" : segments[i]);
		}
		route = r.toString();
		authorization = exchange.getRequestHeaders().getFirst("Authorization");
		query = parse(exchange.getRequestURI().getRawQuery());
		form = parse(new String(readAll(exchange.getRequestBody()), "UTF-8"));
	}

	/**
	 * The third path segment: the id or key of the route.
	 */
	String id() {
		return segments[2];
	}

	int intId() {
		return toInt(id(), -1);
	}

	/**
	 * The bearer token of the Authorization header, or the access_token query parameter.
	 */
	String token() {
		if (authorization != null && authorization.startsWith("Bearer ") && authorization.length() > 7) {
			return authorization.substring(7).trim();
		}
		return param("access_token");
	}

	/**
	 * A form parameter, else a query parameter, else null.
	 */
	String param(String name) {
		List<String> v = form.containsKey(name) ? form.get(name) : query.get(name);
		return v == null ? null : v.get(v.size() - 1);
	}

	/**
	 * A parameter trimmed, "" when absent.
	 */
	String text(String name) {
		String v = param(name);
		return v == null ? "" : v.trim();
	}

	int intParam(String name, int fallback) {
		return toInt(param(name), fallback);
	}

	double number(String name, double fallback) {
		try {
			return Double.parseDouble(text(name));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	boolean flag(String name) {
		String v = text(name);
		return v.equals("1") || v.equalsIgnoreCase("true") || v.equalsIgnoreCase("on") || v.equalsIgnoreCase("yes");
	}

	/**
	 * Every form field with its values, in the order sent.
	 */
	Map<String, List<String>> form() {
		return Collections.unmodifiableMap(form);
	}

	static int toInt(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static Map<String, List<String>> parse(String raw) {
		Map<String, List<String>> map = new LinkedHashMap<>();
		if (raw == null) {
			return map;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = decode(eq < 0 ? pair : pair.substring(0, eq));
			String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
			List<String> values = map.get(key);
			if (values == null) {
				values = new ArrayList<>();
				map.put(key, values);
			}
			values.add(value);
		}
		return map;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
