/*
 * Holds an HTTP response's status code, message, payload, typed body and connection, all public
 * and left unset by the constructor.
 */
package unnamed;

import java.net.HttpURLConnection;

public class ApiResponse<T> {

	public int code;
	public String message;
	public Object payload;
	public T body;
	public HttpURLConnection connection;

	public ApiResponse(RequestContext config) {
	}

	public void checkSuccess() {
		if (!isSuccessful()) {
			throw new NetworkException("Request failed: " + code + " " + message, this);
		}
	}


	public void setBody(Object body) {
		this.body = (T)body;
	}


	public T getBody() {
		return body;
	}

	public int getCode() {
		return code;
	}

	public boolean isSuccessful() {
		// Any 2xx code counts as success: 204 / 100 is 2, while 302 gives 3 and an unset code of 0
		// gives 0.
		return code / 100 == 2;
	}


}
