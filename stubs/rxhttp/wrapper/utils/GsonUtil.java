// STAND-IN for the rxhttp library (liujingxing/rxhttp), which no registry serves. Only the
// members the app calls.
package rxhttp.wrapper.utils;

import java.lang.reflect.Type;

import com.google.gson.Gson;

/** JSON to and from objects through one shared Gson. */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
