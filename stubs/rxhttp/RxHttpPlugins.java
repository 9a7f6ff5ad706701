// STAND-IN for the rxhttp library (liujingxing/rxhttp), which no registry serves: its global
// setup. Only the members the app calls.
package rxhttp;

import okhttp3.OkHttpClient;
import rxhttp.wrapper.callback.Function;
import rxhttp.wrapper.param.Param;

/**
 * The client every request is sent with ({@link #init}) and the hook each request passes before
 * it is sent ({@link #setOnParamAssembly}, e.g. to add common headers).
 */
public class RxHttpPlugins {
    private static final RxHttpPlugins plugins = new RxHttpPlugins();
    private static OkHttpClient okHttpClient;
    private static Function<? super Param<?>, ? extends Param<?>> onParamAssembly;

    public static RxHttpPlugins init(OkHttpClient client) {
        okHttpClient = client;
        return plugins;
    }

    public RxHttpPlugins setOnParamAssembly(Function<? super Param<?>, ? extends Param<?>> hook) {
        onParamAssembly = hook;
        return this;
    }

    /** The client set by init; a default one when the app set none. */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    public static Param<?> onParamAssembly(Param<?> param) throws Exception {
        Function<? super Param<?>, ? extends Param<?>> hook = onParamAssembly;
        return hook == null ? param : hook.apply(param);
    }
}
