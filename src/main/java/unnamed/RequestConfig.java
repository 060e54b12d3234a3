/*
 * A plain holder for a request body, URL, options and tag, exposed as public fields and through
 * getters, with no validation and null until assigned.
 */
package unnamed;

public class RequestConfig {
    public RequestBody request;
    public String url;
    public RequestOptions options;
    public String tag;

    public RequestBody getRequest() {
        return request;
    }

    public String getUrl() {
        return url;
    }

    public RequestOptions getOptions() {
        return options;
    }

    public String getTag() {
        return tag;
    }
}
