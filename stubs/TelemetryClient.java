package DordeVik;

/**
 * Stand-in for the product's usage-reporting service. LicenseManager hands out no instance, so
 * nothing is ever reported or sent.
 */
public interface TelemetryClient {
  void report(Object connection, int event);
}
