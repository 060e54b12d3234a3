/*
 * Rebuilds a Firebase zze from a SafeParcel-encoded Parcel as its Parcelable.Creator.
 * createFromParcel reads field headers up to the object's end position and then builds zze from
 * two strings and a flag. newArray allocates typed zze arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.auth.internal.zze;

public final class AuthInfoCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      boolean flag = false;
      int end = SafeParcelReader.validateObjectHeader(parcel);
      String second = null;
      String first = null;

      // Fields may come in any order or be missing. A missing string stays null and a missing flag
      // stays false, and unknown ids are skipped so that extra fields still parse.
      while (parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         switch(SafeParcelReader.getFieldId(header)) {
         case 1:
            first = SafeParcelReader.createString(parcel, header);
            break;
         case 2:
            second = SafeParcelReader.createString(parcel, header);
            break;
         case 3:
            flag = SafeParcelReader.readBoolean(parcel, header);
            break;
         default:
            SafeParcelReader.skipUnknownField(parcel, header);
         }
      }

      SafeParcelReader.ensureAtEnd(parcel, end);
      return new zze(first, second, flag);
   }

   @Override
   public final Object[] newArray(int size) {
      return new zze[size];
   }
}
