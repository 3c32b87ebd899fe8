/*
 * A Robolectric shadow that replaces android.util.Xml.parse(String, ContentHandler) in tests. It
 * parses the string with the JDK's SAX parser and sends every event to the given handler.
 */
package es.quavoria;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

/** The platform's XML parser is native (Expat), which the host lacks: the JDK's SAX parser reads the document. */
@Implements(android.util.Xml.class)
public class ShadowXml {
	@Implementation
	protected static void parse(String xml, ContentHandler handler) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// With namespace awareness on, prefixed elements such as media:thumbnail arrive split into
		// a namespace URI and a local name instead of one raw name.
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader(xml)));
	}
}
