package DordeVik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Types;
import java.util.Hashtable;
import org.junit.jupiter.api.Test;

class DateValueConverterTest {
  final CoreJiraConnection session = new CoreJiraConnection();

  static Expression column(int type, boolean nullable) {
    return new Expression(1, null, null, "Issues", "Created", type, 0, 0, 0, 0, false, false, false, true, false, nullable, false, null, null, new Hashtable<String, String>());
  }

  @Test
  void timestampsConvertToTimesAndText() throws CacheException {
    DateValueConverter converter = DateValueConverter.create(session, column(Types.TIMESTAMP, true));
    DateTimeValue time = (DateTimeValue)converter.convert("2024-01-02 03:04:05", Types.TIME, -1);
    assertEquals("03:04:05", SqlValueFactory.converter.asString(time));
    assertEquals("2024-01-02 03:04:05", converter.convert("2024-01-02T03:04:05", Types.VARCHAR, -1));
  }

  @Test
  void blankValuesAndUnsupportedConversions() throws CacheException {
    assertNull(DateValueConverter.create(session, column(Types.DATE, true)).convert("", Types.DATE, -1));
    DateTimeValue minimum = (DateTimeValue)DateValueConverter.create(session, column(Types.DATE, false)).convert(" ", Types.DATE, -1);
    assertEquals(1, minimum.getYear());
    assertThrows(CacheException.class, () -> DateValueConverter.create(session, column(Types.TIME, true)).convert("10:00", Types.DATE, -1));
  }
}
