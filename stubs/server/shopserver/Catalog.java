package shopserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Catalogue calls: categories, product lists with sort/filter/paging, search, product pages,
 * reviews, manufacturers and the home-screen modules; plus the common calls (init, languages,
 * currencies, countries).
 */
final class Catalog {

	private final Store store;

	Catalog(Store store) {
		this.store = store;
	}

	ObjectNode product(int id) {
		ObjectNode p = store.products.get(id);
		if (p == null) {
			throw new ShopError(404, "Warning: Product not found!");
		}
		return p;
	}

	/**
	 * The price a buyer pays for one piece without options: the special if there is one.
	 */
	static double price(JsonNode p) {
		return p.has("special") ? p.get("special").asDouble() : p.get("price").asDouble();
	}

	static double rating(JsonNode p) {
		double sum = 0;
		for (JsonNode r : p.get("reviews")) {
			sum += r.get("rating").asDouble();
		}
		return p.get("reviews").size() == 0 ? 0 : sum / p.get("reviews").size();
	}

	String special(JsonNode p, Session s) {
		return p.has("special") ? store.money(p.get("special").asDouble(), s) : null;
	}

	/**
	 * A product as the app's list model Item reads it; special is null when there is none.
	 */
	ObjectNode item(JsonNode p, Session s) {
		String text = p.get("description").asText().replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
		return Json.obj("product_id", p.get("product_id").asInt(), "name", p.get("name").asText(),
				"description", text.length() > 100 ? text.substring(0, 100) + "…" : text,
				"price", store.money(p.get("price").asDouble(), s), "special", special(p, s),
				"thumb_image", store.thumb(p.get("image").asText()), "rating", Math.round(rating(p)));
	}

	private ArrayNode items(List<ObjectNode> products, Session s) {
		List<JsonNode> list = new ArrayList<>();
		for (ObjectNode p : products) {
			list.add(item(p, s));
		}
		return Json.arr(list);
	}

	// --- categories

	JsonNode tree() {
		List<JsonNode> list = new ArrayList<>();
		for (JsonNode c : store.data.get("categories")) {
			list.add(category(c));
		}
		return Json.obj("categories", Json.arr(list));
	}

	private ObjectNode category(JsonNode c) {
		List<JsonNode> children = new ArrayList<>();
		for (JsonNode child : c.get("categories")) {
			children.add(category(child));
		}
		return Json.obj("category_id", c.get("category_id").asInt(), "name", c.get("name").asText(),
				"image_full", store.image(c.get("image").asText()), "thumb_image", store.thumb(c.get("image").asText()),
				"total_products", productsIn(c.get("category_id").asInt()).size(), "categories", Json.arr(children));
	}

	/**
	 * Products of the category and of all its sub-categories.
	 */
	List<ObjectNode> productsIn(int categoryId) {
		Set<Integer> ids = new HashSet<>();
		collect(store.categories.get(categoryId), ids);
		List<ObjectNode> list = new ArrayList<>();
		for (ObjectNode p : store.products.values()) {
			for (JsonNode c : p.get("categories")) {
				if (ids.contains(c.asInt())) {
					list.add(p);
					break;
				}
			}
		}
		return list;
	}

	private void collect(JsonNode category, Set<Integer> ids) {
		ids.add(category.get("category_id").asInt());
		for (JsonNode child : category.get("categories")) {
			collect(child, ids);
		}
	}

	/**
	 * product/category/{id}: one page of the category's products (sort, order, filter, limit,
	 * page) with the filter groups its products use.
	 */
	JsonNode categoryProducts(Session s, Request r) {
		JsonNode c = store.categories.get(r.intId());
		if (c == null) {
			throw new ShopError(404, "Warning: Category not found!");
		}
		List<ObjectNode> all = productsIn(c.get("category_id").asInt());
		List<ObjectNode> chosen = filter(all, r.text("filter"));
		return Json.obj("category", Json.obj("category_id", c.get("category_id").asInt(), "name", c.get("name").asText(),
				"image_full", store.image(c.get("image").asText()), "product_total", chosen.size(),
				"products", items(page(sort(chosen, r, "sort_order", "ASC"), r, 0), s), "filtergroups", filterGroups(all)));
	}

