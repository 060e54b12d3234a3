package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads a font from the app's assets once and keeps it; a missing asset gives the default font.
 */
public final class TypefaceLoader {
  private static final HashMap<String, Typeface> cache = new HashMap<>();

  private TypefaceLoader() {
  }

  public static synchronized Typeface load(Context context, String assetPath) {
    Typeface typeface = cache.get(assetPath);
    if (typeface == null) {
      try {
        typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
      } catch (RuntimeException e) {
        Logger.warn("TypefaceLoader", assetPath, e);
        typeface = Typeface.DEFAULT;
      }
      cache.put(assetPath, typeface);
    }
    return typeface;
  }
}
