package DordeVik;

import java.util.Vector;

/**
 * A list of strings.
 */
class StringList
{
  private final Vector<String> items = new Vector<String>();

  public void add(String value)
  {
    items.add(value);
  }

  public String get(int index)
  {
    return items.get(index);
  }

  public void set(int index, String value)
  {
    items.set(index, value);
  }

  public int size()
  {
    return items.size();
  }

  public void clear()
  {
    items.clear();
  }
}
