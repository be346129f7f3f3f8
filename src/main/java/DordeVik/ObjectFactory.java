package DordeVik;

/**
 * Makes instances of classes through their public constructor without arguments.
 */
public class ObjectFactory {

  public static Object newInstance(Class<?> type) throws ReflectiveOperationException {
    return type.getConstructor().newInstance();
  }
}
