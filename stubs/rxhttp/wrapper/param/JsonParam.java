// STAND-IN for the rxhttp library (liujingxing/rxhttp), which no registry serves. Only the
// members the app calls.
package rxhttp.wrapper.param;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A request whose body is a JSON object of its parameters. The app adds none, so the object is
 * empty; subclasses replace the body.
 */
public class JsonParam extends Param<JsonParam> {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public JsonParam(String url, Method method) {
        super(url, method);
    }

    @Override
    public RequestBody getRequestBody() {
        return RequestBody.create("{}", JSON);
    }
}
