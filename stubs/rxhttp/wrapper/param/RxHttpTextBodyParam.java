// STAND-IN for the rxhttp library (liujingxing/rxhttp), which no registry serves: the wrapper its
// annotation processor generates for the app's TextBodyParam. Only the members the app calls.
package rxhttp.wrapper.param;

import com.galsaza.utils.cloudRequest.rxhttp.TextBodyParam;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Builds a TextBodyParam request and sends it, giving the response body as text. */
public class RxHttpTextBodyParam {
    /** The app's cloud API, the base of its relative request paths. */
    static final String DOMAIN_CLOUD = "https://cloud-api-us.example/v1/rest/api/";

    private final TextBodyParam param;

    public RxHttpTextBodyParam(TextBodyParam param) {
        this.param = param;
    }

    public RxHttpTextBodyParam setBody(String body) {
        param.setBody(body);
        return this;
    }

    /** Puts the cloud domain in front of the url unless it already has a scheme and host. */
    public RxHttpTextBodyParam setDomainToCloudIfAbsent() {
        String url = param.getSimpleUrl();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            if (DOMAIN_CLOUD.endsWith("/") && url.startsWith("/")) {
                url = url.substring(1);
            } else if (!DOMAIN_CLOUD.endsWith("/") && !url.startsWith("/")) {
                url = "/" + url;
            }
            param.setUrl(DOMAIN_CLOUD + url);
        }
        return this;
    }

    /**
     * Sends the request on subscription, on the io scheduler, and emits the response body. A
     * response other than 2xx ends in an error.
     */
    public Observable<String> asString() {
        return Observable.fromCallable(() -> {
            Param<?> assembled = rxhttp.RxHttpPlugins.onParamAssembly(param);
            try (Response response = rxhttp.RxHttpPlugins.getOkHttpClient().newCall(assembled.buildRequest()).execute()) {
                ResponseBody body = response.body();
                String text = body == null ? "" : body.string();
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + response.request().url() + ": " + text);
                }
                return text;
            }
        }).subscribeOn(Schedulers.io());
    }
}
