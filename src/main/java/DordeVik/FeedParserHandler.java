package DordeVik;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Turns RSS or Atom XML into records: each item or entry becomes one item record, and children of
 * the channel or feed go to the feed record.
 */
public class FeedParserHandler implements FeedContentHandler {
	private static final int RSS_CHANNEL = 1;
	private static final int ATOM_FEED = 2;

	private Hashtable seenValues = new Hashtable();
	private String parentName;
	private FeedSink feedSink;
	private boolean stopped = false;
	private String errorCode = null, errorMessage = null;
	public String namespacePrefix = "rss:";
	private int feedKind = -1;
	private String itemElementName;
	private long itemCount = 0, maxItems = -1L;
	public boolean enabled = true;
	private ParseState state = new ParseState();
	private XmlTreeParser parser;

	FeedParserHandler() {
		feedSink = null;
		parser = new XmlTreeParser(this, this);
		parser.setBuildTree(true);
	}

	FeedParserHandler(FeedSink feedSink) {
		this.feedSink = feedSink;
		parser = new XmlTreeParser(this, this);
		parser.setBuildTree(true);
	}

	public void parse(byte[] data) {
		try {
			// Input is ignored once the item limit is reached, an error is recorded, or the sink
			// has asked to stop.
			if ((maxItems != -1L && itemCount >= maxItems)
					|| errorCode != null || stopped)
				return;
			String s = TextCodec.fromBytes(data);
			parser.parse(s);
		} catch (AsnException ex) {
			errorCode = "rsb:parse";
			errorMessage = "Could not parse the incoming feed, error on line :"
					+ parser.lineNumber + " Error: " + AsnException.describe(ex);
		}
	}

	public void parseText(String text) {
		try {
			if ((maxItems != -1L && itemCount >= maxItems)
					|| errorCode != null || stopped)
				return;

			parser.parse(text);
		} catch (AsnException ex) {
			errorCode = "rsb:parse";
			errorMessage = "Could not parse the incoming feed, error on line :"
					+ parser.lineNumber + " Error: " + AsnException.describe(ex);
		}
	}

	public void emitChildren(DataRecord rec, XmlElement2 parent) {
		Vector children = parent.getChildren();
		for (int i = 0; i < children.size(); i++) {
			emitElement("", rec, (XmlElement2) children.elementAt(i));
		}
	}

	public void parseFeed(DataRecord rec, String s) throws CacheException {
		XmlTreeParser parser;
		try {
			// Parses into its own tree, so the streaming parser's state and callbacks are not
			// touched.
			parser = new XmlTreeParser(null, new Object());
			parser.setBuildTree(true);
			parser.parse(s);

			XmlElement2 item = parser.select("/");
			// A lone Atom entry at the root switches to Atom naming, with no parent element for
			// feed-level values.
			if (item.getQName().equals("entry")) {
				this.feedKind = FeedParserHandler.ATOM_FEED;
				this.itemElementName = "entry";
				this.parentName = "";
				this.namespacePrefix = "atom:";
			}
			emitChildren(rec, item);
		} catch (Exception ex) {
			throw new CacheException("rsb:feed_parser",
					"Acme feed parser could not parse an item in the feed.");
		}
	}

	private void emitElement(String parentname, DataRecord rec,
			XmlElement2 item) {
		try {
			// An empty parentname marks a direct child of an item; nested calls pass the parent's
			// name plus "_".
			boolean prefixed = parentname.equals("");
			String name, value, oldname = "", prevvalue;
			boolean addvalue = true, addatts = true, addparent = true;
			String rss_prefix = "";
			int index = item.getQName().indexOf(':');
			if (prefixed) {
				if (index == -1) {
					// Unprefixed names get the default prefix, e.g. "title" becomes "rss:title",
					// or "atom:title" once Atom is detected.
					name = this.namespacePrefix + item.getLocalName();
				} else {
					name = item.getQName();
					rec.addNamespace(name.substring(0, index), item.getNamespaceUri());
				}
			} else
				name = parentname + item.getLocalName();

			value = item.text.toString();
			// Holds the last CDATA attribute value seen for this local name; the table is cleared
			// after each item.
			prevvalue = (String) (seenValues.get(item.getLocalName()) == null ? ""
					: seenValues.get(item.getLocalName()));
			rss_prefix = name + "_";

			if (this.feedKind == ATOM_FEED
					&& name.equals("atom:content_properties")) {
				addvalue = addatts = false;
				rss_prefix = "";
			}

			// This first pass only sets the flags, so the second pass writes either all attributes
			// or none.
			for (int i = 0; i < item.attributes.size(); i++) {
				XmlAttribute att = item.attributes.get(i);
				String attname = att.name;
				String attvalue = att.value;
				if (this.feedKind == ATOM_FEED
						&& name.equals("atom:content")
						&& attname.equals("type")
						&& attvalue.equals("application/xml")) {
					addvalue = addatts = false;
				} else if (this.feedKind == ATOM_FEED
						&& attname.equalsIgnoreCase("null")
						&& attvalue.equalsIgnoreCase("true")) {
					// element explicitly marked as null
					addvalue = addatts = false;
				}
			}

			for (int i = 0; addatts && i < item.attributes.size(); i++) {
				XmlAttribute att = item.attributes.get(i);
				String attname = att.name;
				String attvalue = att.value;

				if (attname != null && attvalue != null)
					rec.setValue(name + "@" + attname, attvalue);
			}

			Vector children = item.getChildren();
			// Children are named after their parent, e.g. "link" under "rss:image" becomes
			// "rss:image_link".
			if (children.size() > 0 && addparent) {
				for (int i = 0; i < children.size(); i++) {
					emitElement(rss_prefix, rec,
							(XmlElement2) children.elementAt(i));
				}
			}

			// The element's own value is set after its attributes and children.
			if (addvalue)
				rec.setValue(name, value);
		} catch (CacheException ex) {
		}
	}

