// STAND-IN for the rxhttp library (liujingxing/rxhttp), which no registry serves: the RxHttp
// class its annotation processor generates for this app. Only the members the app calls.
package rxhttp.wrapper.param;

import com.galsaza.utils.cloudRequest.rxhttp.TextBodyParam;

/** Entry points: one static method per request kind, each wrapping a new Param. */
public class RxHttp {

    /** A POST whose body is plain text, sent through the app's TextBodyParam. */
    public static RxHttpTextBodyParam postTextBody(String url) {
        return new RxHttpTextBodyParam(new TextBodyParam(url));
    }
}
