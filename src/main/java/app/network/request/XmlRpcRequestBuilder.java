/*
 * Callers fill url, headers, action and params and then call build, which wraps each param in a
 * param element and lets writeValue write it, recursing into structs and arrays. action must not
 * be null, since escape dereferences it; null params give an empty params element.
 */
package app.network.request;

import android.util.Base64;

import com.zhy.http.okhttp.request.PostJsonRequest;
import com.zhy.http.okhttp.request.RequestCall;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

/**
 * Builds the POST of one XML-RPC call to a forum's mobiquo endpoint: the action is the methodName
 * and each of the params is written by its type (String, Integer/Long, Boolean, Double, byte[] as
 * base64, Date, Map as struct, Object[]/List as array).
 */
public class XmlRpcRequestBuilder {

    private static final MediaType XML = MediaType.get("text/xml; charset=utf-8");

    public String url;
    public Map<String, String> headers;
    public String action;
    public Object[] params;

    public RequestCall build() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?><methodCall><methodName>")
                .append(escape(action)).append("</methodName><params>");
        if (params != null) {
            for (Object param : params) {
                sb.append("<param>");
                writeValue(sb, param);
                sb.append("</param>");
            }
        }
        sb.append("</params></methodCall>");
        // The XML goes as the body of a plain POST, as a JSON text would.
        return new PostJsonRequest(url, null, null, headers, sb.toString(), XML).build();
    }

    /**
     * The instanceof order picks the XML-RPC type; anything unmatched, such as a Character, falls
     * through to a string of its toString.
     */
    static void writeValue(StringBuilder sb, Object value) {
        sb.append("<value>");
        if (value == null) {
            // A null value becomes the nil extension element.
            sb.append("<nil/>");
        } else if (value instanceof Integer || value instanceof Long || value instanceof Short) {
            sb.append("<int>").append(value).append("</int>");
        } else if (value instanceof Boolean) {
            sb.append("<boolean>").append((Boolean) value ? "1" : "0").append("</boolean>");
        } else if (value instanceof Double || value instanceof Float) {
            sb.append("<double>").append(value).append("</double>");
        } else if (value instanceof byte[]) {
            sb.append("<base64>").append(Base64.encodeToString((byte[]) value, Base64.NO_WRAP)).append("</base64>");
        } else if (value instanceof Date) {
            // A new formatter per call, since SimpleDateFormat is not thread-safe; it uses the
            // default time zone and writes no offset.
            sb.append("<dateTime.iso8601>").append(new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss").format((Date) value))
                    .append("</dateTime.iso8601>");
        } else if (value instanceof Map) {
            sb.append("<struct>");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys go through String.valueOf, so a null key is written as the name null.
                sb.append("<member><name>").append(escape(String.valueOf(entry.getKey()))).append("</name>");
                writeValue(sb, entry.getValue());
                sb.append("</member>");
            }
            sb.append("</struct>");
        } else if (value instanceof Object[] || value instanceof List) {
            sb.append("<array><data>");
            // A List is copied to an array so both kinds share one loop.
            for (Object item : value instanceof List ? ((List<?>) value).toArray() : (Object[]) value) {
                writeValue(sb, item);
            }
            sb.append("</data></array>");
        } else {
            sb.append("<string>").append(escape(value.toString())).append("</string>");
        }
        sb.append("</value>");
    }

    private static String escape(String s) {
        // Ampersands are replaced first: a<b&c gives a&lt;b&amp;c, whereas replacing them last
        // would turn &lt; into &amp;lt;. Quotes are left alone, which text content allows.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
