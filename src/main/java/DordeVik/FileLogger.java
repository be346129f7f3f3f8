package DordeVik;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The connection's log writer, made from a LogConfig spec. Lines go to the log file (appended,
 * UTF-8), or to java.util.logging for JAVALOG://, and to the log sink when one is set. When the
 * file passes MaxLogFileSize it is renamed with a timestamp and a new one is started; with
 * MaxLogFileCount above 0, the oldest renamed files are deleted so that at most that many files
 * remain.
 */
public class FileLogger implements LogWriter {
  private static final long DEFAULT_MAX_SIZE = 100L * 1024 * 1024;

  private final int verbosity;

  private String file;

  private Logger javaLogger;

  private long maxSize = DEFAULT_MAX_SIZE;

  private int maxCount = -1;

  private String[] modules = new String[0];

  private String prefix = "";

  private LogSink sink;

  private Writer writer;

  /**
   * An empty spec makes a writer that only feeds its sink. A spec that cannot be read is an
   * IllegalArgumentException.
   */
  public FileLogger(String spec, int verbosity) {
    this.verbosity = verbosity;
    Hashtable<String, String> settings;
    try {
      settings = SettingsParser.parse(spec);
    } catch (CacheException cacheException) {
      throw new IllegalArgumentException(cacheException.getMessage(), cacheException);
    } 
    String logFile = settings.get("Logfile");
    if (BooleanUtils.isNullOrEmpty(logFile))
      return; 
    int type = LogConfig.getLogType(logFile);
    if (type == LogConfig.TYPE_FILE) {
      this.file = logFile;
    } else if (type == LogConfig.TYPE_JAVALOG) {
      this.javaLogger = Logger.getLogger(BooleanUtils.valueOrDefault(settings.get("Name"), logFile.substring("JAVALOG://".length())));
    } 
    this.maxSize = parseSize(settings.get("MaxLogFileSize"));
    try {
      this.maxCount = BooleanUtils.parseInt(settings.get("MaxLogFileCount"), -1);
    } catch (CacheException cacheException) {}
    if (!BooleanUtils.isBlank(settings.get("LogModules")))
      this.modules = BooleanUtils.splitList(settings.get("LogModules").replace(',', ';'), true, ";", true); 
    this.prefix = BooleanUtils.valueOrDefault(settings.get("LogPrefix"), "");
    this.sink = LogConfig.takeSink(logFile);
  }

  public void setSink(LogSink sink) {
    this.sink = sink;
  }

  @Override
  public void log(int level, String id, String pattern, String[] args) {
    log(level, id, pattern, args, null, null);
  }

  @Override
  public void log(int level, String id, String pattern, String[] args, String category, String module) {
    if (level > this.verbosity || !isModuleLogged(category, module))
      return; 
    write(level, id, BooleanUtils.format(pattern, args));
  }

  @Override
  public void log(int level, String id, Exception exception) {
    if (level > this.verbosity)
      return; 
    write(level, id, "Error: " + AsnException.describe(exception));
  }

  public synchronized void close() {
    if (this.writer != null)
      try {
        this.writer.close();
      } catch (IOException iOException) {} 
    this.writer = null;
  }

  /**
   * Lines without a category or module are always written; otherwise the category or the module
   * must be in LogModules, when LogModules is set.
   */
  private boolean isModuleLogged(String category, String module) {
    if (this.modules.length == 0 || (category == null && module == null))
      return true; 
    return (BooleanUtils.indexOfName(this.modules, category) > -1 || BooleanUtils.indexOfName(this.modules, module) > -1);
  }

  private synchronized void write(int level, String id, String message) {
    String text = this.prefix + (BooleanUtils.isNullOrEmpty(id) ? "" : ("[" + id + "] ")) + message;
    if (this.javaLogger != null)
      this.javaLogger.log((level <= 1) ? Level.INFO : ((level == 2) ? Level.FINE : ((level == 3) ? Level.FINER : Level.FINEST)), text); 
    String line = (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")).format(new Date()) + "\t" + level + "\t" + text;
    if (this.sink != null)
      this.sink.write(level, line); 
    if (this.file != null)
      try {
        File logFile = new File(this.file);
        if (this.maxSize > 0 && logFile.length() + line.length() > this.maxSize && logFile.length() > 0)
          rotate(logFile); 
        if (this.writer == null) {
          if (logFile.getParentFile() != null)
            logFile.getParentFile().mkdirs(); 
          this.writer = new OutputStreamWriter(new FileOutputStream(logFile, true), StandardCharsets.UTF_8);
        } 
        this.writer.write(line + System.lineSeparator());
        this.writer.flush();
      } catch (IOException iOException) {} 
  }

  /**
   * Renames the full file to NAME-yyyyMMddHHmmssSSS.EXT and deletes the oldest renamed files over
   * the count.
   */
  private void rotate(File logFile) {
    close();
    String name = logFile.getName();
    int dot = name.lastIndexOf('.');
    final String base = (dot > 0) ? name.substring(0, dot) : name;
    final String ext = (dot > 0) ? name.substring(dot) : "";
    String stamp = (new SimpleDateFormat("yyyyMMddHHmmssSSS")).format(new Date());
    logFile.renameTo(new File(logFile.getAbsoluteFile().getParentFile(), base + "-" + stamp + ext));
    if (this.maxCount > 0) {
      File[] files = logFile.getAbsoluteFile().getParentFile().listFiles((dir, n) -> n.startsWith(base + "-") && n.endsWith(ext) && n.length() == base.length() + 18 + ext.length());
      if (files != null && files.length > this.maxCount - 1) {
        Arrays.sort(files);
        for (int b = 0; b < files.length - (this.maxCount - 1); b++)
          files[b].delete(); 
      } 
    } 
  }

  /**
   * Reads sizes such as "100MB", "10 MB", "512KB" or "4096" (bytes). An empty or unreadable value
   * gives the default of 100 MB.
   */
  private static long parseSize(String value) {
    if (BooleanUtils.isBlank(value))
      return DEFAULT_MAX_SIZE; 
    String size = value.trim().toUpperCase();
    long unit = 1L;
    if (size.endsWith("GB")) {
      unit = 1024L * 1024 * 1024;
    } else if (size.endsWith("MB")) {
      unit = 1024L * 1024;
    } else if (size.endsWith("KB")) {
      unit = 1024L;
    } 
    size = size.replaceAll("[A-Z]+$", "").trim();
    try {
      return Long.parseLong(size) * unit;
    } catch (NumberFormatException numberFormatException) {
      return DEFAULT_MAX_SIZE;
    } 
  }
}
