package DordeVik;

/**
 * An item as an Atom &lt;entry&gt;: an attribute "atom:title" (or "title") is its &lt;title&gt;
 * element; otherwise as RssItemFormat.
 */
class AtomItemFormat extends RssItemFormat {

  @Override
  String root() {
    return "entry";
  }

  @Override
  String namespace() {
    return " xmlns=\"http://www.w3.org/2005/Atom\"";
  }

  @Override
  String prefix() {
    return "atom:";
  }
}
