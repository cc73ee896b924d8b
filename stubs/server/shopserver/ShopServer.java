/*
 * Stands in for the shop server that the app talks to (REST under Const.URL + "api/v1/…"), which
 * cannot be had here: a small working replacement on 127.0.0.1, seeded from shop-data.json.
 */
package shopserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Serves the shop API on the port of the "branotia.url" setting under any path prefix before
 * "api/v1/", and a placeholder PNG for every image URL it hands out.
 */
public final class ShopServer {

	private static final String DEFAULT_URL = "http://127.0.0.1:18089/demo/opencart/app_premium/";
	/**
	 * System property holding the running server's control, so that code loaded by another class
	 * loader (another Robolectric sandbox) reaches the same server instead of binding the port
	 * again.
	 */
	private static final String CONTROL = "shopserver.control";
	private static final Object LOCK = new Object();
	private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();

	private static HttpServer server;
	private static Store store;
	private static volatile boolean cardPaymentsAccepted;
	private static volatile String pageRoute;

	private ShopServer() {
	}

	/**
	 * Starts the server once; later calls do nothing.
	 */
	public static synchronized void start() {
		if (server != null || System.getProperties().get(CONTROL) != null) {
			return;
		}
		try {
			String base = System.getProperty("branotia.url", DEFAULT_URL);
			int port = URI.create(base).getPort();
			store = new Store(base);
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port < 0 ? 80 : port), 0);
			server.createContext("/", ShopServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "shop-server");
				t.setDaemon(true);
				return t;
			}));
			server.start();
			System.getProperties().put(CONTROL, (Consumer<String>) ShopServer::control);
		} catch (IOException e) {
			throw new IllegalStateException("The shop server could not start", e);
		}
	}

	/**
	 * Seeds the store again from the data file and drops every session (issued tokens included)
	 * and the route answered with a page.
	 */
	public static void reset() {
		command("reset");
	}

	/**
	 * The billing stand-in: whether checkout/pay accepts card payments (false by default).
	 */
	public static void setCardPaymentsAccepted(boolean accepted) {
		command("card " + accepted);
	}

	/**
	 * Makes oauth2/token expect another client credential until the next reset, so that a test can
	 * see the app's own credential refused.
	 */
	public static void setClientCredential(String credential) {
		command("credential " + credential);
	}

	/**
	 * Makes every call of the route (e.g. "POST account/login") get an HTML page with status 200
	 * instead of its JSON until the next reset, as a captive portal or proxy would answer.
	 */
	public static void answerWithPage(String route) {
		command("page " + route);
	}

	static boolean cardPaymentsAccepted() {
		return cardPaymentsAccepted;
	}

	@SuppressWarnings("unchecked")
	private static void command(String command) {
		Object control = System.getProperties().get(CONTROL);
		if (control != null) {
			((Consumer<String>) control).accept(command);
		} else {
			control(command);
		}
	}

	private static void control(String command) {
		if (command.startsWith("card ")) {
			cardPaymentsAccepted = Boolean.parseBoolean(command.substring(5));
		} else if (command.startsWith("page ")) {
			pageRoute = command.substring(5);
		} else if (command.startsWith("credential ") && store != null) {
			synchronized (LOCK) {
				((ObjectNode) store.data).put("client_credential", command.substring(11));
			}
		} else if (command.equals("reset") && store != null) {
			pageRoute = null;
			synchronized (LOCK) {
				try {
					store = new Store(store.base);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			int api = path.indexOf("/api/v1/");
			if (api < 0) {
				if (path.contains("/image/") && path.endsWith(".png")) {
					String name = path.substring(path.lastIndexOf('/') + 1);
					byte[] png = IMAGES.computeIfAbsent(name, n -> png(n, n.endsWith("-thumb.png") ? 100 : 300));
					send(exchange, 200, "image/png", png);
				} else {
					reply(exchange, 404, Json.errors("Error: Not found: " + path));
				}
				return;
			}
			Request r = new Request(exchange, path.substring(api + 8));
			if (r.route.equals(pageRoute)) {
				send(exchange, 200, "text/html; charset=utf-8", "<html><body>Please sign in to the network.</body></html>".getBytes("UTF-8"));
				return;
			}
			JsonNode body;
			synchronized (LOCK) {
				body = route(store, r);
			}
			reply(exchange, 200, body);
		} catch (ShopError e) {
			reply(exchange, e.status, Json.errors(e.messages));
		} catch (RuntimeException e) {
			reply(exchange, 500, Json.errors("Error: " + e));
		} finally {
			exchange.close();
		}
	}

	/**
	 * Calls the store for the request's route (method and path after api/v1/, id as "*").
	 */
	private static JsonNode route(Store st, Request r) {
		if (r.route.equals("POST oauth2/token")) {
			return st.issueToken(r.authorization);
		}
		Session s = st.session(r.token());
		switch (r.route) {
		// common
		case "GET common/init":
			return st.catalog.init(s, r);
		case "GET common/language":
			return st.catalog.languages();
		case "POST common/language":
			return st.catalog.setLanguage(s, r);
		case "GET common/currency":
			return st.catalog.currencies();
		case "POST common/currency":
			return st.catalog.setCurrency(s, r);
		case "GET common/country":
			return st.catalog.countries();
		case "GET common/country/*":
			return st.catalog.country(r);
		// catalogue
		case "GET module/homescreen":
			return st.catalog.home(s);
		case "GET module/latest":
			return st.catalog.latest(s, r);
		case "GET product/category":
			return st.catalog.tree();
		case "GET product/category/*":
			return st.catalog.categoryProducts(s, r);
		case "GET product/search":
			return st.catalog.search(s, r);
		case "GET product/special":
			return st.catalog.specials(s, r);
		case "GET product/manufacturer":
			return st.catalog.manufacturers();
		case "GET product/manufacturer/*":
			return st.catalog.manufacturerProducts(s, r);
		case "GET product/product/*":
			return st.catalog.detail(s, r.intId());
		case "POST product/product/*/review":
			return st.catalog.addReview(s, r);
		// cart
		case "GET cart/cart":
			return st.cart.get(s);
		case "POST cart/product":
			return st.cart.add(s, r);
		case "PUT cart/product":
			return st.cart.update(s, r);
		case "DELETE cart/product/*":
			return st.cart.remove(s, r.id());
		case "POST cart/coupon":
			return st.cart.coupon(s, r);
		case "POST cart/voucher":
			return st.cart.voucher(s, r);
		// account
		case "POST account/register":
			return st.account.register(s, r);
		case "POST account/login":
			return st.account.login(s, r);
		case "POST account/logout":
			return st.account.logout(s);
		case "POST account/forgotten":
			return st.account.forgotten(r);
		case "PUT account/account":
			return st.account.edit(s, r);
		case "POST account/password":
			return st.account.password(s, r);
		case "GET account/newsletter":
		case "POST account/newsletter":
			return st.account.newsletter(s, r);
		case "GET account/address":
			return st.account.addresses(s);
		case "POST account/address":
			return st.account.addAddress(s, r);
		case "GET account/address/*":
			return st.account.address(s, r);
		case "PUT account/address/*":
			return st.account.editAddress(s, r);
		case "DELETE account/address/*":
			return st.account.deleteAddress(s, r);
		case "GET account/wishlist":
			return st.account.wishlist(s);
		case "POST account/wishlist/*":
			return st.account.addWishlist(s, r);
		case "DELETE account/wishlist/*":
			return st.account.removeWishlist(s, r);
		case "GET account/order":
			return st.account.orders(s);
		case "GET account/order/*":
			return st.account.orderDetail(s, r);
		case "GET account/order/*/reorder":
		case "POST account/order/*/reorder":
			return st.account.reorder(s, r);
		// checkout
		case "POST checkout/payment_address":
			return st.checkout.paymentAddress(s, r);
		case "POST checkout/shipping_address":
			return st.checkout.shippingAddress(s, r);
		case "POST checkout/guest":
			return st.checkout.guest(s, r);
		case "POST checkout/guest_shipping":
			return st.checkout.guestShipping(s, r);
		case "GET checkout/shipping_method":
			return st.checkout.shippingMethods(s);
		case "POST checkout/shipping_method":
			return st.checkout.setShippingMethod(s, r);
		case "GET checkout/payment_method":
			return st.checkout.paymentMethods(s);
		case "POST checkout/payment_method":
			return st.checkout.setPaymentMethod(s, r);
		case "POST checkout/confirm":
			return st.checkout.confirm(s);
		case "POST checkout/pay":
			return st.checkout.pay(s, r);
		case "GET checkout/success":
		case "POST checkout/success":
			return st.checkout.success(s);
		default:
			throw new ShopError(404, "Error: There is no " + r.route + " in api/v1.");
		}
	}

	private static void reply(HttpExchange exchange, int status, JsonNode body) throws IOException {
		send(exchange, status, "application/json; charset=utf-8", Json.MAPPER.writeValueAsBytes(body));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * A square placeholder PNG: one solid disc, its colour taken from the image name, on white.
	 */
	static byte[] png(String name, int size) {
		int[][] colours = {{0x12, 0x49, 0x56}, {0xd3, 0x54, 0x00}, {0x27, 0xae, 0x60}, {0x29, 0x80, 0xb9}, {0x8e, 0x44, 0xad}, {0xc0, 0x39, 0x2b}};
		int[] colour = colours[Math.abs(name.replace("-thumb", "").hashCode() % colours.length)];
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		double radius = size * 0.4;
		for (int y = 0; y < size; y++) {
			raw.write(0);
			for (int x = 0; x < size; x++) {
				boolean in = Math.hypot(x + 0.5 - size / 2.0, y + 0.5 - size / 2.0) <= radius;
				for (int i = 0; i < 3; i++) {
					raw.write(in ? colour[i] : 0xff);
				}
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) {
			idat.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
		chunk(png, "IHDR", new byte[] {0, 0, (byte) (size >> 8), (byte) size, 0, 0, (byte) (size >> 8), (byte) size, 8, 2, 0, 0, 0});
		chunk(png, "IDAT", idat.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, data.length);
		out.write(t, 0, 4);
		out.write(data, 0, data.length);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}
}
