package DordeVik;

import java.sql.Types;

/**
 * The converter of TIME columns: with keepRawTime, a time read as text stays the text the source
 * gave.
 */
class TimeValueConverter extends DateValueConverter {
  @Override
  public Object convert(final String value, final int asType, final int sqlScale) throws CacheException {
    if (this.keepRawTime && asType == Types.VARCHAR)
      return value;
    return super.convert(value, asType, sqlScale);
  }
}
