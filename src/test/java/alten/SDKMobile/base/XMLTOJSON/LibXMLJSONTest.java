/*
 * Checks the native XML-to-JSON converter through LibXMLJSON.xml2json. The first test expects the
 * root element as the one top-level key, attributes as string members and repeated siblings
 * gathered into an array. It also expects comments to be dropped, entities decoded and an empty
 * element to become JSON null. The second test expects null, not an exception, for unbalanced
 * tags, two roots or text after the root.
 */
package alten.SDKMobile.base.XMLTOJSON;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The native xml2json, loaded from java.library.path as LibXMLJSON loads it. */
public class LibXMLJSONTest {

	@Test
	public void elementsAttributesTextAndRepeatedChildrenBecomeJson() throws Exception {
		JSONObject feed = new JSONObject(LibXMLJSON.xml2json("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<feed page=\"1\" count=\"2\">\n"
				+ "  <movie code=\"1001\"><title>Les Marées de septembre</title></movie>\n"
				+ "  <movie code='1002'><title>Courts &amp; longs &#x1F3AC;</title></movie>\n"
				+ "  <!-- une note -->\n"
				+ "  <note lang=\"fr\">Bien</note>\n"
				+ "  <empty/>\n"
				+ "</feed>")).getJSONObject("feed");
		assertEquals("1", feed.getString("page"));
		assertEquals("2", feed.getString("count"));
		JSONArray movies = feed.getJSONArray("movie");
		assertEquals(2, movies.length());
		assertEquals("1001", movies.getJSONObject(0).getString("code"));
		assertEquals("Les Marées de septembre", movies.getJSONObject(0).getString("title"));
		// &amp; decodes to '&', and the reference above U+FFFF must arrive as a UTF-16 surrogate
		// pair in the Java string.
		assertEquals("Courts & longs \uD83C\uDFAC", movies.getJSONObject(1).getString("title"));
		assertEquals("fr", feed.getJSONObject("note").getString("lang"));
		// An element with both attributes and text keeps its text under the key "$".
		assertEquals("Bien", feed.getJSONObject("note").getString("$"));
		assertTrue(feed.isNull("empty"));
	}

	@Test
	public void malformedXmlGivesNull() {
		assertNull(LibXMLJSON.xml2json("<feed><movie></feed>"));
		assertNull(LibXMLJSON.xml2json("<movie>A</movie><movie>B</movie>"));
		assertNull(LibXMLJSON.xml2json("<movie>A</movie>trailing text"));
	}
}
