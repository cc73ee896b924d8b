package shopserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * Customer calls: register, login, logout, password, account data, newsletter, address book,
 * wishlist and order history.
 */
final class Account {

	private final Store store;

	Account(Store store) {
		this.store = store;
	}

	private static ObjectNode json(JsonNode customer) {
		return Json.pick(customer, "customer_id", "firstname", "lastname", "email", "telephone", "fax", "newsletter");
	}

	/**
	 * Copies the personal fields into customer and checks them; the e-mail may belong to self only.
	 */
	private void readPersonal(Request r, ObjectNode customer, ObjectNode self, List<String> errors) {
		for (String f : new String[] {"firstname", "lastname", "email", "telephone", "fax"}) {
			customer.put(f, r.text(f));
		}
		Store.length(errors, customer, "firstname", 1, 32, "First Name must be between 1 and 32 characters!");
		Store.length(errors, customer, "lastname", 1, 32, "Last Name must be between 1 and 32 characters!");
		String email = r.text("email");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			errors.add("E-Mail Address does not appear to be valid!");
		}
		ObjectNode owner = byEmail(email);
		if (owner != null && owner != self) {
			errors.add("Warning: E-Mail Address is already registered!");
		}
		Store.length(errors, customer, "telephone", 3, 32, "Telephone must be between 3 and 32 characters!");
	}

	private ObjectNode byEmail(String email) {
		for (ObjectNode c : store.customers.values()) {
			if (c.get("email").asText().equalsIgnoreCase(email)) {
				return c;
			}
		}
		return null;
	}

	private static void checkPassword(Request r, List<String> errors) {
		int n = r.param("password") == null ? 0 : r.param("password").length();
		if (n < 4 || n > 20) {
			errors.add("Password must be between 4 and 20 characters!");
		}
		if (!String.valueOf(r.param("password")).equals(String.valueOf(r.param("confirm")))) {
			errors.add("Password confirmation does not match password!");
		}
	}

	JsonNode register(Session s, Request r) {
		List<String> errors = new ArrayList<>();
		ObjectNode c = Json.obj();
		readPersonal(r, c, null, errors);
		ObjectNode address = store.readAddress(r, errors);
		checkPassword(r, errors);
		if (!store.data.get("settings").get("account_terms").asText().isEmpty() && !r.flag("agree")) {
			errors.add("Warning: You must agree to the " + store.data.get("settings").get("account_terms").asText() + "!");
		}
		ShopError.check(errors);
		c.put("customer_id", store.nextId("customer"));
		c.put("password", r.param("password"));
		c.put("newsletter", r.flag("newsletter"));
		c.putArray("addresses");
		store.customers.put(c.get("customer_id").asInt(), c);
		c.put("address_id", saveAddress(c, address).get("address_id").asInt());
		logIn(s, c);
		return Json.obj("account", json(c));
	}

	JsonNode login(Session s, Request r) {
		ObjectNode c = byEmail(r.text("email"));
		if (c == null || !c.get("password").asText().equals(r.param("password"))) {
			throw new ShopError(403, "Warning: No match for E-Mail Address and/or Password.");
		}
		logIn(s, c);
		return Json.obj("account", json(c));
	}

	private static void logIn(Session s, ObjectNode customer) {
		s.customerId = customer.get("customer_id").asInt();
		s.clearCheckout();
	}

	/**
	 * account/logout: the session is logged out and its cart and checkout emptied.
	 */
	JsonNode logout(Session s) {
		s.customerId = 0;
		s.clearCart();
		s.clearCheckout();
		return Json.obj();
	}

	/**
	 * account/forgotten: a known e-mail gets a reset code (the mail itself is not sent here).
	 */
	JsonNode forgotten(Request r) {
		ObjectNode c = byEmail(r.text("email"));
		if (c == null) {
			throw new ShopError(404, "Warning: The E-Mail Address was not found in our records, please try again!");
		}
		c.put("reset_code", store.randomCode());
		return Json.obj("email", c.get("email").asText());
	}

	JsonNode edit(Session s, Request r) {
		ObjectNode c = store.requireCustomer(s);
		ObjectNode changed = c.deepCopy();
		List<String> errors = new ArrayList<>();
		readPersonal(r, changed, c, errors);
		ShopError.check(errors);
		c.setAll(Json.pick(changed, "firstname", "lastname", "email", "telephone", "fax"));
		return Json.obj("account", json(c));
	}

	JsonNode password(Session s, Request r) {
		ObjectNode c = store.requireCustomer(s);
		List<String> errors = new ArrayList<>();
		checkPassword(r, errors);
		ShopError.check(errors);
		c.put("password", r.param("password"));
		return Json.obj();
	}

	/**
	 * GET shows the flag; POST newsletter=1/0 (or true/false) sets it.
	 */
	JsonNode newsletter(Session s, Request r) {
		ObjectNode c = store.requireCustomer(s);
		if (r.method.equals("POST") || r.method.equals("PUT")) {
			c.put("newsletter", r.flag("newsletter"));
		}
		return Json.obj("newsletter", c.get("newsletter").asBoolean());
	}

	// --- address book

	JsonNode addresses(Session s) {
		List<JsonNode> list = new ArrayList<>();
		for (JsonNode a : store.requireCustomer(s).get("addresses")) {
			list.add(store.place(a));
		}
		return Json.obj("addresses", Json.arr(list));
	}

	JsonNode findAddress(JsonNode customer, int addressId) {
		return Store.find(customer.get("addresses"), "address_id", String.valueOf(addressId));
	}

	private ObjectNode address(ObjectNode customer, int addressId) {
		JsonNode a = findAddress(customer, addressId);
		if (a == null) {
			throw new ShopError(404, "Warning: Address not found!");
		}
		return (ObjectNode) a;
	}

	/**
	 * Adds a checked address to the customer's book with a new id.
	 */
	ObjectNode saveAddress(ObjectNode customer, ObjectNode address) {
		address.put("address_id", store.nextId("address"));
		customer.withArray("addresses").add(address);
		return address;
	}

	JsonNode address(Session s, Request r) {
		return Json.obj("address", store.place(address(store.requireCustomer(s), r.intId())));
	}

	JsonNode addAddress(Session s, Request r) {
		ObjectNode c = store.requireCustomer(s);
		List<String> errors = new ArrayList<>();
		ObjectNode a = store.readAddress(r, errors);
		ShopError.check(errors);
		return Json.obj("address", store.place(saveAddress(c, a)));
	}

	JsonNode editAddress(Session s, Request r) {
		ObjectNode a = address(store.requireCustomer(s), r.intId());
		List<String> errors = new ArrayList<>();
		ObjectNode changed = store.readAddress(r, errors);
		ShopError.check(errors);
		changed.put("address_id", a.get("address_id").asInt());
		a.setAll(changed);
		return Json.obj("address", store.place(a));
	}

	JsonNode deleteAddress(Session s, Request r) {
		ObjectNode c = store.requireCustomer(s);
		ObjectNode a = address(c, r.intId());
		ArrayNode book = c.withArray("addresses");
		if (book.size() == 1) {
			throw new ShopError(400, "Warning: You must have at least one address!");
		}
		for (Iterator<JsonNode> it = book.elements(); it.hasNext(); ) {
			if (it.next() == a) {
				it.remove();
			}
		}
		if (c.get("address_id").asInt() == a.get("address_id").asInt()) {
			c.put("address_id", book.get(0).get("address_id").asInt());
		}
		return addresses(s);
	}

	// --- wishlist

	JsonNode wishlist(Session s) {
		store.requireCustomer(s);
		return Json.obj("wishlist", wishlistProducts(s));
	}

	/**
	 * {"products":[…]} of the logged-in customer's wishlist; empty when nobody is logged in.
	 */
	JsonNode wishlistProducts(Session s) {
		List<JsonNode> list = new ArrayList<>();
		ObjectNode c = store.customer(s);
		if (c != null) {
			for (JsonNode id : c.get("wishlist")) {
				JsonNode p = store.products.get(id.asInt());
				int stock = p.get("quantity").asInt();
				list.add(Json.obj("product_id", id.asInt(), "name", p.get("name").asText(), "model", p.get("model").asText(),
						"stock", store.text(s, stock > 0 ? "in_stock" : "out_of_stock"),
						"price", store.money(p.get("price").asDouble(), s), "special", store.catalog.special(p, s),
						"thumb_image", store.thumb(p.get("image").asText())));
			}
		}
		return Json.obj("products", Json.arr(list));
	}

	JsonNode addWishlist(Session s, Request r) {
		ObjectNode c = store.requireCustomer(s);
		int id = store.catalog.product(r.intId()).get("product_id").asInt();
		if (!contains(c.get("wishlist"), id)) {
			c.withArray("wishlist").add(id);
		}
		return wishlist(s);
	}

	JsonNode removeWishlist(Session s, Request r) {
		ObjectNode c = store.requireCustomer(s);
		for (Iterator<JsonNode> it = c.withArray("wishlist").elements(); it.hasNext(); ) {
			if (it.next().asInt() == r.intId()) {
				it.remove();
			}
		}
		return wishlist(s);
	}

	private static boolean contains(JsonNode list, int id) {
		for (JsonNode n : list) {
			if (n.asInt() == id) {
				return true;
			}
		}
		return false;
	}

	// --- orders

	JsonNode orders(Session s) {
		ObjectNode c = store.requireCustomer(s);
		List<JsonNode> list = new ArrayList<>();
		for (ObjectNode o : store.orders) {
			if (o.get("customer_id").asInt() == c.get("customer_id").asInt()) {
				list.add(0, Json.obj("order_id", o.get("order_id").asInt(),
						"name", o.get("firstname").asText() + " " + o.get("lastname").asText(), "status", status(o),
						"date_added", store.date(s, o.get("date_added").asText()), "products", o.get("products").size(),
						"total", money(o, Store.find(o.get("totals"), "code", "total").get("value").asDouble())));
			}
		}
		return Json.obj("orders", Json.arr(list));
	}

	private ObjectNode order(Session s, int orderId) {
		ObjectNode c = store.requireCustomer(s);
		for (ObjectNode o : store.orders) {
			if (o.get("order_id").asInt() == orderId && o.get("customer_id").asInt() == c.get("customer_id").asInt()) {
				return o;
			}
		}
		throw new ShopError(404, "Warning: Order not found!");
	}

	String status(JsonNode order) {
		return store.data.get("order_statuses").path(order.get("order_status_id").asText()).asText();
	}

	/**
	 * An amount of an order in the currency and rate the order was placed with.
	 */
	String money(JsonNode order, double amount) {
		return store.money(amount, order.get("currency_value").asDouble(), order.get("currency_code").asText());
	}

	/**
	 * The order's products as the app's CartItems read them, prices in the order's currency.
	 */
	List<JsonNode> rows(JsonNode order) {
		List<JsonNode> rows = new ArrayList<>();
		for (JsonNode op : order.get("products")) {
			List<JsonNode> options = new ArrayList<>();
			for (JsonNode v : op.get("option")) {
				options.add(Json.pick(v, "name", "value"));
			}
			double price = op.get("price").asDouble();
			rows.add(Json.obj("order_product_id", op.get("order_product_id").asInt(), "product_id", op.get("product_id").asText(),
					"name", op.get("name").asText(), "model", op.get("model").asText(), "option", Json.arr(options),
					"quantity", op.get("quantity").asInt(), "price", money(order, price),
					"total", money(order, price * op.get("quantity").asInt())));
		}
		return rows;
	}

	List<JsonNode> totals(JsonNode order) {
		List<JsonNode> list = new ArrayList<>();
		for (JsonNode t : order.get("totals")) {
			list.add(Json.obj("title", t.get("title").asText(), "text", money(order, t.get("value").asDouble())));
		}
		return list;
	}

	JsonNode orderDetail(Session s, Request r) {
		ObjectNode o = order(s, r.intId());
		ObjectNode d = Json.pick(o, "order_id", "invoice_no", "email", "telephone", "comment");
		d.put("date_added", store.date(s, o.get("date_added").asText()));
		d.put("status", status(o));
		d.put("payment_method", o.get("payment_method").get("title").asText());
		d.put("shipping_method", o.get("shipping_method").get("title").asText());
		for (String kind : new String[] {"payment", "shipping"}) {
			ObjectNode place = store.place(o.get(kind + "_address"));
			for (String f : new String[] {"firstname", "lastname", "company", "address_1", "address_2", "city", "postcode", "zone", "country"}) {
				d.set(kind + "_" + f, place.get(f));
			}
		}
		d.set("products", Json.arr(rows(o)));
		d.set("totals", Json.arr(totals(o)));
		List<JsonNode> histories = new ArrayList<>();
		for (JsonNode h : o.get("histories")) {
			histories.add(Json.obj("date_added", store.date(s, h.get("date_added").asText()), "status", status(h),
					"comment", h.get("comment").asText()));
		}
		d.set("histories", Json.arr(histories));
		return Json.obj("order", d);
	}

	/**
	 * account/order/{id}/reorder?order_product_id=: puts that product (every product when no id is
	 * given) with its options back into the cart.
	 */
	JsonNode reorder(Session s, Request r) {
		ObjectNode o = order(s, r.intId());
		int wanted = r.intParam("order_product_id", 0);
		int added = 0;
		for (JsonNode op : o.get("products")) {
			if (wanted != 0 && op.get("order_product_id").asInt() != wanted) {
				continue;
			}
			ObjectNode p = store.catalog.product(op.get("product_id").asInt());
			TreeMap<Integer, List<Integer>> options = new TreeMap<>();
			for (JsonNode v : op.get("option")) {
				JsonNode option = Store.find(p.get("options"), "product_option_id", v.get("product_option_id").asText());
				if (option != null && Store.find(option.get("values"), "product_option_value_id", v.get("product_option_value_id").asText()) != null) {
					if (!options.containsKey(option.get("product_option_id").asInt())) {
						options.put(option.get("product_option_id").asInt(), new ArrayList<Integer>());
					}
					options.get(option.get("product_option_id").asInt()).add(v.get("product_option_value_id").asInt());
				}
			}
			store.cart.addLine(s, p.get("product_id").asInt(), options, op.get("quantity").asInt());
			added++;
		}
		if (added == 0) {
			throw new ShopError(404, "Warning: The product was not found in this order!");
		}
		return store.cart.get(s);
	}
}
