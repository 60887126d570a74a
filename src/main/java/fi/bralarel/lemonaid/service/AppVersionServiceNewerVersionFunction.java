/*
 * Maps a database snapshot to true only when it holds a version number greater than this build's
 * version code.
 */
package fi.bralarel.lemonaid.service;

import com.google.firebase.database.DataSnapshot;

import fi.bralarel.lemonaid.BuildConfig;

import io.reactivex.rxjava3.functions.Function;

public final class AppVersionServiceNewerVersionFunction implements Function {
    public static final AppVersionServiceNewerVersionFunction INSTANCE = new AppVersionServiceNewerVersionFunction();

    @Override
    public final Object apply ( Object value ) {
        // An absent value reads as null and yields false. For example, a stored 42 against build
        // 41 gives true.
        Long version = ((DataSnapshot) value).getValue(Long.class);
        // true when the stored version is newer than this build
        return version != null && version > BuildConfig.VERSION_CODE;
    }
}
