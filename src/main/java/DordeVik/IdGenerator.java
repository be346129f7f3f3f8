package DordeVik;

import java.util.UUID;

/**
 * Makes identifiers that are unique across connections and runs.
 */
public class IdGenerator {
  public static String newId() {
    return UUID.randomUUID().toString();
  }
}
