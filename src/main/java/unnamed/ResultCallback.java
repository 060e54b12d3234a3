/*
 * Callback that delivers an operation's result together with a Status.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public interface ResultCallback<ResultT> {

    void onResult(ResultT result, Status status);
}
