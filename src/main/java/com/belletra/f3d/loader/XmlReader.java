/*
 * Parses an XML document into a DOM once, at construction, then answers tag and attribute queries
 * against its root. Attribute values pass through three substitutions in this order. First, "?"
 * becomes the element's name for file and texture. Next, each "$var" becomes its value from the
 * first <var> element. Finally, the optional replacement runs.
 */
package com.belletra.f3d.loader;

import android.content.Context;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlReader {
	private Element root;
	/**
	 * Attributes of the first <var> element in the document; null when it has none.
	 */
	private NamedNodeMap variables;
	private String replaceTarget;
	private String replacement;

	public XmlReader(Context context, String path) {
		try (InputStream stream = context.getResources().getAssets().open(path)) {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(stream);
			root = doc.getDocumentElement();
			readVariables();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * The stream is not closed here; the caller owns it, as in SceneLoader's try-with-resources.
	 */
	public XmlReader(InputStream stream) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(stream);
			root = doc.getDocumentElement();
			readVariables();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public NodeList getElements(String tagName) {
		// Searches every descendant in document order, so nesting depth does not matter.
		return root.getElementsByTagName(tagName);
	}

	/**
	 * Example: with name="tree", file="$dir/?.ser" and var dir="models", resolveName gives
	 * "$dir/tree.ser" and expandVariables gives "models/tree.ser". A missing attribute throws if
	 * it is required and returns null otherwise.
	 */
	public String getAttribute(NamedNodeMap attrs, String name,
			boolean required) {
		Node node = attrs.getNamedItem(name);
		if (node != null) {
			String value = node.getNodeValue();
			value = resolveName(value, name, attrs);
			value = expandVariables(value);

			if (replaceTarget != null && replacement != null) {
				value = replaceAll(value);
			}

			return value;
		}

		if (required) {
			throw new RuntimeException("lack attribute: " + name);
		}
		return null;
	}

	private String replaceAll(String value) {
		return value.replace(replaceTarget, replacement);
	}

	private void readVariables() {
		NodeList nodeList = getElements("var");
		Node node = nodeList.item(0);
		if (node != null) {
			variables = node.getAttributes();
		} else {
			variables = null;
		}
	}

	private String resolveName(String value, String name, NamedNodeMap attrs) {
		if (name.equals("file") || name.equals("texture")) {
			if (attrs.getNamedItem("name") != null) {
				// The name value is inserted raw, before any variable expansion.
				value = value.replace("?", attrs.getNamedItem("name")
						.getNodeValue());
			}
		}
		return value;
	}

	private String expandVariables(String value) {
		if (variables != null) {
			for (int i = 0, length = variables.getLength(); i < length; ++i) {
				// Plain substring replacement in attribute order, so text inserted by one variable
				// can itself be expanded by a later one.
				value = value.replace("$" + variables.item(i).getNodeName(),
						variables.item(i).getNodeValue());
			}
		}
		return value;
	}

	/**
	 * Applies to every later getAttribute call until clearReplacement runs.
	 */
	public void setReplacement(String replaceFrom, String replaceTo) {
		this.replaceTarget = replaceFrom;
		this.replacement = replaceTo;
	}

	public void clearReplacement(String path) {
		replaceTarget = null;
		replacement = null;
	}
}
