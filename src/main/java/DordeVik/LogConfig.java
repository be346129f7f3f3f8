package DordeVik;

import java.util.Hashtable;

/**
 * Collects the logging properties into the spec string that FileLogger reads. The log file may be
 * a path, JAVALOG://NAME (java.util.logging) or SINKEVENT://ID (only the log sink).
 */
public class LogConfig {
  public static final int TYPE_FILE = 0;

  public static final int TYPE_JAVALOG = 1;

  public static final int TYPE_SINK = 2;

  /** Sinks handed from build() to the FileLogger made from its spec, by log file. */
  private static final Hashtable<String, LogSink> pendingSinks = new Hashtable<String, LogSink>();

  private String file;

  private int level;

  private String maxSize;

  private int maxCount;

  private String name;

  private String modules;

  private String prefix;

  private LogSink sink;

  private LogConfig(String file, int level, String maxSize, int maxCount) {
    this.file = file;
    this.level = level;
    this.maxSize = maxSize;
    this.maxCount = maxCount;
  }

  public static LogConfig create(String file, int level, String maxSize, int maxCount) {
    return new LogConfig(file, level, maxSize, maxCount);
  }

  /**
   * Only JAVALOG:// and SINKEVENT:// are told apart; every other value is a file path.
   */
  public static int getLogType(String logFile) {
    if (BooleanUtils.startsWith(logFile, "JAVALOG://", true))
      return TYPE_JAVALOG; 
    if (BooleanUtils.startsWith(logFile, "SINKEVENT://", true))
      return TYPE_SINK; 
    return TYPE_FILE;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setSink(LogSink sink) {
    this.sink = sink;
  }

  public void setModules(String modules) {
    this.modules = modules;
  }

  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  /**
   * Returns the spec as a <code>Key=Value;...</code> string. A sink cannot be written into a
   * string, so it is left for the FileLogger made from the spec to take.
   */
  public String build() {
    ConnectionStringWriter writer = new ConnectionStringWriter();
    writer.append("Logfile", this.file);
    writer.append("Verbosity", String.valueOf(this.level));
    if (this.maxSize != null)
      writer.append("MaxLogFileSize", this.maxSize); 
    writer.append("MaxLogFileCount", String.valueOf(this.maxCount));
    if (this.name != null)
      writer.append("Name", this.name); 
    if (this.modules != null)
      writer.append("LogModules", this.modules); 
    if (this.prefix != null)
      writer.append("LogPrefix", this.prefix); 
    if (this.sink != null)
      pendingSinks.put(this.file, this.sink); 
    return writer.build();
  }

  /**
   * Removes and returns the sink left by build() for the log file, or null.
   */
  static LogSink takeSink(String logFile) {
    return (logFile == null) ? null : pendingSinks.remove(logFile);
  }
}
