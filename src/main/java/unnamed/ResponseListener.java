/*
 * Callback taking a Request paired with a Response3.
 */
package unnamed;

public interface ResponseListener {

  void onResponse(Request request, Response3 response);
}
