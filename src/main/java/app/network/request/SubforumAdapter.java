/*
 * The SAX callbacks rebuild XML-RPC values on a stack. Structs and arrays are pushed when they
 * open and popped into their parent when they close, member names wait on a second stack until
 * their value arrives, and character data collects in one buffer that is cleared at each tag. A
 * value with no enclosing container becomes the top result, which endDocument inspects once
 * parsing ends to fill the public fields.
 */
package app.network.request;

import android.util.Base64;

import app.forum.cache.AppUtils;

import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a get_forum XML-RPC response as it streams in: the array of forum structs is built from
 * the SAX events and each top forum is then turned into Subforum rows (children first) by
 * AppUtils.parseSubforum. A fault or a struct with result false gives no rows but the error text,
 * reason and URL.
 */
public class SubforumAdapter extends DefaultHandler {

    public final ForumStatus forumStatus;
    /**
     * Filled only in endDocument; it stays empty for a fault or a single-struct response.
     */
    public final ArrayList<Subforum> results = new ArrayList<>();
    public String errorMessage = "";
    /**
     * Stays -1 unless the struct holds an Integer result_reason.
     */
    public int resultReason = -1;
    public String resultUrl = "";

    /**
     * Open structs (HashMap) and arrays (ArrayList), with the innermost one on top.
     */
    private final Deque<Object> containers = new ArrayDeque<>();
    private final Deque<String> names = new ArrayDeque<>();
    private final StringBuilder text = new StringBuilder();
    /**
     * null means the current value has no type tag yet, so its bare text is the value; empty once
     * a value has been stored, so the closing value tag adds nothing more.
     */
    private String type;
    private Object top;
    private boolean fault;

    public SubforumAdapter(ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Clearing here drops the whitespace between tags, so a typed element's text starts at its
        // own opening tag.
        text.setLength(0);
        switch (qName) {
            case "fault": fault = true; break;
            case "struct": containers.push(new HashMap<String, Object>()); break;
            case "array": containers.push(new ArrayList<Object>()); break;
            case "value": type = null; break;
            default: type = qName;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        switch (qName) {
            case "name": names.push(text.toString()); break;
            case "struct": add(containers.pop()); break;
            // Arrays leave the stack as Object[], which is the form endDocument tests for.
            case "array": add(((ArrayList<?>) containers.pop()).toArray()); break;
            // For <value>abc</value> the string abc is stored here, while
            // <value><int>5</int></value> has already stored 5 through add, which set type to
            // empty.
            case "value": if (type == null) add(text.toString()); type = ""; break;
            case "nil": add(null); break;
            case "string": case "int": case "i4": case "boolean": case "double": case "base64": case "dateTime.iso8601":
                add(scalar(qName, text.toString()));
                break;
            default:
        }
        text.setLength(0);
    }

    @SuppressWarnings("unchecked")
    private void add(Object value) {
        type = "";
        Object parent = containers.peek();
        // A struct member pops the name pushed by its name element, which comes before its value.
        if (parent instanceof HashMap) {
            ((HashMap<String, Object>) parent).put(names.pop(), value);
        } else if (parent instanceof ArrayList) {
            ((ArrayList<Object>) parent).add(value);
        } else {
            // Outside any container the value is the document result, and a later top-level value
            // replaces it.
            top = value;
        }
    }

    private static Object scalar(String type, String s) {
        switch (type) {
            // Whitespace is trimmed, so " 42 " yields 42; non-numeric text throws
            // NumberFormatException.
            case "int": case "i4": return Integer.valueOf(s.trim());
            // " 1 " and "TRUE" give true; "0" or any other text gives false.
            case "boolean": return "1".equals(s.trim()) || "true".equalsIgnoreCase(s.trim());
            case "double": return Double.valueOf(s.trim());
            case "base64": return Base64.decode(s.trim(), Base64.DEFAULT);
            default: return s;
        }
    }

    @Override
    public void endDocument() {
        if (top instanceof Object[] && !fault) {
            for (Object forum : (Object[]) top) {
                if (forum instanceof HashMap) {
                    // Entries that are not structs are skipped; each struct goes to
                    // AppUtils.parseSubforum, which appends to results.
                    AppUtils.parseSubforum((HashMap<?, ?>) forum, forumStatus, 0, "", results);
                }
            }
        } else if (top instanceof HashMap) {
            HashMap<?, ?> map = (HashMap<?, ?>) top;
            Object message = fault ? map.get("faultString") : map.get("result_text");
            // A base64 message is decoded with the platform default charset.
            errorMessage = message instanceof byte[] ? new String((byte[]) message) : String.valueOf(message);
            Object reason = map.get("result_reason");
            resultReason = reason instanceof Integer ? (Integer) reason : -1;
            Object url = map.get("result_url");
            resultUrl = url == null ? "" : String.valueOf(url);
        }
    }
}
