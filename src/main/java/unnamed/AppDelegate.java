package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.appcompat.widget.Toolbar;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * Base for delegates created for an {@link Activity} or a {@link Dialog}. Active delegates are
 * tracked through weak references.
 */
public abstract class AppDelegate {

  /**
   * Weak references let delegates be collected; cleared entries are dropped on the next add or
   * remove.
   */
  public static final CompactSet<WeakReference<AppDelegate>> activeDelegates =
      new CompactSet<>();
  /**
   * Guards activeDelegates; add, remove and cleanUp all change it only while holding this lock.
   */
  public static final Object lock = new Object();

  public abstract ActionBar getSupportActionBar();

  public abstract void setSupportActionBar(Toolbar toolbar);

  public abstract MenuInflater getMenuInflater();

  public abstract void onCreate(Bundle savedInstanceState);

  public abstract void onPostCreate(Bundle savedInstanceState);

  public abstract void onConfigurationChanged(Configuration newConfi);

  public abstract void onStart();

  public abstract void onStop();

  public abstract void onPostResume();

  public abstract <T extends View> T findViewById(int id);

  public abstract void setContentView(View v);

  public abstract void setContentView(View v, ViewGroup.LayoutParams lp);

  public abstract void addContentView(View v, ViewGroup.LayoutParams lp);

  public abstract void setTitle(CharSequence title);

  public abstract void onDestroy();

  public abstract void invalidateOptionsMenu();

  public abstract void setLocalNightMode(int mode);

  /**
   * @return the current default night mode
   */
  public static int getDefaultNightMode() {
    return sDefaultNightMode;
  }

  /**
   * @return the current local night mode
   */
  public int getLocalNightMode() {
    // Always -100 here, the same value sDefaultNightMode starts with.
    return -100;
  }

  /**
   * Shared by all delegates; getDefaultNightMode returns it.
   */
  public static int sDefaultNightMode = -100;

  /**
   * Because cleanUp runs first, a delegate added twice is held only once.
   */
  public static void add(AppDelegate delegate) {
    //Drop stale entries and any previous entry for this delegate before adding it

    synchronized (lock) {
      cleanUp(delegate);
      activeDelegates.add(new WeakReference<>(delegate));
    }
  }

  public static void remove(AppDelegate delegate) {
    //Removes of an instance of the delegate.
    synchronized (lock) {
      cleanUp(delegate);
    }
  }

  /**
   * Matches by identity. Java locks are reentrant, so add and remove can call this while already
   * holding lock.
   */
  public static void cleanUp(AppDelegate delegate) {
    //Removes any null elements from the list, and that what argument passed.
    synchronized (lock) {
      Iterator<WeakReference<AppDelegate>> i = activeDelegates.iterator();
      while (i.hasNext()) {
        AppDelegate d = i.next().get();
        if (d == delegate || d == null) {
          i.remove();
        }
      }
    }
  }

  public abstract void onSaveInstanceState(Bundle outState);

  public abstract void onResume();

  public abstract boolean requestWindowFeature(int featureId);

  public void setTheme(int themeResId) {}

  public void attachBaseContext(Context context) {}

  /**
   * Create a new delegate for the given {@link Activity} and using the {@link DelegateCallback} as
   * an optional callback.
   */
  public static AppDelegate create(Activity activity, DelegateCallback callback) {
    return new AppCompatDelegateImpl(activity, callback);
  }

  /**
   * Create a new delegate for the given {@link Dialog} and using the {@link DelegateCallback} as
   * an optional callback.
   */
  public static AppDelegate create(Dialog dialog, DelegateCallback callback) {
    return new AppCompatDelegateImpl(dialog, callback);
  }

}
