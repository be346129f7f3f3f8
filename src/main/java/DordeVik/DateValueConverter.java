package DordeVik;

import java.sql.Types;

/**
 * This extension of converter base supports datetime objects.
 * 
 */
class DateValueConverter extends ConverterBase {

	private static DateTimeValue epochDate = new DateTimeValue(1, 1, 1, 0, 0, 0, 0);

	private DateTimeValue minimumDate;

	protected boolean keepRawTime;

	/**
	 * Creates a new datetime converter.
	 * 
	 * @param session    The current session.
	 * @param expression The expression managed by this converter.
	 * @return A new converter instance.
	 */
	public static DateValueConverter create(final Session session, final Expression expression)
			throws CacheException {
		SqlValueFactory dateFormatter = createDateFactory(session);
		SqlValueFactory datetimeFormatter = createDateTimeFactory(session);

		DateValueConverter converter = null;

		// A null session disables the minimum-date setting, but the TIME and TIMESTAMP branches
		// still read from session.
		boolean useMinimumDateTime = (session != null && session.getBoolean("MinimumDateTime", false));

		switch (expression.getType()) {
			case Types.TIME :
				converter = new TimeValueConverter();
				// The shared factory is cloned before its formats change, so other converters keep
				// the session defaults.
				dateFormatter = dateFormatter.clone();
				dateFormatter.setDisplayFormat("HH:mm:ss.fff");
				dateFormatter.setOutputFormat("HH:mm:ss.fff");
				converter.keepRawTime = keepRawFor(session.getString("KeepRawStringDataTypes"), "TIME");
				break;
			case Types.DATE :
				converter = new DateValueConverter();
				dateFormatter = dateFormatter.clone();
				dateFormatter.setDisplayFormat("yyyy-MM-dd");
				dateFormatter.setInputFormat("yyyy-MM-dd");
				break;
			case Types.TIMESTAMP :
				converter = new DateValueConverter();
				converter.setUseRsbTime(session.getBoolean(SettingKey.UseRSBTime, false));

				if (ValueUtils.toBoolean(expression.getAttribute("useIndependentTime"), false)) {
					datetimeFormatter = datetimeFormatter.clone();
					datetimeFormatter.setUseTimezone(false);
				}
				break;
		}
		// Only TIME, DATE and TIMESTAMP assign a converter; any other type leaves it null here.
		converter.init(expression, dateFormatter, datetimeFormatter);

		// Blank input converts to minimumDate: always the epoch date when the setting is on,
		// otherwise the epoch date for non-optional expressions and null for optional ones.
		if (useMinimumDateTime)
			converter.minimumDate = epochDate;
		else
			converter.minimumDate = (expression == null) ? null : (expression.isOptional() ? null : epochDate);

		return converter;
	}

	/**
	 * Performs the conversion of a value.
	 * 
	 * @param value    The value to convert.
	 * @param asType   Target data type for converting the value.
	 * @param sqlScale The SQL scale value for this conversion (or -1 where not
	 *                 applicable).
	 * @return Converted value object.
	 * @throws CacheException If the conversion cannot be performed.
	 */
	@Override
	public Object convert(final String value, final int asType, final int sqlScale) throws CacheException {
		final int srcType = expression.getType();

		if (asType == Types.VARCHAR) {
			final Object o = delegate.convert(value, srcType, sqlScale);
			return valueConverter.convert(o);
		} else if (srcType == Types.TIMESTAMP && asType == Types.TIME) {
			final DateTimeValue src = (DateTimeValue) delegate.convert(value, Types.TIMESTAMP, sqlScale);
			final DateTimeValue tmp = new DateTimeValue(1, 1, 1, src.getHour(), src.getMinute(), src.getSecond(),
					src.getFraction());
			tmp.setPrecision(2);
			return tmp;
		} else if (ValueUtils.isBlank(value)) {
			return minimumDate;
		} else if (srcType == Types.TIME && asType == Types.TIMESTAMP) {
			final DateTimeValue src = (DateTimeValue) delegate.convert(value, Types.TIME, sqlScale);
			return new DateTimeValue(1900, 1, 1, src.getHour(), src.getMinute(), src.getSecond(), src.getFraction());
		} else if (srcType == Types.TIME && asType == Types.DATE) {
			throw ErrorFactory.create("ParseException", "The conversion from time to DATE is unsupported.");
		} else {
			return delegate.convert(value, asType, sqlScale);
		}
	}
}
