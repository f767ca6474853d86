// Stand-in for the host client's Notes API: a Notes database, known by its path.
package lotus.domino;

public class Database {

	private final String path;

	Database(String path) {
		this.path = path;
	}

	public void recycle() {
		// nothing is held outside the JVM
	}

	@Override
	public String toString() {
		return path;
	}
}
