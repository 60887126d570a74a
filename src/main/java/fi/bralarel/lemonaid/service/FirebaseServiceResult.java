/*
 * Carries either a result or an exception; each constructor sets one field from its argument and
 * leaves the other null.
 */
package fi.bralarel.lemonaid.service;

public class FirebaseServiceResult<T> {
	public final Exception exception;
	public final T result;

	public FirebaseServiceResult(T result) {
		super();

		this.result = result;
		this.exception = null;
	}

	public FirebaseServiceResult(Exception exception) {
		super();

		this.result = null;
		this.exception = exception;
	}
}
