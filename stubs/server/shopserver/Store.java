package shopserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The shop's data, seeded from shop-data.json, and the sessions of the tokens it issued. Callers
 * hold the store's lock (ShopServer does) while they read or change it.
 */
final class Store {

	final String base;
	final JsonNode data;
	final Map<Integer, ObjectNode> products = new LinkedHashMap<>();
	/**
	 * Every category of the tree, by id.
	 */
	final Map<Integer, JsonNode> categories = new LinkedHashMap<>();
	final Map<Integer, ObjectNode> customers = new LinkedHashMap<>();
	final List<ObjectNode> orders = new ArrayList<>();
	private final Map<String, Session> sessions = new HashMap<>();
	private final Map<String, Integer> lastIds = new HashMap<>();
	private final SecureRandom random = new SecureRandom();

	final Catalog catalog = new Catalog(this);
	final Cart cart = new Cart(this);
	final Account account = new Account(this);
	final Checkout checkout = new Checkout(this);

	Store(String base) throws IOException {
		this.base = base;
		try (InputStream in = Store.class.getResourceAsStream("/shopserver/shop-data.json")) {
			if (in == null) {
				throw new IOException("/shopserver/shop-data.json is not on the class path");
			}
			data = Json.MAPPER.readTree(in);
		}
		index(data.get("categories"));
		for (JsonNode p : data.get("products")) {
			products.put(p.get("product_id").asInt(), (ObjectNode) p);
		}
		for (JsonNode c : data.get("customers")) {
			customers.put(c.get("customer_id").asInt(), (ObjectNode) c);
			seenId("customer", c.get("customer_id").asInt());
			for (JsonNode a : c.get("addresses")) {
				seenId("address", a.get("address_id").asInt());
			}
		}
		for (JsonNode o : data.get("orders")) {
			orders.add((ObjectNode) o);
			seenId("order", o.get("order_id").asInt());
			for (JsonNode op : o.get("products")) {
				seenId("order_product", op.get("order_product_id").asInt());
			}
		}
	}

	private void index(JsonNode list) {
		for (JsonNode c : list) {
			categories.put(c.get("category_id").asInt(), c);
			index(c.get("categories"));
		}
	}

	private void seenId(String kind, int id) {
		lastIds.put(kind, Math.max(id, lastIds.containsKey(kind) ? lastIds.get(kind) : 0));
	}

	int nextId(String kind) {
		int id = (lastIds.containsKey(kind) ? lastIds.get(kind) : 0) + 1;
		lastIds.put(kind, id);
		return id;
	}

	// --- tokens and sessions

	/**
	 * oauth2/token: a new token for the client credential of the data file, 401 for anything else.
	 */
	JsonNode issueToken(String authorization) {
		if (!data.get("client_credential").asText().equals(authorization)) {
			throw new ShopError(401, "Error: The client credentials are not valid.");
		}
		byte[] bytes = new byte[20];
		random.nextBytes(bytes);
		StringBuilder token = new StringBuilder();
		for (byte b : bytes) {
			token.append(String.format("%02x", b & 0xff));
		}
		sessions.put(token.toString(), new Session(data.get("languages").get(0).get("code").asText(),
				data.get("currencies").get(0).get("code").asText()));
		return Json.obj("access_token", token.toString(), "token_type", "Bearer");
	}

	Session session(String token) {
		Session s = token == null ? null : sessions.get(token);
		if (s == null) {
			throw new ShopError(401, "Error: The access token is missing or not valid.");
		}
		return s;
	}

	ObjectNode customer(Session s) {
		return customers.get(s.customerId);
	}

	ObjectNode requireCustomer(Session s) {
		ObjectNode c = customer(s);
		if (c == null) {
			throw new ShopError(403, "Warning: You must be logged in to do this!");
		}
		return c;
	}

	String randomCode() {
		return Long.toHexString(random.nextLong());
	}

	// --- language, currency, dates, images

	JsonNode language(String code) {
		return find(data.get("languages"), "code", code);
	}

	String text(Session s, String key) {
		return language(s.language).get("texts").get(key).asText();
	}

	JsonNode currency(String code) {
		return find(data.get("currencies"), "code", code);
	}

	String money(double amount, Session s) {
		return money(amount, currency(s.currency).get("value").asDouble(), s.currency);
	}

	/**
	 * amount (in the default currency) converted with rate and written as the currency shows it,
	 * e.g. "$1,299.00" or "-22.08€".
	 */
	String money(double amount, double rate, String currencyCode) {
		JsonNode c = currency(currencyCode);
		double v = Math.round(amount * rate * 100) / 100.0;
		return (v < 0 ? "-" : "") + c.get("symbol_left").asText() + String.format(Locale.US, "%,.2f", Math.abs(v))
				+ c.get("symbol_right").asText();
	}

	String date(Session s, String isoDate) {
		return LocalDate.parse(isoDate).format(DateTimeFormatter.ofPattern(language(s.language).get("date_format").asText()));
	}

	String image(String name) {
		return base + "image/" + name + ".png";
	}

	String thumb(String name) {
		return base + "image/" + name + "-thumb.png";
	}

	// --- countries and addresses

	JsonNode country(int countryId) {
		for (JsonNode c : data.get("countries")) {
			if (c.get("country_id").asInt() == countryId) {
				return c;
			}
		}
		return null;
	}

	/**
	 * An address as the app's Place reads it, with zone and country names.
	 */
	ObjectNode place(JsonNode address) {
		ObjectNode p = Json.pick(address, "address_id", "firstname", "lastname", "company", "address_1", "address_2",
				"city", "postcode", "country_id", "zone_id");
		JsonNode country = country(address.get("country_id").asInt());
		p.put("country", country.get("name").asText());
		p.put("zone", find(country.get("zones"), "zone_id", address.get("zone_id").asText()).get("name").asText());
		return p;
	}

	/**
	 * Reads and checks the address fields of a form; messages for bad fields go to errors.
	 */
	ObjectNode readAddress(Request r, List<String> errors) {
		ObjectNode a = Json.obj("address_id", 0);
		for (String f : new String[] {"firstname", "lastname", "company", "address_1", "address_2", "city", "postcode"}) {
			a.put(f, r.text(f));
		}
		length(errors, a, "firstname", 1, 32, "First Name must be between 1 and 32 characters!");
		length(errors, a, "lastname", 1, 32, "Last Name must be between 1 and 32 characters!");
		length(errors, a, "address_1", 3, 128, "Address 1 must be between 3 and 128 characters!");
		length(errors, a, "city", 2, 128, "City must be between 2 and 128 characters!");
		JsonNode country = country(r.intParam("country_id", -1));
		if (country == null) {
			errors.add("Please select a country!");
			return a;
		}
		a.put("country_id", country.get("country_id").asInt());
		JsonNode zone = find(country.get("zones"), "zone_id", r.text("zone_id"));
		if (zone == null) {
			errors.add("Please select a region / state!");
			return a;
		}
		a.put("zone_id", zone.get("zone_id").asInt());
		return a;
	}

	static void length(List<String> errors, JsonNode o, String field, int min, int max, String message) {
		int n = o.get(field).asText().length();
		if (n < min || n > max) {
			errors.add(message);
		}
	}

	/**
	 * The element of list whose field has the given text value, or null.
	 */
	static JsonNode find(JsonNode list, String field, String value) {
		for (JsonNode n : list) {
			if (n.get(field).asText().equals(value)) {
				return n;
			}
		}
		return null;
	}
}