	@Override
	public void onText(String text) {
	}

	@Override
	public void onIgnorableText(String text) {
	}

	@Override
	public void onEndElement(String uri, String name, String localName,
			boolean container) {
		XmlElement2 item = parser.currentElement;
		DataRecord rec = feedSink.getItemRecord();
		String itemname = item.getLocalName();
		String namespace = item.getNamespaceUri();

		// Every item record declares the atom namespace, whatever the feed kind.
		rec.addNamespace("atom", "http://www.w3.org/2005/Atom");

		if (itemname.equals(itemElementName)) {
			// Once the limit is reached, later items are still parsed but never counted or
			// written.
			if ((maxItems != -1L && itemCount >= maxItems)
					|| errorCode != null || stopped)
				return;

			itemCount++;

			Vector children = item.getChildren();
			for (int i = 0; i < children.size(); i++) {
				emitElement("", rec, (XmlElement2) children.elementAt(i));
			}

			// Clears the attribute values so they do not carry over to the next item.
			seenValues.clear();

			try {
				feedSink.write(rec);
			} catch (AbortException me7) {
				// An abort from the sink stops all later parsing without recording an error.
				stopped = true;
			} catch (CacheException ex) {
				errorCode = ex.getCategory();
				errorMessage = ex.getMessage();
			}

			try {
				// The record object is reused for each item, so it is emptied after every write.
				rec.removeValues("*");
			} catch (CacheException ex) {
			}
		} else if (itemname.equalsIgnoreCase("ecode")
				&& namespace.equalsIgnoreCase("http://www.acme.example/ns?Ops/v2/")) {
			errorCode = item.text.toString();
		} else if (itemname.equalsIgnoreCase("emessage")
				&& namespace.equalsIgnoreCase("http://www.acme.example/ns?Ops/v2/")) {
			errorMessage = item.text.toString();
		} else if (item.getParent() != null
				&& item.getParent().getLocalName().equals(this.parentName)) {
			DataRecord orec = feedSink.getFeedRecord();
			if (item.getQName().equals("info"))
				emitInfo(orec, item);
			else
				emitElement("", orec, item);
		}
	}

	private void emitInfo(DataRecord orec, XmlElement2 info) {
		for (int p = 0; p < info.attributes.size(); p++) {
			XmlAttribute att = info.attributes.get(p);
			String attname = att.name;
			String attvalue = att.value;
			// putValue is used for operation attributes; the block attributes below are added with
			// addValue instead.
			orec.putValue("info:operation@" + attname, attvalue);
		}

		Vector blocks = info.getChildren();
		for (int b = 0; b < blocks.size(); b++) {
			XmlElement2 block = (XmlElement2) blocks.elementAt(b);
			if (!block.getLocalName().equals("input")
					&& !block.getLocalName().equals("output")
					&& !block.getLocalName().equals("attr"))
				continue;
			// Each input, output or attr block gets a fresh table, so its five attributes are
			// added to the record together.
			Hashtable extattr = new Hashtable();
			String prefix = "info:" + block.getLocalName();

			putAttribute("name", block.attributes, "", extattr, prefix);
			putAttribute("description", block.attributes, "", extattr, prefix);
			putAttribute("default", block.attributes, "", extattr, prefix);
			putAttribute("xs:type", block.attributes, "string", extattr, prefix);
			putAttribute("key", block.attributes, "false", extattr, prefix);

			Enumeration enu = extattr.keys();
			while (enu.hasMoreElements()) {
				String key = (String) enu.nextElement();
				orec.addValue(key, (String) extattr.get(key));
			}
		}
	}

	private void putAttribute(String name, Vector attributes, String deflt,
			Hashtable extattr, String prefix) {
		int i;
		for (i = 0; i < attributes.size(); i++) {
			XmlAttribute att = (XmlAttribute) attributes.elementAt(i);
			if (att.getQName().equals(name)) {
				extattr.put(prefix + "@" + name, att.getValue());
				break;
			}
		}

		// attribute not present: fall back to the default value
		if (i >= attributes.size())
			extattr.put(prefix + "@" + name, deflt);
	}

	@Override
	public void onProcessingInstruction(String string) {
	}

	@Override
	public void onError(int i, String s) {
	}

	@Override
	public void onNamespaceDecl(String string, String[] strings) {
	}

	@Override
	public void onEntityReference(String string) {
	}

	@Override
	public void onSkippedEntity(String string) {
	}

	@Override
	public void onDocType(String string) {
	}

	@Override
	public void onAttribute(String att_type, String value) {
		if (att_type.equals("CDATA"))
			this.seenValues.put(parser.currentElement.getLocalName(), value);
	}

	@Override
	public void onStartElement(String name, String local, String qname,
			boolean empty) {
		// The first channel, feed or entry start element fixes the feed kind; later ones do not
		// change it.
		if (this.feedKind == -1) {
			if (local.equals("channel")) {
				this.feedKind = RSS_CHANNEL;
				this.itemElementName = "item";
				this.parentName = "channel";
			} else if (local.equals("feed")) {
				this.feedKind = ATOM_FEED;
				this.itemElementName = "entry";
				this.parentName = "feed";
				this.namespacePrefix = "atom:";
			} else if (local.equals("entry")) {
				this.feedKind = ATOM_FEED;
				this.itemElementName = "entry";
				this.parentName = "";
				this.namespacePrefix = "atom:";
			}
		}
	}

	@Override
	public void onEndPrefix(String string, String string1) {
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setMaxItems(long maxitems) {
		this.maxItems = maxitems;
	}

}