	/**
	 * Keeps the products that have, in each filter group of the chosen ids ("3,7" or "3, 7,"),
	 * at least one of the chosen filters of that group.
	 */
	private List<ObjectNode> filter(List<ObjectNode> products, String ids) {
		Map<Integer, Set<Integer>> chosen = new HashMap<>();
		for (String id : ids.split(",")) {
			int filterId = Request.toInt(id, -1);
			for (JsonNode g : store.data.get("filter_groups")) {
				if (Store.find(g.get("filter"), "filter_id", String.valueOf(filterId)) != null) {
					int group = g.get("filter_group_id").asInt();
					if (!chosen.containsKey(group)) {
						chosen.put(group, new HashSet<Integer>());
					}
					chosen.get(group).add(filterId);
				}
			}
		}
		List<ObjectNode> list = new ArrayList<>();
		for (ObjectNode p : products) {
			boolean ok = true;
			for (Set<Integer> group : chosen.values()) {
				boolean any = false;
				for (JsonNode f : p.get("filters")) {
					any |= group.contains(f.asInt());
				}
				ok &= any;
			}
			if (ok) {
				list.add(p);
			}
		}
		return list;
	}

	private ArrayNode filterGroups(List<ObjectNode> products) {
		Set<Integer> used = new HashSet<>();
		for (ObjectNode p : products) {
			for (JsonNode f : p.get("filters")) {
				used.add(f.asInt());
			}
		}
		List<JsonNode> groups = new ArrayList<>();
		for (JsonNode g : store.data.get("filter_groups")) {
			List<JsonNode> filters = new ArrayList<>();
			for (JsonNode f : g.get("filter")) {
				if (used.contains(f.get("filter_id").asInt())) {
					filters.add(Json.pick(f, "filter_id", "name"));
				}
			}
			if (!filters.isEmpty()) {
				groups.add(Json.obj("filter_group_id", g.get("filter_group_id").asInt(), "name", g.get("name").asText(),
						"filter", Json.arr(filters)));
			}
		}
		return Json.arr(groups);
	}

	/**
	 * Sorts by the request's sort (price, rating, date_added, name; else the shop's order) and
	 * order (ASC/DESC).
	 */
	private List<ObjectNode> sort(List<ObjectNode> products, Request r, String defaultSort, String defaultOrder) {
		String by = r.text("sort").isEmpty() ? defaultSort : r.text("sort");
		Comparator<JsonNode> c;
		if (by.endsWith("price")) {
			c = Comparator.comparingDouble(Catalog::price);
		} else if (by.endsWith("rating")) {
			c = Comparator.comparingDouble(Catalog::rating);
		} else if (by.endsWith("date_added")) {
			c = Comparator.comparing(p -> p.get("date_added").asText());
		} else if (by.endsWith("name")) {
			c = Comparator.comparing(p -> p.get("name").asText().toLowerCase());
		} else {
			c = Comparator.comparingInt(p -> p.get("sort_order").asInt());
		}
		c = c.thenComparingInt(p -> p.get("product_id").asInt());
		String order = r.text("order").isEmpty() ? defaultOrder : r.text("order");
		List<ObjectNode> list = new ArrayList<>(products);
		Collections.sort(list, order.equalsIgnoreCase("DESC") ? c.reversed() : c);
		return list;
	}

	/**
	 * The request's page (limit, page from 1); no limit means all, or defaultLimit when set.
	 */
	private List<ObjectNode> page(List<ObjectNode> products, Request r, int defaultLimit) {
		int limit = r.intParam("limit", defaultLimit);
		if (limit <= 0) {
			return products;
		}
		int from = (Math.max(r.intParam("page", 1), 1) - 1) * limit;
		return products.subList(Math.min(from, products.size()), Math.min(from + limit, products.size()));
	}

	// --- product lists

