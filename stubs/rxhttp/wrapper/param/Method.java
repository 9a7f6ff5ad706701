// STAND-IN for the rxhttp library (liujingxing/rxhttp), which no registry serves. Only the
// members the app calls.
package rxhttp.wrapper.param;

/** The HTTP method a {@link Param} is sent with. */
public enum Method {
    POST
}
