/*
 * Part of the server stand-ins (see StubServer): the XML-RPC wire format that the forum's server
 * speaks, written for the stand-in: a methodCall is read into Java values and a value or fault is
 * written back as a methodResponse.
 */
package stubs.server;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class XmlRpc {

    /** A call read from a request body. */
    static final class Call {
        final String method;
        final List<Object> params;

        Call(String method, List<Object> params) {
            this.method = method;
            this.params = params;
        }
    }

    private XmlRpc() {
    }

    private static SimpleDateFormat dateFormat() {
        // The machine's own zone, as the app reads these dates in it.
        return new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss");
    }

    static Call read(InputStream body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = factory.newDocumentBuilder().parse(body);
        Element root = doc.getDocumentElement();
        String method = text(child(root, "methodName")).trim();
        List<Object> params = new ArrayList<>();
        Element paramsElement = child(root, "params");
        if (paramsElement != null) {
            for (Element param : children(paramsElement, "param")) {
                params.add(value(child(param, "value")));
            }
        }
        return new Call(method, params);
    }

    private static Object value(Element value) throws Exception {
        List<Element> typed = children(value, null);
        if (typed.isEmpty()) {
            return text(value);
        }
        Element e = typed.get(0);
        String s = text(e);
        switch (e.getTagName()) {
            case "int":
            case "i4":
                return Integer.valueOf(s.trim());
            case "boolean":
                return "1".equals(s.trim()) || "true".equalsIgnoreCase(s.trim());
            case "double":
                return Double.valueOf(s.trim());
            case "base64":
                return Base64.getMimeDecoder().decode(s.trim());
            case "dateTime.iso8601":
                return dateFormat().parse(s.trim());
            case "nil":
                return null;
            case "struct": {
                Map<String, Object> map = new LinkedHashMap<>();
                for (Element member : children(e, "member")) {
                    map.put(text(child(member, "name")), value(child(member, "value")));
                }
                return map;
            }
            case "array": {
                List<Object> list = new ArrayList<>();
                Element data = child(e, "data");
                if (data != null) {
                    for (Element item : children(data, "value")) {
                        list.add(value(item));
                    }
                }
                return list;
            }
            default:
                return s;
        }
    }

    private static Element child(Element parent, String name) {
        List<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || name.equals(((Element) n).getTagName()))) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static String text(Element e) {
        return e == null ? "" : e.getTextContent();
    }

    static String response(Object result) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?>\n<methodResponse><params><param>");
        write(sb, result);
        return sb.append("</param></params></methodResponse>\n").toString();
    }

    static String fault(int code, String message) {
        Map<String, Object> fault = new LinkedHashMap<>();
        fault.put("faultCode", code);
        fault.put("faultString", message);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?>\n<methodResponse><fault>");
        write(sb, fault);
        return sb.append("</fault></methodResponse>\n").toString();
    }

    private static void write(StringBuilder sb, Object v) {
        sb.append("<value>");
        if (v == null) {
            sb.append("<nil/>");
        } else if (v instanceof String) {
            sb.append("<string>").append(escape((String) v)).append("</string>");
        } else if (v instanceof Integer || v instanceof Long) {
            sb.append("<int>").append(v).append("</int>");
        } else if (v instanceof Boolean) {
            sb.append("<boolean>").append((Boolean) v ? 1 : 0).append("</boolean>");
        } else if (v instanceof Double) {
            sb.append("<double>").append(v).append("</double>");
        } else if (v instanceof byte[]) {
            sb.append("<base64>").append(Base64.getEncoder().encodeToString((byte[]) v)).append("</base64>");
        } else if (v instanceof Date) {
            sb.append("<dateTime.iso8601>").append(dateFormat().format((Date) v)).append("</dateTime.iso8601>");
        } else if (v instanceof Map) {
            sb.append("<struct>");
            for (Map.Entry<?, ?> member : ((Map<?, ?>) v).entrySet()) {
                sb.append("<member><name>").append(escape(String.valueOf(member.getKey()))).append("</name>");
                write(sb, member.getValue());
                sb.append("</member>");
            }
            sb.append("</struct>");
        } else if (v instanceof List) {
            sb.append("<array><data>");
            for (Object item : (List<?>) v) {
                write(sb, item);
            }
            sb.append("</data></array>");
        } else {
            sb.append("<string>").append(escape(v.toString())).append("</string>");
        }
        sb.append("</value>");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
