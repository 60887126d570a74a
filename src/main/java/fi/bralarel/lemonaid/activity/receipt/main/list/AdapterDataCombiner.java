package fi.bralarel.lemonaid.activity.receipt.main.list;

/**
 * Holds only the adapter reference and has no behaviour of its own.
 */
public final class AdapterDataCombiner {
    public final RxDataSnaspshotRecyclerAdapter recyclerAdapter;

    public AdapterDataCombiner(RxDataSnaspshotRecyclerAdapter recyclerAdapter) {
        this.recyclerAdapter = recyclerAdapter;
    }
}
