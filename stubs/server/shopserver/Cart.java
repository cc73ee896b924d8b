package shopserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The session's cart: rows with options, quantities, stock, coupon and gift-certificate codes and
 * the totals computed from them in the session's currency.
 */
final class Cart {

	private static final Pattern OPTION = Pattern.compile("option\\[(\\d+)\\](\\[\\d*\\])?");

	private final Store store;

	Cart(Store store) {
		this.store = store;
	}

	JsonNode get(Session s) {
		return Json.obj("cart", json(s));
	}

	/**
	 * POST cart/product: product_id, quantity and option[<product_option_id>]=<value id> (or
	 * option[<id>][]=… or option[<id>][<n>]=… for checkboxes); a required option left out is an error.
	 */
	JsonNode add(Session s, Request r) {
		ObjectNode p = store.catalog.product(r.intParam("product_id", -1));
		List<String> errors = new ArrayList<>();
		TreeMap<Integer, List<Integer>> options = new TreeMap<>();
		for (Map.Entry<String, List<String>> field : r.form().entrySet()) {
			Matcher m = OPTION.matcher(field.getKey());
			if (!m.matches()) {
				continue;
			}
			JsonNode option = Store.find(p.get("options"), "product_option_id", m.group(1));
			List<Integer> values = new ArrayList<>(options.getOrDefault(Request.toInt(m.group(1), 0), new ArrayList<Integer>()));
			for (String v : field.getValue()) {
				if (option == null || Store.find(option.get("values"), "product_option_value_id", v.trim()) == null) {
					errors.add("Warning: The option value " + v + " is not valid for " + p.get("name").asText() + "!");
				} else if (!values.contains(Request.toInt(v, 0))) {
					values.add(Request.toInt(v, 0));
				}
			}
			if (option != null && !values.isEmpty()) {
				boolean many = option.get("type").asText().equals("checkbox");
				options.put(option.get("product_option_id").asInt(), many ? values : values.subList(values.size() - 1, values.size()));
			}
		}
		for (JsonNode option : p.get("options")) {
			if (option.get("required").asBoolean() && !options.containsKey(option.get("product_option_id").asInt())) {
				errors.add(option.get("name").asText() + " required!");
			}
		}
		int quantity = r.intParam("quantity", 1);
		if (quantity < 1) {
			errors.add("Warning: The quantity must be at least 1!");
		}
		ShopError.check(errors);
		addLine(s, p.get("product_id").asInt(), options, quantity);
		return get(s);
	}

	void addLine(Session s, int productId, TreeMap<Integer, List<Integer>> options, int quantity) {
		Session.Line line = new Session.Line(productId, options, quantity);
		Session.Line old = s.cart.get(line.key);
		if (old != null) {
			old.quantity += quantity;
		} else {
			s.cart.put(line.key, line);
		}
	}

	/**
	 * PUT cart/product with key and quantity; a quantity below 1 removes the row.
	 */
	JsonNode update(Session s, Request r) {
		Session.Line line = line(s, r.text("key"));
		int quantity = r.intParam("quantity", -1);
		if (quantity < 1) {
			s.cart.remove(line.key);
		} else {
			line.quantity = quantity;
		}
		return get(s);
	}

	JsonNode remove(Session s, String key) {
		s.cart.remove(line(s, key).key);
		return get(s);
	}

	private Session.Line line(Session s, String key) {
		Session.Line line = s.cart.get(key);
		if (line == null) {
			throw new ShopError(404, "Warning: This product is not in the shopping cart!");
		}
		return line;
	}

	JsonNode coupon(Session s, Request r) {
		String code = r.text("coupon");
		if (code.isEmpty()) {
			throw new ShopError(400, "Warning: Please enter a coupon code!");
		}
		// Only the code's existence and a non-empty cart are checked; OpenCart also checks the
		// coupon's dates, usage limits and minimum total.
		if (Store.find(store.data.get("coupons"), "code", code) == null || s.cart.isEmpty()) {
			throw new ShopError(400, "Warning: Coupon is either invalid, expired or reached its usage limit!");
		}
		s.coupon = code;
		return get(s);
	}

	JsonNode voucher(Session s, Request r) {
		String code = r.text("voucher");
		if (code.isEmpty()) {
			throw new ShopError(400, "Warning: Please enter a gift certificate code!");
		}
		JsonNode v = Store.find(store.data.get("vouchers"), "code", code);
		if (v == null || v.get("amount").asDouble() <= 0 || s.cart.isEmpty()) {
			throw new ShopError(400, "Warning: Gift Certificate is either invalid or the balance has been used up!");
		}
		s.voucher = code;
		return get(s);
	}

	// --- prices, stock and totals

	/**
	 * One piece of the row's product with its options, in the default currency.
	 */
	double unitPrice(Session.Line line) {
		double price = Catalog.price(store.products.get(line.productId));
		for (ObjectNode v : options(line)) {
			price += v.get("price").asDouble();
		}
		return price;
	}

