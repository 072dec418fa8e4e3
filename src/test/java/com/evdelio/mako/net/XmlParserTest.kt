/*
 * Parses a small XML string and reads it through XmlParser's XPath helpers: a list of matching
 * items, a single string, and a single item.
 */
package com.evdelio.mako.net

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class XmlParserTest {
    private val xml = """<config><item id="1"><title>a</title><url>u1</url></item><item id="2"><title>b</title></item></config>"""

    @Test
    fun itemsAreReadByXPathWithTheirAttributesAndOnlyASingleMatchIsAnItem() {
        val parser = XmlParser()
        parser.parseXML(xml, XmlParser.ESourceType.ST_XML)

        val items = parser.parseXMLUsingXpath(null, "/config/item")
        assertEquals(2, items.size)
        // A path relative to an item still starts with the element's own name to reach its
        // attribute.
        assertEquals("1", items[0].getString("item/@id"))
        assertEquals("u1", items[0].getString("url"))
        assertEquals("b", parser.getStringByXPath(null, "/config/item[@id='2']/title"))
        // A path that matches two items gives null, not the first match.
        assertNull(parser.getItemByXPath(null, "/config/item"))
        assertEquals("a", parser.getItemByXPath(null, "/config/item[1]").getString("title"))
    }
}
