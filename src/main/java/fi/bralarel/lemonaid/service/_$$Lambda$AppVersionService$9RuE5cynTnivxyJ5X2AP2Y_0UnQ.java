package fi.bralarel.lemonaid.service;

import com.google.firebase.database.DataSnapshot;

import io.reactivex.rxjava3.functions.Function;

public final class _$$Lambda$AppVersionService$9RuE5cynTnivxyJ5X2AP2Y_0UnQ implements Function {
    public static final _$$Lambda$AppVersionService$9RuE5cynTnivxyJ5X2AP2Y_0UnQ INSTANCE = new _$$Lambda$AppVersionService$9RuE5cynTnivxyJ5X2AP2Y_0UnQ();

    @Override
    public final Object apply ( Object value ) {
        // A missing node yields null, and that case maps to false rather than unboxing null into
        // the comparison.
        Long version = ((DataSnapshot) value).getValue(Long.class);
        // true when the stored version is newer than this build
        return version != null && version > 86L;
    }
}