	JsonNode search(Session s, Request r) {
		String[] words = r.text("search").toLowerCase().split("\\s+");
		boolean inDescription = r.flag("description");
		List<ObjectNode> found = new ArrayList<>();
		for (ObjectNode p : store.products.values()) {
			String name = p.get("name").asText().toLowerCase();
			String description = p.get("description").asText().toLowerCase();
			boolean all = !r.text("search").isEmpty();
			for (String w : words) {
				all &= name.contains(w) || inDescription && description.contains(w);
			}
			if (all) {
				found.add(p);
			}
		}
		return Json.obj("products", items(page(sort(found, r, "sort_order", "ASC"), r, 0), s));
	}

	JsonNode specials(Session s, Request r) {
		List<ObjectNode> list = new ArrayList<>();
		for (ObjectNode p : store.products.values()) {
			if (p.has("special")) {
				list.add(p);
			}
		}
		return Json.obj("products", items(page(sort(list, r, "sort_order", "ASC"), r, 0), s));
	}

	JsonNode latest(Session s, Request r) {
		return Json.obj("products", items(page(sort(new ArrayList<>(store.products.values()), r, "date_added", "DESC"), r, 5), s));
	}

	JsonNode manufacturers() {
		List<JsonNode> list = new ArrayList<>();
		for (JsonNode m : store.data.get("manufacturers")) {
			list.add(manufacturer(m));
		}
		return Json.obj("manufacturers", Json.arr(list));
	}

	private ObjectNode manufacturer(JsonNode m) {
		return Json.obj("manufacturer_id", m.get("manufacturer_id").asInt(), "name", m.get("name").asText(),
				"image", store.image(m.get("image").asText()), "thumb_image", store.thumb(m.get("image").asText()));
	}

	JsonNode manufacturerProducts(Session s, Request r) {
		JsonNode m = Store.find(store.data.get("manufacturers"), "manufacturer_id", String.valueOf(r.intId()));
		if (m == null) {
			throw new ShopError(404, "Warning: Manufacturer not found!");
		}
		List<ObjectNode> list = new ArrayList<>();
		for (ObjectNode p : store.products.values()) {
			if (p.get("manufacturer_id").asInt() == m.get("manufacturer_id").asInt()) {
				list.add(p);
			}
		}
		ObjectNode o = manufacturer(m);
		o.set("products", items(page(sort(list, r, "sort_order", "ASC"), r, 0), s));
		return Json.obj("manufacturer", o);
	}

	// --- product page and reviews

	JsonNode detail(Session s, int id) {
		ObjectNode p = product(id);
		List<JsonNode> images = new ArrayList<>();
		for (JsonNode name : p.get("images")) {
			images.add(Json.obj("image", store.image(name.asText()), "thumb_image", store.thumb(name.asText())));
		}
		List<JsonNode> options = new ArrayList<>();
		for (JsonNode o : p.get("options")) {
			List<JsonNode> values = new ArrayList<>();
			for (JsonNode v : o.get("values")) {
				double price = v.get("price").asDouble();
				values.add(Json.obj("product_option_value_id", v.get("product_option_value_id").asInt(),
						"option_value_id", v.get("option_value_id").asInt(), "name", v.get("name").asText(),
						"price", price == 0 ? null : (price > 0 ? "+" : "") + store.money(price, s)));
			}
			options.add(Json.obj("product_option_id", o.get("product_option_id").asInt(), "option_id", o.get("option_id").asInt(),
					"name", o.get("name").asText(), "type", o.get("type").asText(), "required", o.get("required").asBoolean(),
					"product_option_value", Json.arr(values)));
		}
		List<JsonNode> reviews = new ArrayList<>();
		for (JsonNode r : p.get("reviews")) {
			reviews.add(0, Json.obj("author", r.get("author").asText(), "text", r.get("text").asText(),
					"rating", r.get("rating").asText(), "date_added", store.date(s, r.get("date_added").asText())));
		}
		List<ObjectNode> related = new ArrayList<>();
		for (JsonNode rid : p.get("related")) {
			related.add(product(rid.asInt()));
		}
		JsonNode m = Store.find(store.data.get("manufacturers"), "manufacturer_id", p.get("manufacturer_id").asText());
		int stock = p.get("quantity").asInt();
		return Json.obj("product", Json.obj("product_id", id, "title", p.get("name").asText(), "name", p.get("name").asText(),
				"model", p.get("model").asText(), "manufacturer", m == null ? "" : m.get("name").asText(),
				"description", p.get("description").asText(), "price", store.money(p.get("price").asDouble(), s),
				"special", special(p, s), "stock", store.text(s, stock > 0 ? "in_stock" : "out_of_stock"), "quantity", stock,
				"rating", Math.round(rating(p)), "image", store.image(p.get("image").asText()),
				"thumb_image", store.thumb(p.get("image").asText()), "images", Json.arr(images), "options", Json.arr(options),
				"reviews", reviews.size(), "reviews_user", reviews.isEmpty() ? null : Json.arr(reviews),
				"related_products", items(related, s)));
	}

