/*
 * Parses an XML plugin body. The whole body is read into a string, fed to an XmlPullReader, and
 * XmlResponseParser turns it into the response object. PluginCallback runs this as its parseBody
 * step, after header processing.
 */
package app.network.request;

import com.melvodex.base.forum.ForumStatus;

import java.io.StringReader;

import okhttp3.Response;

import app.network.xml.XmlPullReader;
import app.network.xml.XmlResponseParser;
import com.melvodex.base.network.xmlrpc.XmlRpcException;

public abstract class XmlPullCallback extends PluginCallback {

    public XmlPullReader parser;
    public XmlResponseParser handler;
    public XmlPullCallback(String method, Object[] params, ForumStatus forumStatus, ObjectConverter requestConfig) {
        super(method, forumStatus, requestConfig);
    }

    @Override
    public void parseBody(Response httpResponse) {
        try {
            // The body is read in full and closed before parsing starts.
            String responseString = httpResponse.body().string();
            httpResponse.body().close();
            parser = new XmlPullReader();
            parser.setInput(new StringReader(responseString));
            handler = new XmlResponseParser(parser);
            Object responseObject = handler.parse();
            response.setResponse(responseObject);
            // handler is cleared only after a successful parse; after a failure it stays set.
            handler = null;
            response.setSuccess(true);
        } catch (Exception e) {
            // A fault carries the forum's own text, which the screens show.
            if (e instanceof XmlRpcException) {
                response.setErrorMessage(e.getMessage());
            }
            // Exceptions other than XmlRpcException mark failure without setting an error message.
            response.setSuccess(false);
        }
    }

}
