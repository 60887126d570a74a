/*
 * Shared behaviour for the receipt edit pages: when the activity is created it reads the showSave
 * flag, from saved state first and fragment arguments second, and wires the back and save buttons.
 * On each start it asks the host EditActivity for an error about the current editable receipt,
 * shows it as an overlay, and sets the page title. The error and progress overlays are added as
 * full-size children of the fragment's root ViewGroup and kept in fields so they can be removed
 * later. onStop clears both overlays, and subclasses supply the title and view id.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.ionicons_typeface_library.Ionicons;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.activity.receipt.edit.EditActivity;
import fi.bralarel.lemonaid.activity.receipt.main.MainActivity;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.RxReceiptService;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseEditFragment extends Fragment {
    /**
     * Whether the save button is shown; onSaveInstanceState persists it only when it is true.
     */
    public boolean showSave = false;
    public final AtomicBoolean saving = new AtomicBoolean();
    /**
     * The dimming view added by showProgress; it is non-null only while that overlay is attached.
     */
    public View progressLayer = null;
    public ProgressDialog progressDialog = null;
    /**
     * The error text view; tvc and layer are set and cleared together, and a null tvc means no
     * error overlay is showing.
     */
    public TextView tvc = null;
    public View layer = null;

    public BaseEditFragment() {
    }

    /**
     * Does nothing for null or already disposed handles, so subclasses can pass subscription
     * fields that were never assigned.
     */
    public void dispose(Disposable d) {
        if (d != null && !d.isDisposed()) {
            d.dispose();
        }
    }

    public final void goToMainListView(EditableReceipt er) {
        Intent i = new Intent(getActivity(), MainActivity.class);
        // CLEAR_TOP brings forward a MainActivity already in the back stack and finishes the
        // activities above it, rather than stacking a new copy.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Extras are attached only when a receipt is given; with null, MainActivity opens without
        // them.
        if (er != null) {
            i.putExtra("luk", er.getPathComponents().getFullReceiptPath());
            i.putExtra("spm", er.p);
        }
        startActivity(i);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved state wins over arguments, so a fragment recreated after a configuration change
        // keeps the flag it had rather than its original argument.
        if(savedInstanceState != null) {
            showSave = savedInstanceState.getBoolean("showSave", false);
        } else if(getArguments() != null) {
            showSave = getArguments().getBoolean("showSave", false);
        }
        // The view exists by this callback, so prepareTitleBar can find the buttons.
        this.prepareTitleBar(this.showSave);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Only true is written; a missing key reads back as false through the default in
        // onActivityCreated.
        if(this.showSave) {
            outState.putBoolean("showSave", true);
        }
    }

    @Override
    public void onStart() {
        // The cast throws if this fragment is hosted by any activity other than EditActivity.
        EditActivity ea = (EditActivity) getActivity();
        Optional<EditableReceipt> er = RxReceiptService.get().getCurrentEditableReceipt();
        // The error check runs only when a receipt is being edited; otherwise no overlay is shown.
        if(ea != null && er.isNotEmpty()) {
            String msg = ea.getErrorMessage(this, er.get());
            if (msg != null) {
                showErrorMessage(msg);
            }
        }

        View mView = getView();
        if (mView != null) {
            TextView tv = mView.findViewById(R.id.fragmentEditTitle);
            if (tv != null) {
                tv.setText(getDefaultTitle());
                // A tap on the title opens the page's help.
                tv.setOnClickListener(new EditTranslationClickListener(this));
            }
        }

        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Overlays are removed on stop so that the next onStart works out the error again from the
        // current receipt.
        removeErrorMessage();
        showProgress(false);
    }


    /**
     * Does nothing when the view is not created; when showSave is false the save button is hidden
     * instead of styled.
     */
    public void prepareTitleBar(boolean showSave) {
        View mView = getView();
        if (mView != null) {
            IconicsButton bb = mView.findViewById(R.id.backButton);
            assert bb != null;
            bb.setOnClickListener((a) -> {
                startActivity(new Intent(this.getContext(), MainActivity.class));
            });

            FloatingActionButton fb = mView.findViewById(R.id.checkbutton);
            if (fb != null && showSave) {
                IconicsDrawable icon = new IconicsDrawable(this.getContext());
                icon.icon(Ionicons.Icon.ion_android_done_all);
                icon.color(Color.WHITE);
                icon.sizeDp(24);

                fb.setBackgroundColor(Color.GREEN);
                fb.setImageDrawable(icon);
                fb.setOnClickListener(new BaseEditFragmentSaveClickListener(this));
            } else if (fb != null) {
                fb.hide();
            }
        }
    }

    /**
     * Removes the dimming layer before the text and resets both fields, so a later
     * showErrorMessage builds a fresh overlay.
     */
    public void removeErrorMessage() {
        View mView = getView();
        if (this.tvc != null && mView != null && mView instanceof ViewGroup) {
            ViewGroup ll = (ViewGroup) mView;
            ll.removeView(this.layer);
            ll.removeView(this.tvc);
            this.tvc = null;
            this.layer = null;
        }
    }

    public void showErrorMessage(String error) {
        View mView = getView();
        if (mView != null && mView instanceof ViewGroup) {
            // The overlay is built only once; repeated calls only replace the text of the existing
            // view.
            if (this.tvc == null) {
                this.tvc = new TextView(getContext());
                this.tvc.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                this.tvc.setBackgroundColor(Color.TRANSPARENT);
                this.tvc.setTextColor(Color.WHITE);
                this.tvc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f);
                this.tvc.setGravity(Gravity.CENTER);

                this.layer = new View(getContext());
                this.layer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                this.layer.setBackgroundColor(Color.GRAY);
                this.layer.setAlpha(0.85f);
                // The layer consumes touches, so the page underneath cannot be used while the
                // error shows.
                this.layer.setOnTouchListener(ErrorLayerConsumeTouchListener.INSTANCE);

                ViewGroup ll = (ViewGroup) mView;
                // The layer is added before the text so the text draws on top of the grey dimming.
                ll.addView(this.layer);
                ll.addView(this.tvc);
            }
            this.tvc.setText(error);
        }
    }

    /**
     * Always tears down any previous dialog and layer first, so calling it with true twice leaves
     * one overlay, and false just removes it.
     */
    public final void showProgress(boolean visible) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        View mView = getView();
        if (mView != null && mView instanceof ViewGroup) {
            ViewGroup ll = (ViewGroup) mView;
            if (this.progressLayer != null) {
                ll.removeView(this.progressLayer);
                this.progressLayer = null;
            }

            if (visible) {
                this.progressLayer = new View(getContext());
                this.progressLayer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                this.progressLayer.setBackgroundColor(Color.GRAY);
                this.progressLayer.setAlpha(0.85f);
                this.progressLayer.setOnTouchListener(ProgressLayerConsumeTouchListener.INSTANCE);
                ll.addView(this.progressLayer);

                // The last two arguments make the dialog indeterminate and not cancelable, so the
                // user cannot dismiss it while saving runs.
                progressDialog = ProgressDialog.show(getContext(), "Tallennetaan", "Ole hyvä ja odota hetki, tositetta tallennetaan.", true, false);
            }
        }
    }

    public abstract String getDefaultTitle();
    public abstract String getViewId();
}
