package DordeVik;

/**
 * Stand-in for the licensing service's machine identification. It reads no hardware: the node id
 * is a constant and no licence type is ever found.
 */
public class NodeIdProvider {

  public static String LIC_GETNODEID() {
    return "UNLICENSED-NODE";
  }

  public static String LIC_TYPE_OF_LICENSE(String machineKey) {
    return "";
  }
}
