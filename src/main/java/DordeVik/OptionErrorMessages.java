package DordeVik;

/**
 * The messages of the errors of OptionBuilder.
 */
public class OptionErrorMessages {
  public static final String NO_LONG_OPTION = "An option without a short name must have a long name.";
  public static final String NO_OPTION_NAME = "An option must have a short or a long name.";
}
