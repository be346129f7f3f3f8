package DordeVik;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A point in time, kept in milliseconds since the Unix epoch, that formats itself with a date
 * pattern in the local time zone, or shows itself in UTC. It also serves as a deadline: start
 * sets one some seconds ahead, and remaining tells how far off it is.
 */
class FileTime {
    private long millis;

    /**
     * The time now.
     */
    FileTime() {
        millis = System.currentTimeMillis();
    }

    /**
     * The time the milliseconds since 1970 give.
     */
    public FileTime(long millis) {
        this.millis = millis;
    }

    /**
     * The time that "yyyy-MM-dd HH:mm:ss" text gives, in UTC when it ends with Z and local time
     * otherwise; empty text gives the time now.
     */
    FileTime(String text) {
        this();
        if (text.length() > 0) {
            boolean utc = text.endsWith("Z");
            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            if (utc) {
                parser.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            try {
                millis = parser.parse(utc ? text.substring(0, text.length() - 1) : text).getTime();
            } catch (ParseException ex) {
                throw new FileException(0, "Invalid date: " + text);
            }
        }
    }

    static FileTime now() {
        return new FileTime();
    }

    /**
     * Moves the time by the milliseconds.
     */
    FileTime add(long milliseconds) {
        millis += milliseconds;
        return this;
    }

    FileTime addSeconds(int seconds) {
        return add(seconds * 1000L);
    }

    /**
     * Sets the time to the seconds since the epoch.
     */
    FileTime setSeconds(int seconds) {
        millis = seconds * 1000L;
        return this;
    }

    /**
     * Makes this time a deadline the seconds from now.
     */
    FileTime start(int seconds) {
        millis = System.currentTimeMillis();
        return addSeconds(seconds);
    }

    /**
     * The milliseconds from the given time to this one.
     */
    long remaining(FileTime now) {
        return millis - now.millis;
    }

    /**
     * Below 0 when this time is earlier than the other, 0 when equal, above 0 when later.
     */
    int compareWith(FileTime other) {
        return Long.compare(millis, other.millis);
    }

    int getYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.YEAR);
    }

    String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    @Override
    public String toString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss 'UTC'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
