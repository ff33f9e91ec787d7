/*
 * Walks an XmlPullParser through a methodResponse by recursive descent. parse checks the envelope
 * and then either throws the fault or descends into the param value. parseValue reads one value
 * element and recurses for struct members and array items. Each step leaves the parser on the end
 * tag of what it just read, so the caller can move on with nextTag. scalar converts the text of
 * typed leaf elements.
 */
package app.network.xml;

import android.util.Base64;

import com.melvodex.base.network.xmlrpc.XmlRpcException;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Turns an XML-RPC methodResponse into Java values: struct to HashMap, array to Object[], string
 * (or an untyped value) to String, base64 to byte[], int/i4 to Integer, boolean to Boolean, double
 * to Double, dateTime.iso8601 to Date and nil to null. A fault is thrown as an XmlRpcException with
 * its faultCode and faultString.
 */
public class XmlResponseParser {

    /** The XML-RPC date form, e.g. 20240131T08:15:00. */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss");

    /**
     * Supplies the tag helpers (require, nextTag) and also the raw parser that parseValue reads
     * events from directly; both share one position in the stream.
     */
    public final XmlPullReader reader;

    public XmlResponseParser(XmlPullReader reader) {
        this.reader = reader;
    }

    public Object parse() throws XmlPullParserException, IOException, XmlRpcException {
        reader.require("methodResponse");
        reader.nextTag();
        XmlPullParser parser = reader.parser;
        // After methodResponse the next tag decides the outcome: fault carries a struct value, and
        // anything other than params is rejected.
        if ("fault".equals(parser.getName())) {
            reader.require("value");
            Object fault = parseValue();
            // A fault whose value is not a struct still throws, with code FATAL and the text
            // "null". A faultCode that is not an Integer also falls back to FATAL.
            HashMap map = fault instanceof HashMap ? (HashMap) fault : new HashMap();
            Object code = map.get("faultCode");
            throw new XmlRpcException(code instanceof Integer ? (Integer) code : XmlRpcException.FATAL,
                    String.valueOf(map.get("faultString")));
        }
        if (!"params".equals(parser.getName())) {
            throw new XmlPullParserException("Expected <params> but found " + parser.getName(), parser, null);
        }
        reader.require("param");
        reader.require("value");
        // Only the first param is read and returned.
        return parseValue();
    }

    /** Reads one value; the parser stands on its start tag and ends on its end tag. */
    private Object parseValue() throws XmlPullParserException, IOException {
        XmlPullParser parser = reader.parser;
        StringBuilder text = new StringBuilder();
        // Text before the first tag is collected, so a value with no type element yields its raw
        // text, whitespace included: " hi " stays " hi ". Whitespace in front of a type element is
        // dropped.
        int event = parser.next();
        while (event == XmlPullParser.TEXT || event == XmlPullParser.ENTITY_REF) {
            text.append(parser.getText());
            event = parser.next();
        }
        if (event == XmlPullParser.END_TAG) {
            return text.toString();
        }
        String type = parser.getName();
        Object value;
        switch (type) {
            case "struct": {
                HashMap<String, Object> map = new HashMap<>();
                // Each member gives one map entry, and a repeated name overwrites the earlier
                // value. The loop stops when nextTag reaches the end of the struct.
                while (reader.nextTag() == XmlPullParser.START_TAG) {
                    reader.require("name");
                    // nextText leaves the parser on the name's end tag, ready for the value tag.
                    String name = parser.nextText();
                    reader.require("value");
                    map.put(name, parseValue());
                    reader.nextTag(); // </member>
                }
                value = map;
                break;
            }
            case "array": {
                ArrayList<Object> list = new ArrayList<>();
                if (reader.nextTag() == XmlPullParser.START_TAG) { // <data>, absent in <array/>
                    // Items are read until the end of data, so a data element with no items gives
                    // an empty array.
                    while (reader.nextTag() == XmlPullParser.START_TAG) {
                        list.add(parseValue());
                    }
                    reader.nextTag(); // </array>
                }
                // The result is returned as an Object[], not as a List.
                value = list.toArray();
                break;
            }
            case "nil":
                // Both the empty and the open-close form of nil are stepped past to their end tag,
                // so the nextTag for the value's end tag below lines up.
                if (!parser.isEmptyElementTag()) parser.nextText();
                else parser.next();
                value = null;
                break;
            default:
                // Every other type element, known or not, goes through scalar with its text
                // content.
                value = scalar(type, parser.nextText());
        }
        reader.nextTag(); // </value>
        return value;
    }

    private Object scalar(String type, String text) throws XmlPullParserException {
        try {
            switch (type) {
                case "int":
                case "i4":
                    // Numbers, booleans, base64 and dates are trimmed before conversion, but plain
                    // and unknown types keep their text as is.
                    return Integer.valueOf(text.trim());
                case "i8": {
                    long n = Long.parseLong(text.trim());
                    // An i8 that fits in 32 bits comes back as an Integer, so 42 gives Integer 42
                    // while 5000000000 gives a Long.
                    return n == (int) n ? (Object) Integer.valueOf((int) n) : Long.valueOf(n);
                }
                case "boolean":
                    // This never fails. "1" or "true" in any case gives true, and anything else,
                    // such as "0" or "yes", gives false.
                    return "1".equals(text.trim()) || "true".equalsIgnoreCase(text.trim());
                case "double":
                    return Double.valueOf(text.trim());
                case "base64":
                    return Base64.decode(text.trim(), Base64.DEFAULT);
                case "dateTime.iso8601":
                    // The formatter is one static instance shared by all parsers, and
                    // SimpleDateFormat keeps state while parsing, so every parse runs under its
                    // lock.
                    synchronized (dateFormat) {
                        return dateFormat.parse(text.trim());
                    }
                default:
                    return text;
            }
        } catch (NumberFormatException | ParseException e) {
            // A bad number or date comes out as an XmlPullParserException that carries the parser
            // position and the original cause.
            throw new XmlPullParserException("Bad " + type + " value: " + text, reader.parser, e);
        }
    }
}
