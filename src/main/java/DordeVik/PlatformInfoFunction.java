/*
 * Reports facts about the running Java platform from the system properties, picked by the first
 * parameter. A missing, null, empty or unknown detail yields "java". getInfoXml returns a fixed
 * description of the function and its input.
 */
package DordeVik;

import java.util.Properties;

/**
 * A function that returns various aspects of the current runtime, such as the
 * Java version, the OS name and version, and the user name.
 */
public class PlatformInfoFunction extends AbstractFunction implements FunctionInterface {
    @Override
    public String getInfoXml() {
        return "<rsb:info title='platform([detail])' desc='Returns various aspects of the current runtime.'>"
                + "<input name='detail' desc='The optional information sought about the platform. "
                + "If detail is not specified, Java or .NET is returned. The allowed values are osname, osversion, version, username.' values='osname, osversion, version, username'/>"
                + "<output desc='The platform information.'/>" + "</rsb:info>";
    }

    @Override
    public String evaluate(String requestId /* unused */, String[] parameters)
            throws FunctionException {
        String result = "";

        // An empty array returns the default before parameters[0] is read.
        if (parameters.length < 1)
            return "java";
        
        String wanted = parameters[0];
        // A null or empty detail also gives the default.
        if (CryptoUtils.isNullOrEmpty(wanted))
            return "java";
        
        
        Properties props = System.getProperties();

        // The detail is lowercased before matching, so OSName and osname both read os.name;
        // majorversion is accepted as well, though the info text does not list it.
        if (wanted.toLowerCase().equals("version")) {
            result = props.getProperty("java.version");
        } else if (wanted.toLowerCase().equals("osversion")) {
            result = props.getProperty("os.version");
        } else if (wanted.toLowerCase().equals("osname")) {
            result = props.getProperty("os.name");
        } else if (wanted.toLowerCase().equals("username")) {
            result = props.getProperty("user.name");
        } else if (wanted.toLowerCase().equals("majorversion")) {
            result = props.getProperty("java.specification.version");
        } else {
            // An unknown detail falls back to "java" rather than raising an error.
            result = "java";
        }
        return result;
    }
}
