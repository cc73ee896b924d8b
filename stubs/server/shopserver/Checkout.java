package shopserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

/**
 * Checkout steps of a session: payment and shipping address (customer or guest), shipping and
 * payment method, then confirm (a pending order), pay (card methods only) and success (the order
 * is placed and the cart emptied).
 */
final class Checkout {

	private final Store store;

	Checkout(Store store) {
		this.store = store;
	}

	private void requireCart(Session s) {
		if (s.cart.isEmpty()) {
			throw new ShopError(400, "Warning: Your shopping cart is empty!");
		}
		if (store.cart.stockProblem(s)) {
			throw new ShopError(400, "Warning: Products marked with *** are not available in the desired quantity or not in stock!");
		}
	}

	/**
	 * key=existing with address_id picks an address of the book; otherwise the form is a new
	 * address, which is added to the book.
	 */
	private ObjectNode chooseAddress(Session s, Request r, String key) {
		requireCart(s);
		ObjectNode c = store.requireCustomer(s);
		if (r.text(key).equals("existing")) {
			JsonNode a = store.account.findAddress(c, r.intParam("address_id", -1));
			if (a == null) {
				throw new ShopError(400, "Warning: Please choose an address of your address book!");
			}
			return store.place(a);
		}
		List<String> errors = new ArrayList<>();
		ObjectNode a = store.readAddress(r, errors);
		ShopError.check(errors);
		return store.place(store.account.saveAddress(c, a));
	}

	JsonNode paymentAddress(Session s, Request r) {
		s.paymentAddress = chooseAddress(s, r, "payment_address");
		s.paymentMethod = null;
		return Json.obj("address", s.paymentAddress);
	}

	JsonNode shippingAddress(Session s, Request r) {
		s.shippingAddress = chooseAddress(s, r, "shipping_address");
		s.shippingMethod = null;
		return Json.obj("address", s.shippingAddress);
	}

