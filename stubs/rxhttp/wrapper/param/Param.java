// STAND-IN for the rxhttp library (liujingxing/rxhttp), which no registry serves. Only the
// members the app calls.
package rxhttp.wrapper.param;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One request: url, method, headers and body. {@link #buildRequest()} turns it into the okhttp3
 * {@link Request} that is sent.
 */
public abstract class Param<P extends Param<P>> {
    private String url;
    private final Method method;
    private final Headers.Builder headers = new Headers.Builder();

    public Param(String url, Method method) {
        this.url = url;
        this.method = method;
    }

    /** The url as it was given, which may still lack its domain. */
    public String getSimpleUrl() {
        return url;
    }

    @SuppressWarnings("unchecked")
    public P setUrl(String url) {
        this.url = url;
        return (P) this;
    }

    public HttpUrl getHttpUrl() {
        return HttpUrl.get(url);
    }

    public Method getMethod() {
        return method;
    }

    @SuppressWarnings("unchecked")
    public P addHeader(String key, String value) {
        headers.add(key, value);
        return (P) this;
    }

    public Headers getHeaders() {
        return headers.build();
    }

    public abstract RequestBody getRequestBody();

    public Request buildRequest() {
        return new Request.Builder()
                .url(getHttpUrl())
                .headers(getHeaders())
                .method(method.name(), getRequestBody())
                .build();
    }
}
