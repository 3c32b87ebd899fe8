/*
 * Checked exception for failed server calls; RemoteFacade wraps each IOException in it through the
 * cause constructor.
 */
package es.quavoria.data;

/**
 * Raised when a server call fails (connection error or an HTTP status other than 200).
 */
public class SystemException extends Exception {

	public SystemException(String message) {
		super(message);
	}

	public SystemException(Throwable cause) {
		super(cause);
	}
}