	/**
	 * POST product/product/{id}/review with name, text and rating (1–5, "4.0" accepted).
	 */
	JsonNode addReview(Session s, Request r) {
		ObjectNode p = product(r.intId());
		List<String> errors = new ArrayList<>();
		ObjectNode review = Json.obj("author", r.text("name"), "text", r.text("text"),
				"rating", (int) Math.round(r.number("rating", 0)),
				"date_added", LocalDate.now().toString());
		Store.length(errors, review, "author", 3, 25, "Warning: Review Name must be between 3 and 25 characters!");
		Store.length(errors, review, "text", 10, 1000, "Warning: Review Text must be between 10 and 1000 characters!");
		int rating = review.get("rating").asInt();
		if (rating < 1 || rating > 5) {
			errors.add("Warning: Please select a review rating!");
		}
		ShopError.check(errors);
		// The review counts and shows at once; OpenCart stores new reviews unapproved and shows
		// them only after approval.
		p.withArray("reviews").add(review);
		return Json.obj("reviews", p.get("reviews").size(), "rating", Math.round(rating(p)));
	}

	// --- home screen

	/**
	 * module/homescreen: an array with one object of the home-screen modules, built from the
	 * categories, manufacturers and specials.
	 */
	JsonNode home(Session s) {
		List<JsonNode> top = new ArrayList<>();
		for (JsonNode c : store.data.get("categories")) {
			top.add(c);
		}
		List<JsonNode> slider = new ArrayList<>();
		for (JsonNode c : top) {
			slider.add(Json.obj("category_id", c.get("category_id").asText(), "category_name", c.get("name").asText(),
					"title", c.get("name").asText(), "image_full", store.image("banner-" + c.get("image").asText())));
		}
		List<ObjectNode> specials = new ArrayList<>();
		Set<Integer> specialCategories = new LinkedHashSet<>();
		for (ObjectNode p : store.products.values()) {
			if (p.has("special")) {
				specials.add(p);
				specialCategories.add(p.get("categories").get(0).asInt());
			}
		}
		specials.sort(Comparator.comparingDouble(p -> p.get("special").asDouble() - p.get("price").asDouble()));
		List<JsonNode> exclusives = new ArrayList<>();
		for (int id : specialCategories) {
			JsonNode c = store.categories.get(id);
			exclusives.add(Json.obj("category_id", String.valueOf(id), "name", c.get("name").asText(),
					"image", store.image("offer-" + c.get("image").asText())));
		}
		List<JsonNode> hotDeals = new ArrayList<>();
		for (ObjectNode p : specials) {
			ObjectNode item = item(p, s);
			if (item.get("special").isNull()) {
				item.put("special", "false");
			}
			hotDeals.add(item);
		}
		List<JsonNode> subCategories = new ArrayList<>();
		for (JsonNode c : top) {
			for (JsonNode child : c.get("categories")) {
				subCategories.add(child);
			}
		}
		JsonNode offer = top.get(0);
		for (JsonNode c : top) {
			if (countSpecials(c) > countSpecials(offer)) {
				offer = c;
			}
		}
		return Json.arr(Collections.singletonList(Json.obj(
				"slider", Json.arr(slider),
				"catoffer", Json.obj("category_id", offer.get("category_id").asText(), "name", offer.get("name").asText(),
						"image", store.image("offer-" + offer.get("image").asText()), "specials", countSpecials(offer)),
				"banner", manufacturers().get("manufacturers"),
				"popularcategories", Json.obj("popular_categories_list", popular(top, 4), "popular_categories_grid",
						popular(subCategories, 4)),
				"bannerlist", Json.obj("status", exclusives.isEmpty() ? "disabled" : "enabled", "exclusives", Json.arr(exclusives)),
				"hotdeals", Json.obj("status", hotDeals.isEmpty() ? "disabled" : "enabled", "products", Json.arr(hotDeals)))));
	}

