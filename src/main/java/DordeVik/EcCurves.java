package DordeVik;

/**
 * The SSH names of the NIST curves by EcKeyData's curve numbers: 0 nistp256, 1 nistp384,
 * 2 nistp521.
 */
class EcCurves {
  static final String[] NAMES = { "nistp256", "nistp384", "nistp521" };

  static String curveName(int curve) {
    return NAMES[curve];
  }
}
