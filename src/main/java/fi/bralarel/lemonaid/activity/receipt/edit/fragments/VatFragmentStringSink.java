/*
 * Ignores every string it receives, so its shared INSTANCE can serve as a do-nothing success
 * callback.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import io.reactivex.rxjava3.functions.Consumer;

final class VatFragmentStringSink implements Consumer<String> {

        static final VatFragmentStringSink INSTANCE = new VatFragmentStringSink();

        @Override
        public void accept(String s) {}
    }
