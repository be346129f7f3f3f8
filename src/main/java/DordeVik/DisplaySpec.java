package DordeVik;

/**
 * How a page displays a result.
 */
public class DisplaySpec {

  /** How a column is displayed: its title and its type. */
  public static class Column {
    public String title;
    public String type;
  }
}