	/**
	 * The chosen option values of a row: product_option_id, product_option_value_id, name, value,
	 * price.
	 */
	List<ObjectNode> options(Session.Line line) {
		List<ObjectNode> list = new ArrayList<>();
		for (Map.Entry<Integer, List<Integer>> e : line.options.entrySet()) {
			JsonNode option = Store.find(store.products.get(line.productId).get("options"), "product_option_id", e.getKey().toString());
			for (Integer id : e.getValue()) {
				JsonNode value = Store.find(option.get("values"), "product_option_value_id", id.toString());
				list.add(Json.obj("product_option_id", e.getKey(), "product_option_value_id", id,
						"name", option.get("name").asText(), "value", value.get("name").asText(), "price", value.get("price").asDouble()));
			}
		}
		return list;
	}

	boolean inStock(Session s, Session.Line line) {
		int wanted = 0;
		for (Session.Line l : s.cart.values()) {
			wanted += l.productId == line.productId ? l.quantity : 0;
		}
		return wanted <= store.products.get(line.productId).get("quantity").asInt();
	}

	/**
	 * True when a row wants more than the stock and the shop does not sell beyond its stock.
	 */
	boolean stockProblem(Session s) {
		if (store.data.get("settings").get("no_stock_checkout").asBoolean()) {
			return false;
		}
		for (Session.Line line : s.cart.values()) {
			if (!inStock(s, line)) {
				return true;
			}
		}
		return false;
	}

	double subTotal(Session s) {
		double sum = 0;
		for (Session.Line line : s.cart.values()) {
			sum += unitPrice(line) * line.quantity;
		}
		return sum;
	}

	/**
	 * Sub-total, shipping (when given), coupon, gift certificate and total, as {code, title, value}
	 * in the default currency.
	 */
	List<ObjectNode> totals(Session s, JsonNode shipping) {
		List<ObjectNode> totals = new ArrayList<>();
		double subTotal = subTotal(s);
		double total = subTotal;
		totals.add(Json.obj("code", "sub_total", "title", store.text(s, "sub_total"), "value", subTotal));
		if (shipping != null) {
			total += shipping.get("cost").asDouble();
			totals.add(Json.obj("code", "shipping", "title", shipping.get("title").asText(), "value", shipping.get("cost").asDouble()));
		}
		JsonNode coupon = s.coupon == null ? null : Store.find(store.data.get("coupons"), "code", s.coupon);
		if (coupon != null) {
			double discount = coupon.get("type").asText().equals("P")
					? Math.round(subTotal * coupon.get("discount").asDouble()) / 100.0
					: Math.min(coupon.get("discount").asDouble(), subTotal);
			total -= discount;
			totals.add(Json.obj("code", "coupon", "title", String.format(store.text(s, "coupon"), s.coupon), "value", -discount));
		}
		JsonNode voucher = s.voucher == null ? null : Store.find(store.data.get("vouchers"), "code", s.voucher);
		if (voucher != null && voucher.get("amount").asDouble() > 0) {
			double used = Math.min(voucher.get("amount").asDouble(), total);
			total -= used;
			totals.add(Json.obj("code", "voucher", "title", String.format(store.text(s, "voucher"), s.voucher), "value", -used));
		}
		totals.add(Json.obj("code", "total", "title", store.text(s, "total"), "value", total));
		return totals;
	}

	/**
	 * The cart as the app's Cart reads it: no products key when empty, error_warning only on a
	 * stock problem.
	 */
	ObjectNode json(Session s) {
		if (s.cart.isEmpty()) {
			return Json.obj("totals", Json.arr(new ArrayList<JsonNode>()));
		}
		List<JsonNode> rows = new ArrayList<>();
		for (Session.Line line : s.cart.values()) {
			JsonNode p = store.products.get(line.productId);
			List<JsonNode> options = new ArrayList<>();
			for (ObjectNode v : options(line)) {
				options.add(Json.pick(v, "name", "value"));
			}
			rows.add(Json.obj("key", line.key, "product_id", String.valueOf(line.productId), "name", p.get("name").asText(),
					"model", p.get("model").asText(), "thumb_image", store.thumb(p.get("image").asText()),
					"option", Json.arr(options), "quantity", line.quantity, "in_stock", inStock(s, line),
					"price", store.money(unitPrice(line), s), "total", store.money(unitPrice(line) * line.quantity, s)));
		}
		List<JsonNode> totals = new ArrayList<>();
		for (ObjectNode t : totals(s, null)) {
			totals.add(Json.obj("title", t.get("title").asText(), "text", store.money(t.get("value").asDouble(), s)));
		}
		ObjectNode cart = Json.obj("products", Json.arr(rows), "totals", Json.arr(totals));
		if (stockProblem(s)) {
			cart.put("error_warning", "Products marked with *** are not available in the desired quantity or not in stock!");
		}
		return cart;
	}
}
