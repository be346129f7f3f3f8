package DordeVik;

/**
 * A log that takes messages up to its level while it is enabled.
 */
interface TraceWriter
{
  int getLevel();

  boolean isEnabled();

  void log(int level, String message, String module);
}
