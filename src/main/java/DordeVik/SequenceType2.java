package DordeVik;

import java.util.Vector;

/**
 * A SET OF or SEQUENCE OF: its parts are all made by createComponent and kept in order.
 * AbstractSetOf is another name for it.
 */
public abstract class SequenceType2 extends AsnComponent
{
  Vector<AsnComponent> components = new Vector<AsnComponent>();
  private AsnComponent pending;

  protected abstract AsnComponent createComponent();

  /**
   * Writes the parts in their order.
   */
  @Override
  public void encode(DerWriter writer) throws AsnException
  {
    DerWriter content = new DerWriter();
    for (int i = 0; i < components.size(); i++)
      components.get(i).encode(content);
    content.wrap(tag);
    writer.write(content.toByteArray());
  }

  @Override
  protected int decode(byte[] buffer, int index)
  {
    for (int k = 0; !atContentEnd(buffer, index); k++) {
      if (k == components.size() && pending == null)
        pending = createComponent();
      AsnComponent part = k < components.size() ? components.get(k) : pending;
      index = part.parse(buffer, index);
      if (!part.decoded)
        return index;
      if (part == pending) {
        components.add(pending);
        pending = null;
      }
    }
    return completeDecode(buffer, index);
  }
}
