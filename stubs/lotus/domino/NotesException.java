// Stand-in for the host client's Notes API: the error its Notes objects throw.
package lotus.domino;

public class NotesException extends Exception {

	public NotesException(String message, Throwable cause) {
		super(message, cause);
	}
}
