/*
 * Process-wide singleton that tracks SessionProxy objects in two lists, registered and resumed.
 * ResumeMonitor is started when the resumed list goes from empty to non-empty in addResumed and
 * stopped when unregister empties it. The getters return read-only views backed by the live lists,
 * so they reflect later changes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class Registry {

    public static Registry INSTANCE = new Registry();

    public static Registry getInstance() { return INSTANCE; }

    public final ArrayList<SessionProxy> registered = new ArrayList<>();

    public void register(SessionProxy proxy) { this.registered.add(proxy); }

    public Collection<SessionProxy> getRegistered() { return Collections.unmodifiableCollection(this.registered); }

    public final ArrayList<SessionProxy> resumed = new ArrayList<>();

    /**
     * Duplicates are kept. Because ArrayList.remove drops only the first occurrence, a proxy
     * resumed twice needs two unregister calls before the list empties.
     */
    public void addResumed(SessionProxy proxy) {
        // Emptiness is captured before the add, so the monitor starts only on the empty to
        // non-empty transition and not on every add.
        boolean wasEmpty = hasResumed() == false;


        this.resumed.add(proxy);

        if (wasEmpty) {
            ResumeMonitor.getInstance().start();
        }
    }

    public Collection<SessionProxy> getResumed() { return Collections.unmodifiableCollection(this.resumed); }

    /**
     * The monitor is stopped only when the resumed list had entries before and has none after.
     * Unregistering a proxy that was never resumed, or removing from an already empty list, leaves
     * the monitor alone.
     */
    public void unregister(SessionProxy proxy) {
        boolean wasEmpty = hasResumed() == false;


        this.registered.remove(proxy);
        this.resumed.remove(proxy);

        if ((!wasEmpty) && (hasResumed() == false)) {
            ResumeMonitor.getInstance().stop();
        }
    }

    public boolean hasResumed() { return this.resumed.size() > 0; }
}
