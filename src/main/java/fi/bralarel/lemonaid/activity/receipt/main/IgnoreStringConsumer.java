/*
 * Singleton Rx consumer whose accept has an empty body, so every String passed to it is dropped.
 */
package fi.bralarel.lemonaid.activity.receipt.main;

import io.reactivex.rxjava3.functions.Consumer;

final class IgnoreStringConsumer implements Consumer<String> {

	static final IgnoreStringConsumer INSTANCE = new IgnoreStringConsumer();

	private IgnoreStringConsumer() {
	}

	@Override
	public void accept(String string) {
	}
}