	/**
	 * checkout/guest: the guest's personal details and payment address (shipping_address=1 uses it
	 * for shipping too).
	 */
	JsonNode guest(Session s, Request r) {
		requireCart(s);
		List<String> errors = new ArrayList<>();
		ObjectNode address = store.readAddress(r, errors);
		ObjectNode guest = Json.obj("firstname", r.text("firstname"), "lastname", r.text("lastname"), "email", r.text("email"),
				"telephone", r.text("telephone"), "fax", r.text("fax"));
		if (!r.text("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			errors.add("E-Mail Address does not appear to be valid!");
		}
		Store.length(errors, guest, "telephone", 3, 32, "Telephone must be between 3 and 32 characters!");
		ShopError.check(errors);
		s.guest = guest;
		s.paymentAddress = store.place(address);
		s.paymentMethod = null;
		if (r.flag("shipping_address")) {
			s.shippingAddress = s.paymentAddress;
			s.shippingMethod = null;
		}
		return Json.obj("guest", guest, "address", s.paymentAddress);
	}

	JsonNode guestShipping(Session s, Request r) {
		requireCart(s);
		List<String> errors = new ArrayList<>();
		ObjectNode address = store.readAddress(r, errors);
		ShopError.check(errors);
		s.shippingAddress = store.place(address);
		s.shippingMethod = null;
		return Json.obj("address", s.shippingAddress);
	}

	// --- methods

	/**
	 * The shipping methods the cart qualifies for (a method may ask for a minimum sub-total).
	 */
	private List<JsonNode> availableShipping(Session s) {
		List<JsonNode> list = new ArrayList<>();
		double subTotal = store.cart.subTotal(s);
		for (JsonNode m : store.data.get("shipping_methods")) {
			if (subTotal >= m.path("min_sub_total").asDouble(0)) {
				list.add(m);
			}
		}
		return list;
	}

	JsonNode shippingMethods(Session s) {
		requireCart(s);
		if (s.shippingAddress == null) {
			throw new ShopError(400, "Warning: Shipping address required!");
		}
		List<JsonNode> list = new ArrayList<>();
		for (JsonNode m : availableShipping(s)) {
			list.add(Json.obj("code", m.get("code").asText(), "title", m.get("title").asText(),
					"cost", m.get("cost").asDouble(), "text", store.money(m.get("cost").asDouble(), s)));
		}
		return Json.obj("shipping_methods", Json.arr(list));
	}

	JsonNode setShippingMethod(Session s, Request r) {
		shippingMethods(s);
		JsonNode m = Store.find(Json.arr(availableShipping(s)), "code", r.text("shipping_method"));
		if (m == null) {
			throw new ShopError(400, "Warning: Shipping method required!");
		}
		s.shippingMethod = Json.pick(m, "code", "title", "cost");
		if (r.param("comment") != null) {
			s.comment = r.text("comment");
		}
		return Json.obj("shipping_method", s.shippingMethod);
	}

	JsonNode paymentMethods(Session s) {
		requireCart(s);
		if (s.paymentAddress == null) {
			throw new ShopError(400, "Warning: Payment address required!");
		}
		List<JsonNode> list = new ArrayList<>();
		for (JsonNode m : store.data.get("payment_methods")) {
			list.add(Json.pick(m, "code", "title"));
		}
		return Json.obj("payment_methods", Json.arr(list));
	}

	/**
	 * payment_method=<code> and agree=true (when the shop has checkout terms), optional comment.
	 */
	JsonNode setPaymentMethod(Session s, Request r) {
		paymentMethods(s);
		JsonNode m = Store.find(store.data.get("payment_methods"), "code", r.text("payment_method"));
		List<String> errors = new ArrayList<>();
		if (m == null) {
			errors.add("Warning: Payment method required!");
		}
		String terms = store.data.get("settings").get("checkout_terms").asText();
		if (!terms.isEmpty() && !r.flag("agree")) {
			errors.add("Warning: You must agree to the " + terms + "!");
		}
		ShopError.check(errors);
		s.paymentMethod = Json.pick(m, "code", "title", "card");
		if (r.param("comment") != null) {
			s.comment = r.text("comment");
		}
		return Json.obj("payment_method", Json.pick(m, "code", "title"));
	}

	// --- the order

	/**
	 * checkout/confirm: the cart and the steps become the session's pending order (confirming
	 * again replaces it).
	 */
	JsonNode confirm(Session s) {
		requireCart(s);
		ObjectNode customer = store.customer(s);
		List<String> errors = new ArrayList<>();
		if (customer == null && s.guest == null) {
			errors.add("Warning: Please log in or check out as a guest!");
		}
		if (s.paymentAddress == null) {
			errors.add("Warning: Payment address required!");
		}
		if (s.shippingAddress == null) {
			errors.add("Warning: Shipping address required!");
		}
		if (s.shippingMethod == null || Store.find(Json.arr(availableShipping(s)), "code", s.shippingMethod.get("code").asText()) == null) {
			errors.add("Warning: Shipping method required!");
		}
		if (s.paymentMethod == null) {
			errors.add("Warning: Payment method required!");
		}
		ShopError.check(errors);
		JsonNode buyer = customer != null ? customer : s.guest;
		List<JsonNode> products = new ArrayList<>();
		for (Session.Line line : s.cart.values()) {
			JsonNode p = store.products.get(line.productId);
			List<JsonNode> options = new ArrayList<>();
			for (ObjectNode v : store.cart.options(line)) {
				options.add(Json.pick(v, "product_option_id", "product_option_value_id", "name", "value"));
			}
			products.add(Json.obj("order_product_id", store.nextId("order_product"), "product_id", line.productId,
					"name", p.get("name").asText(), "model", p.get("model").asText(), "quantity", line.quantity,
					"price", store.cart.unitPrice(line), "option", Json.arr(options)));
		}
		List<JsonNode> totals = new ArrayList<>(store.cart.totals(s, s.shippingMethod));
		ObjectNode o = Json.obj("order_id", s.pendingOrder != null ? s.pendingOrder.get("order_id").asInt() : store.nextId("order"),
				"invoice_no", "", "customer_id", s.customerId, "date_added", LocalDate.now().toString(), "order_status_id", 0,
				"currency_code", s.currency, "currency_value", store.currency(s.currency).get("value").asDouble(),
				"paid", false, "comment", s.comment, "coupon", s.coupon, "voucher", s.voucher,
				"payment_method", s.paymentMethod, "shipping_method", Json.pick(s.shippingMethod, "code", "title"),
				"payment_address", s.paymentAddress, "shipping_address", s.shippingAddress,
				"products", Json.arr(products), "totals", Json.arr(totals), "histories", Json.arr(new ArrayList<JsonNode>()));
		o.setAll(Json.pick(buyer, "firstname", "lastname", "email", "telephone"));
		s.pendingOrder = o;
		return Json.obj("order", summary(s, o));
	}

	private ObjectNode summary(Session s, ObjectNode o) {
		boolean card = o.get("payment_method").get("card").asBoolean();
		return Json.obj("order_id", o.get("order_id").asInt(), "date_added", store.date(s, o.get("date_added").asText()),
				"email", o.get("email").asText(), "products", Json.arr(store.account.rows(o)),
				"totals", Json.arr(store.account.totals(o)),
				"total", store.account.money(o, Store.find(o.get("totals"), "code", "total").get("value").asDouble()),
				"payment_method", Json.pick(o.get("payment_method"), "code", "title"), "shipping_method", o.get("shipping_method"),
				"payment_address", o.get("payment_address"), "shipping_address", o.get("shipping_address"),
				"comment", o.get("comment").asText(), "payment_required", card && !o.get("paid").asBoolean(),
				"paid", o.get("paid").asBoolean());
	}

	private ObjectNode pending(Session s) {
		if (s.pendingOrder == null) {
			throw new ShopError(400, "Warning: There is no confirmed order, please confirm the order first!");
		}
		return s.pendingOrder;
	}

	/**
	 * checkout/pay with cc_owner, cc_number, cc_expire_date_month, cc_expire_date_year, cc_cvv2.
	 * The billing stand-in: the order becomes paid only while card payments are accepted
	 * (ShopServer.setCardPaymentsAccepted), otherwise 402 and it stays unpaid.
	 */
	JsonNode pay(Session s, Request r) {
		ObjectNode o = pending(s);
		if (!o.get("payment_method").get("card").asBoolean()) {
			throw new ShopError(400, "Warning: The payment method of this order takes no card payment!");
		}
		List<String> errors = new ArrayList<>();
		if (r.text("cc_owner").length() < 3) {
			errors.add("Card Owner required!");
		}
		String number = r.text("cc_number").replaceAll("[ -]", "");
		if (!number.matches("\\d{13,19}")) {
			errors.add("Card Number is not valid!");
		}
		int month = r.intParam("cc_expire_date_month", 0);
		int year = r.intParam("cc_expire_date_year", 0);
		year = year < 100 ? year + 2000 : year;
		if (month < 1 || month > 12 || YearMonth.of(year, month).isBefore(YearMonth.now())) {
			errors.add("Card Expiry Date is not valid!");
		}
		if (!r.text("cc_cvv2").matches("\\d{3,4}")) {
			errors.add("Card Security Code (CVV2) is not valid!");
		}
		ShopError.check(errors);
		if (!ShopServer.cardPaymentsAccepted()) {
			throw new ShopError(402, "Warning: The card payment was declined, the order is unpaid.");
		}
		o.put("paid", true);
		o.put("card", "**** " + number.substring(number.length() - 4));
		return Json.obj("order", summary(s, o));
	}

	/**
	 * checkout/success: places the pending order (a card order must be paid), lowers stock and
	 * gift-certificate balance, and empties the cart and the checkout steps.
	 */
	JsonNode success(Session s) {
		ObjectNode o = pending(s);
		boolean card = o.get("payment_method").get("card").asBoolean();
		if (card && !o.get("paid").asBoolean()) {
			throw new ShopError(402, "Warning: Payment required, the order is unpaid!");
		}
		o.put("order_status_id", card ? 2 : 1);
		o.withArray("histories").add(Json.obj("date_added", LocalDate.now().toString(), "order_status_id", card ? 2 : 1,
				"comment", o.get("comment").asText()));
		for (JsonNode op : o.get("products")) {
			ObjectNode p = store.products.get(op.get("product_id").asInt());
			p.put("quantity", Math.max(0, p.get("quantity").asInt() - op.get("quantity").asInt()));
		}
		JsonNode used = Store.find(o.get("totals"), "code", "voucher");
		if (used != null) {
			ObjectNode voucher = (ObjectNode) Store.find(store.data.get("vouchers"), "code", o.get("voucher").asText());
			voucher.put("amount", voucher.get("amount").asDouble() + used.get("value").asDouble());
		}
		store.orders.add(o);
		s.clearCart();
		s.clearCheckout();
		return Json.obj("order_id", o.get("order_id").asInt(), "status", store.account.status(o));
	}
}
