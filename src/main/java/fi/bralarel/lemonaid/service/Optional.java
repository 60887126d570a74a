/*
 * Wraps a possibly null value: get() throws NoSuchElementException when it is null, and isEmpty
 * and isNotEmpty report which case holds.
 */
package fi.bralarel.lemonaid.service;

import java.util.NoSuchElementException;

public class Optional<M> {

	public final M optional;

	public Optional(M value) {
		super();

		this.optional = value;
	}

	public M get() {
		if (this.optional == null) {
			throw new NoSuchElementException("No value present");
		}
		return this.optional;
	}

	public boolean isEmpty() {
		return (this.optional == null);
	}

	public boolean isNotEmpty() {
		return (this.optional != null);
	}
}
