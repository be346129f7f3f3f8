package DordeVik;

/**
 * An aggregate of a query. Its state for a group is kept in the group's row at its index:
 * updateRow binds the aggregate to that row (with updateType, only to read it, without counting
 * the next value), and getValue gives the group's result from it.
 */
public interface AggregateNode {
  void updateRow(Row row, int index, boolean updateType);

  Value getValue(Row row) throws Exception;

  int getIndex();

  void setIndex(int index);

  int getSlot();

  void setSlot(int slot);

  /** The row the aggregate is bound to. */
  Row getRow();
}
