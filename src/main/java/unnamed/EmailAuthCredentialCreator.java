/*
 * Rebuilds an EmailAuthCredential from a SafeParcel-formatted Parcel. It reads the object header
 * to learn where the object ends, then reads field headers one by one up to that end, storing ids
 * 1 to 5 and skipping any other id. It then checks that reading stopped exactly at the end before
 * building the credential. newArray supplies the typed array Parcelable requires.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.auth.EmailAuthCredential;

/**
 * 邮箱/密码认证凭证类创建器
 */
public final class EmailAuthCredentialCreator implements Parcelable.Creator<EmailAuthCredential> {

    @Override
    public EmailAuthCredential createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);

        // A field missing from the parcel keeps these defaults, null for the strings and false for
        // the flag.
        String email = null;
        String password = null;
        String privacyPolicyVersion = null;
        String transportVersion = null;
        boolean flag = false;

        // Each readHeader call advances the parcel position, and each read or skip consumes that
        // field's payload, so the loop moves forward until it reaches end.
        while (parcel.dataPosition() < end) {

            int id = SafeParcelReader.readHeader(parcel);

            switch (SafeParcelReader.getFieldId(id)) {

                case 1:
                    email = SafeParcelReader.createString(parcel, id);
                    break;
                case 2:
                    password = SafeParcelReader.createString(parcel, id);
                    break;
                case 3:
                    privacyPolicyVersion = SafeParcelReader.createString(parcel, id);
                    break;
                case 4:
                    transportVersion = SafeParcelReader.createString(parcel, id);
                    break;
                case 5:
                    flag = SafeParcelReader.readBoolean(parcel, id);
                    break;
                // Skipping ids it does not know lets parcels that carry extra fields still decode.
                default:
                    SafeParcelReader.skipUnknownField(parcel, id);
                    break;
            }
        }

        // Confirms the read position landed exactly on end, so a size mismatch is reported instead
        // of silently accepted.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new EmailAuthCredential(email, password, privacyPolicyVersion, transportVersion, flag);
    }

    @Override
    public EmailAuthCredential[] newArray(int size) {
        return new EmailAuthCredential[size];
    }
}
