package DordeVik;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Facts about this machine for the protocol clients.
 */
class ChannelLock
{
    /**
     * The name of this host.
     */
    public static String getHostName() throws UnknownHostException {
        return InetAddress.getLocalHost().getHostName();
    }
}
