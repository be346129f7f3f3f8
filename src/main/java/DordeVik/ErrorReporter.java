package DordeVik;

/**
 * Receives reported errors, one call per error.
 */
public interface ErrorReporter
{

	/**
	 * Report an error.
	 * @param a_ReferenceDocument Input, reference document where the error was detected.
	 * @param a_ErrorNumber Input, error number.
	 * @param a_sErrorMessage Input, specific error message.
	 */
	void report
			(
			String  a_ReferenceDocument,
			int a_ErrorNumber,
			String a_sErrorMessage
			);

}
