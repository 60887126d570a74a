/*
 * Singleton Rx error handler that sends each Throwable to Crashlytics through recordException; the
 * private constructor keeps INSTANCE the only instance.
 */
package fi.bralarel.lemonaid.activity.receipt.main;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.functions.Consumer;

final class VersionNagErrorConsumer implements Consumer<Throwable> {

	static final VersionNagErrorConsumer INSTANCE = new VersionNagErrorConsumer();

	private VersionNagErrorConsumer() {
	}

	@Override
	public void accept(Throwable throwable) {
		FirebaseCrashlytics.getInstance().recordException(throwable);
	}
}
