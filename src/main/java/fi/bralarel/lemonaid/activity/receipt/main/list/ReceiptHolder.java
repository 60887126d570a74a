/*
 * Holds the views of one receipt row so an adapter can bind them without looking them up again. It
 * also defines how clicks are reported: a ClickType names which of the three targets was hit, and
 * a ClickedAtIndexListener receives it with the row's DataSnapshot and holder.
 */
package fi.bralarel.lemonaid.activity.receipt.main.list;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;

public class ReceiptHolder extends RecyclerView.ViewHolder {
    public final ConstraintLayout rootView;

    public final TextView kuvaus;
    public final TextView pvm;
    public final TextView raha;
    public final ImageView imageView;
    public final View statusView;
    public final TextView kirjanpitajanKommentti;
    public final TextView maksunsaaja;
    public final TextView synkronoidaanTeksti;
    public final Button editButton;
    public final Button withdrawalButton;

    /**
     * One value for each of the three click targets of a row.
     */
    public enum ClickType {
        SELECT,
        EDIT,
        WITHDRAWAL
    }

    /**
     * Callback with the receipt snapshot and row that were clicked, and which target was hit.
     */
    public interface ClickedAtIndexListener {
        void clicked(DataSnapshot dataSnapshot, ReceiptHolder receiptHolder, ClickType clickType);
    }

    /**
     * The parameter order differs from the field order: editButton and withdrawalButton come
     * before kirjanpitajanKommentti, maksunsaaja and synkronoidaanTeksti. Several parameters are
     * plain TextViews, so passing them in the wrong order still compiles and only shows up as
     * wrong text on screen.
     */
    public ReceiptHolder(ConstraintLayout rootView, TextView kuvaus, TextView pvm, TextView raha, ImageView imageView, View statusView, Button editButton, Button withdrawalButton, TextView kirjanpitajanKommentti, TextView maksunsaaja, TextView synkronoidaanTeksti) {
        // The same ConstraintLayout becomes the holder's itemView and is also kept under its own
        // type in rootView.
        super(rootView);
        this.rootView = rootView;

        this.kuvaus = kuvaus;
        this.pvm = pvm;
        this.raha = raha;

        this.maksunsaaja = maksunsaaja;
        this.kirjanpitajanKommentti = kirjanpitajanKommentti;

        this.imageView = imageView;

        this.statusView = statusView;

        this.synkronoidaanTeksti = synkronoidaanTeksti;

        this.editButton = editButton;
        this.withdrawalButton = withdrawalButton;
    }
}
