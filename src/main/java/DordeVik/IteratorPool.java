package DordeVik;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The iterator slots of a connection: acquire takes the lowest free slot (numbered from 1),
 * release frees it.
 */
public class IteratorPool {
  private final Vector<Boolean> busy = new Vector<Boolean>();

  public synchronized int acquire() {
    int slot = this.busy.indexOf(Boolean.FALSE);
    if (slot < 0) {
      this.busy.add(Boolean.TRUE);
      return this.busy.size();
    }
    this.busy.set(slot, Boolean.TRUE);
    return slot + 1;
  }

  public synchronized void release(int key) {
    if (key >= 1 && key <= this.busy.size())
      this.busy.set(key - 1, Boolean.FALSE);
  }

  /** The slots and their state, as "1 busy" or "2 free". */
  public synchronized ArrayList<String> getNames() {
    ArrayList<String> names = new ArrayList<String>();
    for (int i = 0; i < this.busy.size(); i++)
      names.add((i + 1) + (this.busy.get(i) ? " busy" : " free"));
    return names;
  }

  /** Forgets every slot. */
  public synchronized void clear() {
    this.busy.clear();
  }

  /** Forgets the free slots at the end. */
  public synchronized void discard() {
    while (!this.busy.isEmpty() && !this.busy.lastElement())
      this.busy.remove(this.busy.size() - 1);
  }
}
