// Stand-in for the host client's Notes API: a Notes document, its items in the order they were set.
package lotus.domino;

import java.util.LinkedHashMap;
import java.util.Map;

public class Document {

	private final Map<String, Object> items = new LinkedHashMap<>();

	public Object replaceItemValue(String name, Object value) {
		items.put(name, value);
		return value;
	}

	public RichTextItem createRichTextItem(String name) {
		RichTextItem item = new RichTextItem();
		items.put(name, item);
		return item;
	}

	public void recycle() {
		// nothing is held outside the JVM
	}

	/** One "name: value" line for each item. */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		items.forEach((name, value) -> text.append(name).append(": ").append(value).append('\n'));
		return text.toString();
	}
}
