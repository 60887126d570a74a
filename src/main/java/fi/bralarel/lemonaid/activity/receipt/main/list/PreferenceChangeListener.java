/*
 * Watches shared preferences and, when one boolean key changes, pushes its value into the
 * service's show-sums subject; changes to other keys are ignored.
 */
package fi.bralarel.lemonaid.activity.receipt.main.list;

import android.content.SharedPreferences;

public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final RxMainListReceiptDataService service;
    public final String prefKey;

    public PreferenceChangeListener(RxMainListReceiptDataService rxDataService, String prefKey) {
        service = rxDataService;
        this.prefKey = prefKey;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (prefKey.equals(key)) {
            // The value is read again from the preferences rather than toggled. It defaults to
            // true when the key is missing, as after a removal.
            boolean show = sharedPreferences.getBoolean(prefKey, true);
            service.showSumsObservable.onNext(show);
        }
    }
}
