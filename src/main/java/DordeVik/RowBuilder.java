package DordeVik;

/**
 * Builds rows one column at a time; build gives the row of the values set so far.
 */
public interface RowBuilder {
  RowBuilder set(String name, Object value);

  Row build();
}
