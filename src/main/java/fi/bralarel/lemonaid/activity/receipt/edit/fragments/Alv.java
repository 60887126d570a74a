/*
 * Fragment with a bar whose height is snapped to steps taken from the user. onCreateView binds the
 * title row, the blue and gray bars and the bar container, and attaches a touch listener to the
 * container. onStart subscribes to container clicks combined with the latest receipt and user, and
 * schedules painting after layout; onStop disposes both subscriptions. The helpers turn
 * percentages into pixel heights, parse the step list and pick the nearest step.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.rx.ViewClickObservable;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.RxReceiptService;
import fi.bralarel.lemonaid.service.RxUserService;
import fi.bralarel.lemonaid.util.LemonUtil;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Alv extends BaseEditFragment {
    public float y = 0.0f;
    public Disposable barClickSubscription = null;
    public RelativeLayout titles;
    public View blueBar;
    public View grayBar;
    public RelativeLayout barContainer;
    public Disposable paintSubscription = null;

    public Alv() {
    }

    @Override
    public String getDefaultTitle() {
        return getString(R.string.fragmentEditAlvTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_alv, container, false);
        this.titles = rootView.findViewById(R.id.titles);
        this.blueBar = rootView.findViewById(R.id.blueBar);
        this.grayBar = rootView.findViewById(R.id.grayBar);
        this.barContainer = rootView.findViewById(R.id.barContainer);
        this.barContainer.setOnTouchListener(new VatFragmentBarTouchListener(this));
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A click snaps the touched height to the nearest step.
        this.barClickSubscription = new ViewClickObservable(this.barContainer)
                .map(click -> "")
                .withLatestFrom(RxReceiptService.get().receiptSubject, RxUserService.get().userSubject, new VatFragmentDragBarFunction(this))
                .subscribe(VatFragmentStringSink.INSTANCE, VatFragmentErrorLogger.INSTANCE);
        // The bars are painted once the layout is measured.
        this.titles.post(new VatFragmentStartPainting(this));
    }

    @Override
    public void onStop() {
        super.onStop();
        dispose(this.paintSubscription);
        // barClickSubscription is created anew in each onStart, so it must be disposed here, or
        // subscriptions pile up across restarts.
        dispose(this.barClickSubscription);
    }

    /**
     * Pixel share of whole: whole 400 with parts 25 gives round(0.25 * 400) = 100.
     */
    public final int givePercentageHeight(int whole, int parts) {
        return Math.round((parts / 100.0f) * whole);
    }

    /**
     * Turns a y measured from the top into a distance from the bottom: height 400 and y 100 give
     * 300.
     */
    private float giveNewBarY(float y, int height) {
        return ((float) height) - y;
    }

    private void giveNewAlvMargin(int amount) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.grayBar.getLayoutParams();
        layoutParams.setMargins(0, amount, 0, 0);
        // The params must be set back on the view for the new top margin to take effect.
        this.grayBar.setLayoutParams(layoutParams);
    }

    /**
     * Parses user.portaat into integers; a blank value, a parse failure (reported to Crashlytics)
     * or an empty result falls back to 0, 50, 100.
     */
    public final List<Integer> getPortaat(FirebaseUser user) {
        ArrayList<Integer> portaat = null;
        if (!LemonUtil.isBlank(user.portaat)) {
            try {
                ArrayList<String> portaatStrings = new ArrayList<>();
                FirebaseUser.parsePartsToList(portaatStrings, user.portaat);
                portaat = new ArrayList<>();
                Iterator<String> it = portaatStrings.iterator();
                while (it.hasNext()) {
                    portaat.add(Integer.parseInt(it.next()));
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                portaat = null;
            }
        }
        if (portaat == null || portaat.isEmpty()) {
            portaat = new ArrayList<>();
            portaat.add(0);
            portaat.add(50);
            portaat.add(100);
        }
        return portaat;
    }

    /**
     * Returns the entry closest to change: for 30 with 0, 50, 100 the diffs are 30, 20 and 70, so
     * 50 wins. Ties keep the earlier entry because the test is strict, and entries 1000 or more
     * away are never picked, so null can come back.
     */
    public final Integer getLahinPorras(Integer change, List<Integer> portaat) {
        int diff = 1000;
        Integer bestPortti = null;
        for (Integer portti : portaat) {
            int actualDiff = Math.abs(portti - change);
            if (actualDiff < diff) {
                bestPortti = portti;
                diff = actualDiff;
            }
        }
        return bestPortti;
    }

    @Override
    public String getViewId() {
        return "editalv";
    }

}
