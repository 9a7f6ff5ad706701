// STAND-IN for the rxhttp library (liujingxing/rxhttp), which no registry serves.
package rxhttp.wrapper.callback;

/** A function from T to R. */
public interface Function<T, R> {
    R apply(T t) throws Exception;
}
