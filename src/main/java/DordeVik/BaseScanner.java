package DordeVik;

import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scans an XML document, given in pieces to characters, from start to end, and hands each part
 * to onEvent with its text as it stands: type 0 for character data (CDATA sections included),
 * 1 for a start tag, 2 for an end tag (an empty-element tag gives 1 with its text, then 2 with
 * none), 3 for comments, processing instructions and declarations. Start and end tags come with
 * the element's namespace, local and prefixed name; currentElement is the innermost element open.
 */
abstract class BaseScanner
{
  private static final Pattern NAMESPACE_DECLARATION =
    Pattern.compile("xmlns(?::([^\\s=]+))?\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");

  protected Object owner;
  private final StringBuilder document = new StringBuilder();
  private final Vector<ElementInfo> open = new Vector<ElementInfo>();
  private final Vector<Hashtable<String, String>> scopes = new Vector<Hashtable<String, String>>();
  private final StringBuffer log = new StringBuffer();
  private int progress;
  private long scanned;

  /**
   * @param source text to begin with, or null
   * @param owner the object that the scanner works for
   */
  public BaseScanner(Object source, Object owner)
  {
    this.owner = owner;
    if (source != null)
      document.append(source.toString());
  }

  public void characters(String text)
  {
    document.append(text);
  }

  protected abstract void onEvent(int eventType, String eventData, String namespaceUri, String localName, String prefixedName);

  /**
   * Scans the whole document that was given.
   */
  protected void scanDocument()
  {
    String text = document.toString();
    open.clear();
    scopes.clear();
    int i = 0;
    while (i < text.length()) {
      int end;
      int type = 3;
      if (text.charAt(i) != '<') {
        end = text.indexOf('<', i);
        end = end < 0 ? text.length() : end;
        type = 0;
      } else if (text.startsWith("<!--", i)) {
        end = endOf(text, "-->", i);
      } else if (text.startsWith("<![CDATA[", i)) {
        end = endOf(text, "]]>", i);
        type = 0;
      } else if (text.startsWith("<?", i)) {
        end = endOf(text, "?>", i);
      } else {
        end = tagEnd(text, i);
        type = text.charAt(i + 1) == '!' ? 3 : text.charAt(i + 1) == '/' ? 2 : 1;
      }
      String part = text.substring(i, end);
      if (type == 1)
        startTag(part);
      else if (type == 2)
        endTag(part.substring(2, part.length() - 1).trim(), part);
      else
        onEvent(type, part, "", "", "");
      i = end;
    }
  }

  private static int endOf(String text, String terminator, int from)
  {
    int i = text.indexOf(terminator, from);
    if (i < 0)
      throw new FileException(603, "XML data is invalid: \"" + terminator + "\" is missing.");
    return i + terminator.length();
  }

  /**
   * The end of the tag at from: after the first '>' outside quoted attribute values.
   */
  private static int tagEnd(String text, int from)
  {
    char quote = 0;
    for (int i = from + 1; i < text.length(); i++) {
      char c = text.charAt(i);
      if (quote != 0)
        quote = c == quote ? 0 : quote;
      else if (c == '"' || c == '\'')
        quote = c;
      else if (c == '>')
        return i + 1;
    }
    throw new FileException(603, "XML data is invalid: a tag is not closed.");
  }

  private void startTag(String tag)
  {
    boolean empty = tag.endsWith("/>");
    String inner = tag.substring(1, tag.length() - (empty ? 2 : 1));
    int nameEnd = 0;
    while (nameEnd < inner.length() && !Character.isWhitespace(inner.charAt(nameEnd)))
      nameEnd++;
    String name = inner.substring(0, nameEnd);
    Hashtable<String, String> scope = new Hashtable<String, String>();
    Matcher m = NAMESPACE_DECLARATION.matcher(inner.substring(nameEnd));
    while (m.find())
      scope.put(m.group(1) == null ? "" : m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
    scopes.add(scope);
    String local = name.substring(name.indexOf(':') + 1);
    open.add(new ElementInfo(local, namespaceOf(name)));
    onEvent(1, tag, namespaceOf(name), local, name);
    if (empty)
      endTag(name, "");
  }

  private void endTag(String name, String tag)
  {
    if (open.isEmpty())
      throw new FileException(603, "XML data is invalid: end tag \"" + name + "\" has no open element.");
    onEvent(2, tag, namespaceOf(name), name.substring(name.indexOf(':') + 1), name);
    open.remove(open.size() - 1);
    scopes.remove(scopes.size() - 1);
  }

  private String namespaceOf(String name)
  {
    int colon = name.indexOf(':');
    String prefix = colon < 0 ? "" : name.substring(0, colon);
    for (int i = scopes.size() - 1; i >= 0; i--) {
      String uri = scopes.get(i).get(prefix);
      if (uri != null)
        return uri;
    }
    return "";
  }

  /**
   * The innermost element open, or null.
   */
  protected ElementInfo currentElement()
  {
    return open.isEmpty() ? null : open.lastElement();
  }

  /**
   * True when name is the local name given and the innermost element open is in namespace ns.
   */
  protected boolean isElement(String localName, String name, String ns)
  {
    return name.equals(localName) && currentElement() != null && ns.equals(currentElement().namespace);
  }

  /**
   * Sets the progress in percent and the bytes scanned.
   */
  protected void setProgress(int percent, long bytes)
  {
    progress = percent;
    scanned = bytes;
  }

  /**
   * Adds bytes to the bytes scanned (and percent to the progress).
   */
  protected void advance(long bytes, int percent)
  {
    scanned += bytes;
    progress += percent;
  }

  protected void logMessage(String message)
  {
    log.append(message).append("\r\n");
  }

  protected String formatMessage(String pattern, int value)
  {
    return pattern.replace("{0}", String.valueOf(value));
  }
}
