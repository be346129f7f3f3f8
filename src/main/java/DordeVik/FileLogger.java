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
  public FileLogger(String paramString, int paramInt) {
    this.verbosity = paramInt;
    Hashtable<String, String> hashtable;
    try {
      hashtable = SettingsParser.parse(paramString);
    } catch (CacheException cacheException) {
      throw new IllegalArgumentException(cacheException.getMessage(), cacheException);
    } 
    String str = hashtable.get("Logfile");
    if (BooleanUtils.isNullOrEmpty(str))
      return; 
    int type = LogConfig.getLogType(str);
    if (type == LogConfig.TYPE_FILE) {
      this.file = str;
    } else if (type == LogConfig.TYPE_JAVALOG) {
      this.javaLogger = Logger.getLogger(BooleanUtils.valueOrDefault(hashtable.get("Name"), str.substring("JAVALOG://".length())));
    } 
    this.maxSize = parseSize(hashtable.get("MaxLogFileSize"));
    try {
      this.maxCount = BooleanUtils.parseInt(hashtable.get("MaxLogFileCount"), -1);
    } catch (CacheException cacheException) {}
    if (!BooleanUtils.isBlank(hashtable.get("LogModules")))
      this.modules = BooleanUtils.splitList(hashtable.get("LogModules").replace(',', ';'), true, ";", true); 
    this.prefix = BooleanUtils.valueOrDefault(hashtable.get("LogPrefix"), "");
    this.sink = LogConfig.takeSink(str);
  }

  public void setSink(LogSink paramLogSink) {
    this.sink = paramLogSink;
  }

  @Override
  public void log(int paramInt, String paramString1, String paramString2, String[] paramArrayOfString) {
    log(paramInt, paramString1, paramString2, paramArrayOfString, null, null);
  }

  @Override
  public void log(int paramInt, String paramString1, String paramString2, String[] paramArrayOfString, String paramString3, String paramString4) {
    if (paramInt > this.verbosity || !isModuleLogged(paramString3, paramString4))
      return; 
    write(paramInt, paramString1, BooleanUtils.format(paramString2, paramArrayOfString));
  }

  @Override
  public void log(int paramInt, String paramString, Exception paramException) {
    if (paramInt > this.verbosity)
      return; 
    write(paramInt, paramString, "Error: " + AsnException.describe(paramException));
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
  private boolean isModuleLogged(String paramString1, String paramString2) {
    if (this.modules.length == 0 || (paramString1 == null && paramString2 == null))
      return true; 
    return (BooleanUtils.indexOfName(this.modules, paramString1) > -1 || BooleanUtils.indexOfName(this.modules, paramString2) > -1);
  }

  private synchronized void write(int paramInt, String paramString1, String paramString2) {
    String str = this.prefix + (BooleanUtils.isNullOrEmpty(paramString1) ? "" : ("[" + paramString1 + "] ")) + paramString2;
    if (this.javaLogger != null)
      this.javaLogger.log((paramInt <= 1) ? Level.INFO : ((paramInt == 2) ? Level.FINE : ((paramInt == 3) ? Level.FINER : Level.FINEST)), str); 
    String line = (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")).format(new Date()) + "\t" + paramInt + "\t" + str;
    if (this.sink != null)
      this.sink.write(paramInt, line); 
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
  private void rotate(File paramFile) {
    close();
    String name = paramFile.getName();
    int dot = name.lastIndexOf('.');
    final String base = (dot > 0) ? name.substring(0, dot) : name;
    final String ext = (dot > 0) ? name.substring(dot) : "";
    String stamp = (new SimpleDateFormat("yyyyMMddHHmmssSSS")).format(new Date());
    paramFile.renameTo(new File(paramFile.getAbsoluteFile().getParentFile(), base + "-" + stamp + ext));
    if (this.maxCount > 0) {
      File[] files = paramFile.getAbsoluteFile().getParentFile().listFiles((dir, n) -> n.startsWith(base + "-") && n.endsWith(ext) && n.length() == base.length() + 18 + ext.length());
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
  private static long parseSize(String paramString) {
    if (BooleanUtils.isBlank(paramString))
      return DEFAULT_MAX_SIZE; 
    String str = paramString.trim().toUpperCase();
    long unit = 1L;
    if (str.endsWith("GB")) {
      unit = 1024L * 1024 * 1024;
    } else if (str.endsWith("MB")) {
      unit = 1024L * 1024;
    } else if (str.endsWith("KB")) {
      unit = 1024L;
    } 
    str = str.replaceAll("[A-Z]+$", "").trim();
    try {
      return Long.parseLong(str) * unit;
    } catch (NumberFormatException numberFormatException) {
      return DEFAULT_MAX_SIZE;
    } 
  }
}
