// Stand-in for the host client's Notes API: the databases of one server ("" is this machine).
package lotus.domino;

public class DbDirectory {

	private final String server;

	DbDirectory(String server) {
		this.server = server;
	}

	/** The current user's mail database on this directory's server. */
	public Database openMailDatabase() {
		return new Database((server.isEmpty() ? "" : server + "!!") + "mail/" + System.getProperty("user.name") + ".nsf");
	}

	public void recycle() {
		// nothing is held outside the JVM
	}
}
