package shopserver;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * What the server keeps for one access token: customer, cart, codes, checkout steps, language and
 * currency.
 */
final class Session {

	/**
	 * One cart row: a product with its chosen option values (product_option_id → value ids).
	 */
	static final class Line {
		final String key;
		final int productId;
		final TreeMap<Integer, List<Integer>> options;
		int quantity;

		Line(int productId, TreeMap<Integer, List<Integer>> options, int quantity) {
			this.productId = productId;
			this.options = options;
			this.quantity = quantity;
			StringBuilder k = new StringBuilder().append(productId);
			for (Map.Entry<Integer, List<Integer>> e : options.entrySet()) {
				for (Integer value : e.getValue()) {
					k.append('-').append(e.getKey()).append('.').append(value);
				}
			}
			key = k.toString();
		}
	}

	int customerId;
	String language;
	String currency;
	final Map<String, Line> cart = new LinkedHashMap<>();
	String coupon;
	String voucher;

	// checkout steps
	ObjectNode guest;
	ObjectNode paymentAddress;
	ObjectNode shippingAddress;
	ObjectNode shippingMethod;
	ObjectNode paymentMethod;
	String comment = "";
	ObjectNode pendingOrder;

	Session(String language, String currency) {
		this.language = language;
		this.currency = currency;
	}

	void clearCheckout() {
		guest = null;
		paymentAddress = null;
		shippingAddress = null;
		shippingMethod = null;
		paymentMethod = null;
		comment = "";
		pendingOrder = null;
	}

	void clearCart() {
		cart.clear();
		coupon = null;
		voucher = null;
	}

	List<Line> lines() {
		return new ArrayList<>(cart.values());
	}
}
