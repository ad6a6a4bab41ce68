package app.net.http;

import java.util.HashMap;
import java.util.Map;

/**
 * We need a URL and a Map as the parameter to send a http request.
 */
public class RequestParams {

    public String url;
    /**
     * Values become text by string concatenation, so a null value is sent as "null".
     */
    public Map<String, Object> params = new HashMap<>();
    // Response body is converted to this type by Gson unless it is String.
    public Class responseType = String.class;
}
