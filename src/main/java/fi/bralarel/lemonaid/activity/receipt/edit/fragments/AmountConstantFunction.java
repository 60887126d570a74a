package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.functions.Function;

/**
     * This function ignores its input and returns the captured value
     */
    final class AmountConstantFunction implements Function<String, String> {

        private final String value;

        @Override
        public String apply(@NonNull String s) {
            return value;
        }

        /**
         * RxJava rejects null results from map, so value must be non-null.
         */
        AmountConstantFunction(String value) {
            this.value = value;
        }

}
