/*
 * Extends a request type whose constructor receives the method, url and error listener. The
 * overrides supply the form, decode the reply and hand the decoded object on.
 */
package mobileapp0684.truyenma.v1.utility;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

import org.json.JSONObject;

import unnamed.fo;
import unnamed.fq;

/**
 * Sends params as a form and hands the reply, parsed as a JSONObject, to the listener. A reply
 * that is no JSON object goes to the error listener.
 */
public class ApiRequest extends fo<JSONObject> {

    private final Map<String, String> params;
    private final fq.b<JSONObject> listener;

    public ApiRequest(int method, String url, Map<String, String> params,
                      fq.b<JSONObject> listener, fq.a errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset named in Content-Type, for example charset=utf-8; Volley
            // falls back to ISO-8859-1 when none is named.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The cache entry is built from the reply's own cache headers.
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.a(response);
    }
}
