/*
 * Draws the VAT bar from the latest receipt and user. It clamps the width of both bars, rebuilds
 * one percentage label per user VAT step in the titles container, snaps the receipt's VAT to a
 * step, writes it back, and sets the blue bar's height to match. It runs as the combiner of a
 * combineLatest over the receipt and user subjects. It always returns an empty string because all
 * of its work is side effects on the fragment's views and the receipt.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.functions.BiFunction;

import java.util.List;

final class VatFragmentBarLayout implements BiFunction<Optional<EditableReceipt>, Optional<FirebaseUser>, String> {
        private final Alv fragment;

        @Override
        public String apply(@NonNull Optional<EditableReceipt> optional, @NonNull Optional<FirebaseUser> optionalUser) {
            if (!optionalUser.isEmpty() && !optional.isEmpty()) {
                // Otetaan oikeat käyttäjän omat portaat ja ALV-luku, jos on kirjattu
                FirebaseUser user = optionalUser.get();
                EditableReceipt receipt = optional.get();
                List<Integer> labels = fragment.getPortaat(user);

                // Both sizes come from views that are already laid out; before layout, Android
                // reports them as 0.
                final int titlesHeight = fragment.titles.getHeight();
                final int barContainerWidth = fragment.barContainer.getWidth();

                // Laskee texti widgetien keskikorkeuden
                int textHeight = fragment.givePercentageHeight(titlesHeight, 8);
                int halfTextHeight = textHeight / 2;

                // Resure pikseliesitykset
                Resources r = fragment.getResources();
                // The limits depend on screen density: at density 2.0, 200 dp is 400 px and 50 dp
                // is 100 px.
                int maxPx = (Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, r.getDisplayMetrics())));
                int minPx = (Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, r.getDisplayMetrics())));

                // Laske palkin paksuus
                int width = fragment.givePercentageHeight(barContainerWidth, 26);
                // With those limits, a computed width of 520 becomes 400 and a width of 60 becomes
                // 100.
                if (width > maxPx) {
                    // Max 200 px ;-)
                    width = maxPx;
                } else if (width < minPx) {
                    // 50px
                    width = minPx;
                }
                fragment.grayBar.getLayoutParams().width = width;
                fragment.blueBar.getLayoutParams().width = width;

                // Lisää porrasotsikot
                fragment.titles.removeAllViews();
                for (Object object : labels) {
                    Integer value = (Integer) object;

                    int percentHeight = fragment.givePercentageHeight(titlesHeight, value);
                    // Tarvii siirtää tätä enemmän ylöspäin, koska pitää myöskin olla tilaa tekstille
                    int marginBottom = percentHeight - halfTextHeight;
                    // Low steps would get a negative margin, so they are pinned to the bottom
                    // edge.
                    if (marginBottom < 0) {
                        marginBottom = 0;
                    }
                    // Koko
                    int bottom = marginBottom + textHeight;
                    // A label that would reach past the top is pushed down by the overflow. For
                    // example, with marginBottom 380, textHeight 32 and titlesHeight 400, bottom
                    // is 412, so marginBottom becomes 368.
                    if (bottom > titlesHeight) {
                        marginBottom = marginBottom - Math.abs(bottom - titlesHeight);
                    }
                    // For example, with titlesHeight 400, textHeight 32 and marginBottom 80,
                    // marginTop is 288, so the label exactly fills its slot.
                    int marginTop = titlesHeight - marginBottom - textHeight;

                    TextView lbl = new TextView(fragment.barContainer.getContext());
                    lbl.setBackgroundColor(Color.TRANSPARENT);
                    lbl.setText(value + " %");
                    // Labels near the bottom align to their bottom, labels near the top align to
                    // their top, and the rest are centred vertically, which keeps the text inside
                    // the container.
                    if (percentHeight < halfTextHeight) {
                        lbl.setGravity(Gravity.BOTTOM | Gravity.END);
                    } else if (percentHeight > (titlesHeight - marginBottom - textHeight) - halfTextHeight) {
                        lbl.setGravity(Gravity.TOP | Gravity.END);
                    } else {
                        lbl.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
                    }

                    RelativeLayout.LayoutParams relative = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    relative.setMargins(0, marginTop, 0, marginBottom);
                    lbl.setLayoutParams(relative);
                    fragment.titles.addView(lbl);

                }

                // Hae aiempi arvo ja aseta käyttöliittymään
                Integer aiempiAlv = receipt.alv;
                // With no saved VAT the first step is used, so labels must hold at least one
                // entry; a saved value is snapped to the nearest step.
                if (aiempiAlv == null) {
                    aiempiAlv = labels.get(0);
                } else {
                    // Etsi lähin porras aiemmalle ALV-arvolle
                    aiempiAlv = fragment.getLahinPorras(aiempiAlv, labels);
                }
                // Writing the snapped value back keeps the receipt in line with what the bar
                // shows.
                receipt.alv = aiempiAlv;

                ViewGroup.LayoutParams params = fragment.blueBar.getLayoutParams();
                int h = fragment.givePercentageHeight(titlesHeight, aiempiAlv);
                // Heights below 20 px drop to 5 px, and heights above the container are set 2 px
                // below its height.
                if (h < 20) {
                    h = 5;
                }
                if (h > titlesHeight) {
                    h = titlesHeight - 2;
                }
                params.height = h;

            }

            return "";
        }

        VatFragmentBarLayout(Alv fragment) {
            this.fragment = fragment;
        }
}
