package DordeVik;

/**
 * The source of the values an operation runs with, handed to <code>Session2.createOperation</code>.
 */
public class DataSource {

  public DataSource() {
  }
}
