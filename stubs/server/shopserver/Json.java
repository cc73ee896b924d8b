package shopserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Arrays;

/**
 * Small builders for the JSON replies of the shop server replacement.
 */
final class Json {

	static final ObjectMapper MAPPER = new ObjectMapper();

	private Json() {
	}

	/**
	 * Builds an object from key/value pairs; values may be nodes, strings, numbers, booleans, lists
	 * or null.
	 */
	static ObjectNode obj(Object... keyValues) {
		ObjectNode o = MAPPER.createObjectNode();
		for (int i = 0; i < keyValues.length; i += 2) {
			o.set((String) keyValues[i], node(keyValues[i + 1]));
		}
		return o;
	}

	static ArrayNode arr(Iterable<? extends JsonNode> items) {
		ArrayNode a = MAPPER.createArrayNode();
		for (JsonNode item : items) {
			a.add(item);
		}
		return a;
	}

	static JsonNode node(Object value) {
		if (value == null) {
			return NullNode.getInstance();
		}
		return value instanceof JsonNode ? (JsonNode) value : MAPPER.valueToTree(value);
	}

	/**
	 * A new object holding only the named fields of source (absent ones are skipped).
	 */
	static ObjectNode pick(JsonNode source, String... fields) {
		ObjectNode o = MAPPER.createObjectNode();
		for (String f : fields) {
			if (source.has(f)) {
				o.set(f, source.get(f).deepCopy());
			}
		}
		return o;
	}

	/**
	 * The error body the app's ErrorParser reads: {"errors":[{"message":...}, ...]}.
	 */
	static ObjectNode errors(String... messages) {
		ArrayNode a = MAPPER.createArrayNode();
		for (String m : Arrays.asList(messages)) {
			a.add(obj("message", m));
		}
		return obj("errors", a);
	}
}
