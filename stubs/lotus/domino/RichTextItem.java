// Stand-in for the host client's Notes API: rich text, with each attachment shown where it was embedded.
package lotus.domino;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class RichTextItem {

	public static final int EMBED_ATTACHMENT = 1454;

	private final StringBuilder text = new StringBuilder();

	RichTextItem() {
	}

	public void addNewLine() {
		text.append('\n');
	}

	public void appendText(String value) {
		text.append(value);
	}

	/** Attaches the file's bytes as they are now, under name, or under the file's own name when name is null. */
	public void embedObject(int type, String className, String source, String name) throws NotesException {
		File file = new File(source);
		try {
			byte[] bytes = Files.readAllBytes(file.toPath());
			text.append('[').append(name == null ? file.getName() : name).append(", ").append(bytes.length).append(" bytes]");
		} catch (IOException e) {
			throw new NotesException("Cannot attach " + source, e);
		}
	}

	public void recycle() {
		// nothing is held outside the JVM
	}

	@Override
	public String toString() {
		return text.toString();
	}
}
