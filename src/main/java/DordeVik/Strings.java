package DordeVik;

/**
 * Another name for the helpers in BooleanUtils.
 */
public class Strings extends BooleanUtils {
}
