package app.network.xml;

import android.util.Xml;

import java.io.IOException;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The pull parser that reads an XML-RPC response for {@link XmlResponseParser}: the platform's
 * pull parser with the input set, stepping over whitespace between tags.
 */
public class XmlPullReader {

    public final XmlPullParser parser = Xml.newPullParser();

    public void setInput(Reader reader) throws XmlPullParserException {
        parser.setInput(reader);
    }

    /** Moves to the next start or end tag and returns its event. */
    public int nextTag() throws XmlPullParserException, IOException {
        // Whitespace text, comments and processing instructions are skipped. Other text,
        // END_DOCUMENT or a tag ends the loop, so callers must check the event.
        int event = parser.next();
        while (event == XmlPullParser.TEXT && parser.isWhitespace()
                || event == XmlPullParser.COMMENT || event == XmlPullParser.PROCESSING_INSTRUCTION) {
            event = parser.next();
        }
        return event;
    }

    /** Moves to the next start tag, which must be the named one. */
    public void require(String name) throws XmlPullParserException, IOException {
        // Anything but the named start tag throws, text or an end tag included. On success the
        // parser stands on that start tag.
        if (nextTag() != XmlPullParser.START_TAG || !name.equals(parser.getName())) {
            throw new XmlPullParserException("Expected <" + name + "> but found " + parser.getName(), parser, null);
        }
    }
}
