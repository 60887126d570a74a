/*
 * Discards each string it receives; its INSTANCE is the success callback for the VAT bar layout
 * stream, whose results are only side effects.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import io.reactivex.rxjava3.functions.Consumer;

final class VatFragmentNoOpStringConsumer implements Consumer<String> {

        static final VatFragmentNoOpStringConsumer INSTANCE = new VatFragmentNoOpStringConsumer();

        @Override
        public void accept(String s) {
        }
}
