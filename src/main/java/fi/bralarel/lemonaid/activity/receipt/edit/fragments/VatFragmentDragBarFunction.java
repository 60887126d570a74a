/*
 * Turns the last recorded touch into a VAT step. The touch y, measured from the top, becomes a
 * percentage of the bar container's height counted from the bottom, and that percentage is snapped
 * to the user's nearest step. The step is drawn as the blue bar's height and stored in the
 * receipt. It returns an empty string only to satisfy the stream's result type.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.widget.RelativeLayout;

import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.functions.Function3;

import java.util.List;

final class VatFragmentDragBarFunction implements Function3<String, Optional<EditableReceipt>, Optional<FirebaseUser>, String> {
        private final Alv fragment;

        @Override
        public String apply(@NonNull String s, @NonNull Optional<EditableReceipt> optionalEditable, @NonNull Optional<FirebaseUser> optionalUser) {

            // Jos kuitti tai käyttäjä puuttuu, ei tapahdu mitään
            if (!optionalUser.isEmpty() && !optionalEditable.isEmpty()) {
                FirebaseUser user = optionalUser.get();
                EditableReceipt kuitti = optionalEditable.get();
                List<Integer> portaat = fragment.getPortaat(user);
                int lahinPorras;
                    // For example, y 150 in a 600 px container gives (1 - 0.25) × 100 = 75 before
                    // snapping to a step.
                    lahinPorras = fragment.getLahinPorras(Math.round((1.0f - (fragment.y / fragment.barContainer.getHeight())) * 100.0f), portaat);


                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragment.blueBar.getLayoutParams();
                int h = fragment.givePercentageHeight(fragment.barContainer.getHeight(), lahinPorras);
                // The bar height is kept between 20 px and the container height, so the bar stays
                // visible and inside its container.
                if (h < 20) {
                    h = 20;
                }
                if (h > fragment.barContainer.getHeight()) {
                    h = fragment.barContainer.getHeight();
                }
                params.height = h;

                // Aseta uusi arvo receiptiin
                kuitti.alv = lahinPorras;
                // A layout pass is requested so the changed height is drawn.
                fragment.blueBar.requestLayout();
            }

            return "";
        }

    VatFragmentDragBarFunction(Alv fragment) {
        this.fragment = fragment;
    }
}
