/*
 * Stateless zzdnx function that wraps a non-empty ArrayList in NonEmptyList and maps an empty list
 * to null. Any other input type fails the cast.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdnx;

import java.util.ArrayList;

public final class NonEmptyListMapper implements zzdnx {
   public static final zzdnx INSTANCE = new NonEmptyListMapper();

   @Override
   public final Object apply(Object input) {
      ArrayList list = (ArrayList)input;
      return list.isEmpty() ? null : new NonEmptyList(list);
   }
}
