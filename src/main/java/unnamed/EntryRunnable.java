/*
 * Pairs a map entry with a Callback as a Runnable so the pair can be handed to an executor; run
 * passes both to CallbackDispatcher.invoke. create is a factory that returns the wrapper typed as
 * Runnable.
 */
package unnamed;

import java.util.Map;

public final class EntryRunnable implements Runnable {

    public static Runnable create(Map.Entry entry, Callback callback) {
        return new EntryRunnable(entry, callback);
    }

    public final Map.Entry entry;

    public final Callback callback;

    public EntryRunnable(Map.Entry entry, Callback callback) {
        this.entry = entry;
        this.callback = callback;
    }

    @Override
    public void run() {
        CallbackDispatcher.invoke(this.entry, this.callback);
    }
}
