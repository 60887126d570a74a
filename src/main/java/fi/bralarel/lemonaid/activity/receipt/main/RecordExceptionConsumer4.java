package fi.bralarel.lemonaid.activity.receipt.main;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Stateless handler that reports each stream error to Crashlytics; reuse the shared INSTANCE.
 */
final class RecordExceptionConsumer4 implements Consumer<Throwable> {

	static final RecordExceptionConsumer4 INSTANCE = new RecordExceptionConsumer4();

	private RecordExceptionConsumer4() {
	}

	@Override
	public void accept(Throwable throwable) {
		FirebaseCrashlytics.getInstance().recordException(throwable);
	}
}
