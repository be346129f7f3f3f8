package DordeVik;

/**
 * One result of the last execution, as returned by <code>Session2.getResults</code>. No caller
 * reads anything from it yet.
 */
public class ResultInfo {
}
