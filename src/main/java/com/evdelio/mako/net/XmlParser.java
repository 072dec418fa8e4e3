/*
 * Parses XML from a URL or a string into a DOM kept in the public doc field, then extracts data
 * from it with XPath. getStringByXPath returns one string. parseXMLUsingXpath flattens each
 * matched node into an XmlHashtable of element names, attribute paths and text. getItemByXPath
 * returns that table only for a single match. Passing a null document makes the query methods use
 * doc, so parseXML must run first. Parse failures are printed and leave doc as it was.
 */
package com.evdelio.mako.net;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlParser {

	public Document doc = null;
	public ArrayList<Object> arrResult;
	public Hashtable<String, String> hashResult;
	
	public enum ESourceType {
		ST_URL, ST_XML
	};

	public void parseXML(String src, ESourceType type) {
		DocumentBuilderFactory dbf;
		DocumentBuilder db;
		try {
			dbf = DocumentBuilderFactory.newInstance();
			try {
				// External entities are turned off where the parser supports these features;
				// otherwise parsing continues with the factory defaults.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// parser does not support these features
			}
			db = dbf.newDocumentBuilder();

			switch (type) {
			case ST_URL:
				URL url = new URL(src);
				doc = db.parse(new InputSource(url.openStream()));
				break;
			case ST_XML:
				InputStream is = new ByteArrayInputStream(src.getBytes("UTF-8"));
				doc = db.parse(is);
				// Only the string source is normalized, which merges adjacent text nodes.
				doc.normalize();
				break;

			default:
				break;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}// parseXML

	public String getStringByXPath(Document xmlDoc, String sXpathExpression) {
		String sRes = null;
		// A null document falls back to the one stored by parseXML.
		if (xmlDoc == null)xmlDoc=doc;
		XPath xPath = XPathFactory.newInstance().newXPath();
		try {
			long start = System.currentTimeMillis();
			XPathExpression xPathExpression = xPath.compile(sXpathExpression);
			long finish = System.currentTimeMillis();
			System.out.println("total time for com.jalnovan.foodApp.parsing xpression: "+(finish-start));			
			// STRING evaluation yields the text of the first matching node, or an empty string
			// when nothing matches. Compile or evaluation errors are printed and return null.
			sRes = (String) xPathExpression.evaluate(xmlDoc,	XPathConstants.STRING);
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return sRes;
	}// getStringByXPath

	public XmlHashtable getItemByXPath(Document xmlDoc, String sXpathExpression) {
		XmlHashtable resHash = null;
		ArrayList<XmlHashtable> arr;
		
		arr = parseXMLUsingXpath(xmlDoc, sXpathExpression);
		if (arr != null) {
			// Zero matches, several matches and a failed query all return null.
			if (arr.size() == 1) {
				resHash = arr.get(0);
			}
		}
		return resHash;
	}

	public ArrayList<XmlHashtable> parseXMLUsingXpath(Document xmlDoc,
			String sXpathExpression) {
		if (xmlDoc==null)xmlDoc=doc;
		ArrayList <XmlHashtable> arr = null;
		try {
			XPath xPath = XPathFactory.newInstance().newXPath();
			XPathExpression xPathExpression = xPath.compile(sXpathExpression);
			NodeList nodes = (NodeList) xPathExpression.evaluate(xmlDoc,
					XPathConstants.NODESET);
			arr = new ArrayList<XmlHashtable>();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node child = nodes.item(i);
				XmlHashtable h = new XmlHashtable();
				// Each matched node's own name is stored under the key @name.
				String sName = child.getNodeName();
				if (sName != null)
					h.put("@name", sName);
				parseChildValues(child, h);
				arr.add(h);
			}
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		return arr;
	}

	private void parseChildValues(Node node, XmlHashtable h) {
		Node child = node;
		switch (child.getNodeType()) {
		case Node.ELEMENT_NODE: {
			Element elem = (Element) child;
			// Get the value of all sub-elements.

			NodeList children = elem.getChildNodes();

			String sName = elem.getNodeName();
			
			if (sName != null) {

				if (elem.hasAttributes()) {
					// Get element's attributes
					NamedNodeMap att = elem.getAttributes();

					for (int i = 0; i < att.getLength(); i++) {
						Node attNode = att.item(i);
						String sAttName = attNode.getNodeName();
						String sAttValue = attNode.getNodeValue();
						h.put(sName + "/@" + sAttName, sAttValue);
					}
				}
				
				
				if (elem.hasChildNodes()) {
					if (children.getLength()==1) {
						String sValue = elem.getTextContent();
						h.put(sName, sValue);
						System.out.println(sName+": "+sValue);
					} else {
						
						for (int i = 0; i < children.getLength(); i++) {
							parseChildValues(children.item(i), h);
						}
					}
				}
			}
		}
			break;
		// Text nodes met while recursing are skipped, so text mixed in among child elements is
		// lost.
		case Node.TEXT_NODE: {
		}
			break;
		default:
			System.out.println("other type: " + child.getNodeType());
			break;
		}
	}
}// class XmlParser
