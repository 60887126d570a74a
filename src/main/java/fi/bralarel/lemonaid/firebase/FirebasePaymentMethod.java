/*
 * Holds one payment method as public fields and carries it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same six fields in the same
 * order, and CREATOR rebuilds instances from a parcel. equals and hashCode cover every field.
 */
package fi.bralarel.lemonaid.firebase;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One of the user's payment methods; two methods are equal when all their values are.
 */
public class FirebasePaymentMethod implements Parcelable {

    /**
     * May be null; writeValue and readValue carry a null Long as well as a number.
     */
    public Long identifier;
    public String tag;
    /** JPEG icon as base64 */
    public String base64Image;
    /** label */
    public String nameList;
    public boolean isDefault;
    public Long order;

    public FirebasePaymentMethod() {
    }

    protected FirebasePaymentMethod(Parcel in) {
        // The reads must follow writeToParcel's order exactly; a field added to only one side, or
        // out of position, makes later fields read the wrong data.
        identifier = (Long) in.readValue(Long.class.getClassLoader());
        tag = in.readString();
        base64Image = in.readString();
        nameList = in.readString();
        // The boolean travels as an int, 1 for true and 0 for false.
        isDefault = in.readInt() != 0;
        order = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(identifier);
        dest.writeString(tag);
        dest.writeString(base64Image);
        dest.writeString(nameList);
        dest.writeInt(isDefault ? 1 : 0);
        dest.writeValue(order);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FirebasePaymentMethod> CREATOR = new Creator<FirebasePaymentMethod>() {
        @Override
        public FirebasePaymentMethod createFromParcel(Parcel in) {
            return new FirebasePaymentMethod(in);
        }

        @Override
        public FirebasePaymentMethod[] newArray(int size) {
            return new FirebasePaymentMethod[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing classes rather than using instanceof keeps a subclass instance from ever
        // equalling a base instance.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FirebasePaymentMethod that = (FirebasePaymentMethod) o;
        return isDefault == that.isDefault && Objects.equals(identifier, that.identifier) && Objects.equals(tag, that.tag)
                && Objects.equals(base64Image, that.base64Image) && Objects.equals(nameList, that.nameList)
                && Objects.equals(order, that.order);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal methods get equal hash codes.
        return Objects.hash(identifier, tag, base64Image, nameList, isDefault, order);
    }
}
