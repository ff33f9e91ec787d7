/*
 * Parses an XML plugin body with a SAX reader that drives a SubforumAdapter. If the handler
 * collects any results, they become a successful response. Otherwise the handler's error message,
 * result reason and result URL are copied into a failed one. PluginCallback runs this as its
 * parseBody step, after header processing.
 */
package app.network.request;

import com.melvodex.base.forum.ForumStatus;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import okhttp3.Response;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public abstract class SaxXmlCallback extends PluginCallback {

    public SaxXmlCallback(String method, Object[] params, ForumStatus forumStatus) {
        super(method, forumStatus, null);
    }

    @Override
    public void parseBody(Response httpResponse) {
        try {
            // A new factory and parser are created on each call, so calls share no parser state.
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader reader = sp.getXMLReader();
            // keep external entities out of server responses where the parser supports it
            try {
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
            }
            SubforumAdapter handler = new SubforumAdapter(forumStatus);
            reader.setContentHandler(handler);
            // The body is streamed into the parser instead of being loaded as a string first.
            reader.parse(new InputSource(httpResponse.body().byteStream()));
            // An empty result list counts as failure even when the XML parsed without error.
            if (handler.results.size() > 0) {
                response.setResponse(handler.results);
                response.setSuccess(true);
            } else {
                response.setErrorMessage(handler.errorMessage);
                response.setResultReason(handler.resultReason);
                response.setResultUrl(handler.resultUrl);
                response.setSuccess(false);
            }
            // The body is closed only when parsing finishes without an exception.
            httpResponse.body().close();
        } catch (Exception e) {
            // e.toString gives the exception's class name followed by its message.
            response.setErrorMessage(e.toString());
            response.setSuccess(false);
        }
    }
}
