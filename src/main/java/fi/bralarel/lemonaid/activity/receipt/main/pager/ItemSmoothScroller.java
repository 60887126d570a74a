/*
 * Smooth scroller that always snaps vertically to start, so the scrolled-to item ends aligned with
 * the top of the list.
 */
package fi.bralarel.lemonaid.activity.receipt.main.pager;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class ItemSmoothScroller extends LinearSmoothScroller {
    @Override
    public int getVerticalSnapPreference() {
        return LinearSmoothScroller.SNAP_TO_START;
    }
public ItemSmoothScroller(ListViewHolder holder, Context context){
    super(context);

}
}
