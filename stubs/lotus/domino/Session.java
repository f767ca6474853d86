// Stand-in for the host client's Notes API: the session a Notes thread runs with.
package lotus.domino;

public class Session {

	public DbDirectory getDbDirectory(String server) {
		return new DbDirectory(server);
	}
}
