package shopserver;

import java.util.List;

/**
 * A refused request: its HTTP status and the messages sent back as {"errors":[{"message":…}]}.
 */
final class ShopError extends RuntimeException {

	final int status;
	final String[] messages;

	ShopError(int status, String... messages) {
		super(messages[0]);
		this.status = status;
		this.messages = messages;
	}

	/**
	 * Throws a 400 holding every collected message, if there is any.
	 */
	static void check(List<String> messages) {
		if (!messages.isEmpty()) {
			throw new ShopError(400, messages.toArray(new String[0]));
		}
	}
}