	private int countSpecials(JsonNode category) {
		int n = 0;
		for (ObjectNode p : productsIn(category.get("category_id").asInt())) {
			n += p.has("special") ? 1 : 0;
		}
		return n;
	}

	/**
	 * The categories with the most products first, as the app's Offer reads them.
	 */
	private ArrayNode popular(List<JsonNode> categories, int count) {
		List<JsonNode> sorted = new ArrayList<>(categories);
		sorted.sort(Comparator.comparingInt((JsonNode c) -> productsIn(c.get("category_id").asInt()).size()).reversed());
		List<JsonNode> list = new ArrayList<>();
		for (JsonNode c : sorted.subList(0, Math.min(count, sorted.size()))) {
			String image = c.get("image").asText();
			list.add(Json.obj("id", c.get("category_id").asText(), "cat_id", c.get("category_id").asText(),
					"name", c.get("name").asText(), "title", c.get("name").asText(), "image", store.image(image),
					"thumb", store.thumb(image)));
		}
		return Json.arr(list);
	}

	// --- common

	/**
	 * common/init?include=cart,settings,wishlist
	 */
	JsonNode init(Session s, Request r) {
		ObjectNode o = Json.obj();
		for (String part : r.text("include").split(",")) {
			if (part.trim().equals("cart")) {
				o.set("cart", store.cart.json(s));
			} else if (part.trim().equals("settings")) {
				ObjectNode settings = store.data.get("settings").deepCopy();
				settings.put("store_logo", store.image(settings.get("store_logo").asText()));
				settings.put("language", s.language);
				settings.put("currency", s.currency);
				o.set("settings", settings);
			} else if (part.trim().equals("wishlist")) {
				o.set("wishlist", store.account.wishlistProducts(s));
			}
		}
		return o;
	}

	JsonNode languages() {
		List<JsonNode> list = new ArrayList<>();
		for (JsonNode l : store.data.get("languages")) {
			list.add(Json.obj("name", l.get("name").asText(), "code", l.get("code").asText(),
					"image", store.image(l.get("image").asText())));
		}
		return Json.obj("languages", Json.arr(list));
	}

	JsonNode setLanguage(Session s, Request r) {
		if (store.language(r.text("code")) == null) {
			throw new ShopError(400, "Warning: Language not found!");
		}
		s.language = r.text("code");
		return Json.obj("language", s.language);
	}

	JsonNode currencies() {
		List<JsonNode> list = new ArrayList<>();
		for (JsonNode c : store.data.get("currencies")) {
			list.add(Json.obj("title", c.get("title").asText(), "code", c.get("code").asText(),
					"symbol", c.get("symbol_left").asText() + c.get("symbol_right").asText(), "value", c.get("value").asDouble()));
		}
		return Json.obj("currencies", Json.arr(list));
	}

	JsonNode setCurrency(Session s, Request r) {
		if (store.currency(r.text("code")) == null) {
			throw new ShopError(400, "Warning: Currency not found!");
		}
		s.currency = r.text("code");
		return Json.obj("currency", s.currency);
	}

	JsonNode countries() {
		List<JsonNode> list = new ArrayList<>();
		for (JsonNode c : store.data.get("countries")) {
			list.add(Json.pick(c, "country_id", "name"));
		}
		return Json.obj("countries", Json.arr(list));
	}

	JsonNode country(Request r) {
		JsonNode c = store.country(r.intId());
		if (c == null) {
			throw new ShopError(404, "Warning: Country not found!");
		}
		return Json.obj("country", c.deepCopy());
	}
}
