package DordeVik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * The SQL functions and script formatters, called through the connection's function registry.
 */
class FunctionRegistryTest {
  private final CoreJiraConnection connection = new CoreJiraConnection();

  private final FunctionRegistry registry = (FunctionRegistry)connection.resolveFunctionFor(null);

  private final EvalContext context = new FunctionEvaluator(connection, null, null, new Cursor() {
  });

  private Object sql(String name, Object... args) throws Exception {
    return registry.evaluate(name, context, args);
  }

  @Test
  void cast() throws Exception {
    assertEquals(new BigDecimal("12.5"), sql("CAST", "12.46", "decimal", 4, 1));
    assertEquals(42, sql("cast", "42.9", "int"));
    assertEquals(-7L, sql("CAST", "-7.2", "bigint"));
    assertEquals("01234567-89ab-cdef-0123-456789abcdef", sql("CAST", "0123456789abcdef0123456789abcdef", "uuid"));
    assertEquals(java.sql.Date.valueOf("2020-01-02"), sql("CAST", "2020-01-02 03:04:05", "date"));
    assertEquals("2020-01-02 03:04:05", sql("CAST", new DateTimeValue(2020, 1, 2, 3, 4, 5), "varchar"));
    assertEquals(3, ((DateTimeValue)sql("CAST", "2020-01-02T03:04:05", "datetime")).getHour());
    assertThrows(CacheException.class, () -> sql("CAST", "abc", "int"));
    assertThrows(CacheException.class, () -> sql("CAST", "1", "nosuchtype"));
  }

  @Test
  void math() throws Exception {
    assertEquals("1.30", sql("ROUND", 1.25, 1));
    assertEquals("2.300", sql("ROUND", "2.345", 1, 1));
    assertEquals("1", sql("SIGN", 5));
    assertEquals("-1", sql("SIGN", "-0.5"));
    assertEquals(0.0, sql("SIN", 0));
    assertEquals(9.0, sql("SQUARE", "3"));
    assertEquals(1024.0, sql("POWER", 2, 10));
    assertNull(sql("POWER", null, 2));
    assertThrows(CacheException.class, () -> sql("ROUND", "abc", 1));
    assertThrows(CacheException.class, () -> sql("SIGN"));
    assertThrows(CacheException.class, () -> sql("POWER", 2));
  }

  /** ROUND wrote the decimal separator of the default locale ("1,30" in German). */
  @Test
  void roundIgnoresDefaultLocale() throws Exception {
    Locale saved = Locale.getDefault();
    Locale.setDefault(Locale.GERMANY);
    try {
      assertEquals("1.30", sql("ROUND", "1.25", 1));
    } finally {
      Locale.setDefault(saved);
    }
  }

  @Test
  void text() throws Exception {
    assertEquals("12****789", sql("MASK", "123456789", "*", 2, 3));
    assertEquals("a b", sql("TRIM", "  a b "));
    assertEquals("   ", sql("SPACE", 3));
    assertThrows(CacheException.class, () -> sql("MASK", "abc", "**"));
    assertThrows(CacheException.class, () -> sql("TRIM"));
  }

  /** GREATEST kept the smallest argument. */
  @Test
  void greatest() throws Exception {
    assertEquals(3, sql("GREATEST", 1, 3, 2));
    assertEquals(new BigDecimal("2.5"), sql("GREATEST", 2, new BigDecimal("2.5"), null));
    assertEquals("c", sql("GREATEST", "b", "c", "a"));
  }

  @Test
  void dates() throws Exception {
    assertEquals(1, sql("ISDATE", "2020-02-29"));
    assertEquals(1, sql("ISDATE", "03/04/2020", "MM/dd/yyyy"));
    assertEquals(0, sql("ISDATE", "2020-02-30"));
    assertEquals("2020-01-02 03:04:00", sql("SMALLDATETIMEFROMPARTS", 2020, 1, 2, 3, 4));
    assertThrows(CacheException.class, () -> sql("SMALLDATETIMEFROMPARTS", "x", 1, 2, 3, 4));

    DateRangeFunction range = registry.getDateRange("last_quarter");
    LocalDate quarter = LocalDate.now().withDayOfMonth(1).minusMonths((LocalDate.now().getMonthValue() - 1) % 3);
    assertEquals(quarter.minusMonths(3) + " 00:00:00", range.getLastQuarterStart().getValue());
    assertEquals(quarter + " 00:00:00", range.getQuarterStart().getValue());
    assertEquals(DataType.DATETIME, range.getQuarterStart().getType());
  }

  @Test
  void schema() throws Exception {
    assertEquals(connection.getSchema(), sql("SCHEMA", connection.getCatalog()));
    assertNull(sql("SCHEMA", "NoSuchCatalog"));
    assertThrows(CacheException.class, () -> sql("NOSUCHFUNCTION", 1));
  }

  @Test
  void formatters() throws Exception {
    assertEquals("abcd", registry.format("substring", "abcdef", new String[] { "2" }));
    assertEquals("2", registry.format("indexof", "abc", new String[] { "c" }));
    assertTrue(Integer.parseInt(registry.format("datecompare", "2020-01-01", new String[] { "2020-01-02" })) < 0);
    assertEquals("ungWv48Bz+pBQUDeXa4iI7ADYaOWF3qctBD/YfIAFa0=", registry.format("sha2hash", "abc", new String[0]));
    assertEquals("164b7a7bfcf819e2e395fbe73b56e0a387bd64222e831fd610270cd7ea2505549758bf75c05a994a6d034f65f8f0e6fdcaeab1a34d4a6b4b636e070a38bce737",
        registry.format("hmacsha512", "what do ya want for nothing?", new String[] { "Jefe", "false" }));
    assertEquals("abc", registry.format("nowhitespace", " a b\tc ", new String[0]));
    assertEquals("ab1", registry.format("alphanumeric", "a-b_1!", new String[0]));
    assertTrue(registry.format("randomtext", "", new String[] { "6" }).matches("[0-9][a-z][0-9][A-Z][0-9][a-z]"));
    assertEquals("in", registry.format("isbetween", "5", new String[] { "5", "10", "in", "out" }));
    assertEquals(System.getProperty("os.name"), registry.format("platform", "", new String[] { "OSName" }));
    assertTrue(registry.format("googleqrcode", "a b", new String[] { "100", "120" }).contains("chs=100x120&cht=qr&chl=a+b&"));

    assertThrows(CacheException.class, () -> registry.format("substring", "abc", new String[0]));
    assertThrows(CacheException.class, () -> registry.format("hmacsha512", "abc", new String[0]));
    assertThrows(CacheException.class, () -> registry.format("isbetween", "5", new String[] { "1" }));
  }

  /** indexof clamped a start index past the end, so it still found a match. */
  @Test
  void indexOfPastTheEnd() throws Exception {
    assertEquals("-1", registry.format("indexof", "abc", new String[] { "c", "10" }));
  }
}
