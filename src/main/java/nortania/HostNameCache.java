/*
 * Resolves the local host name once and caches it in a static field. If resolution throws, the
 * error is logged and "localhost" is cached instead.
 */
package nortania;

import java.net.InetAddress;

public class HostNameCache {

    private static String hostName;

    public static String getHostName() {
        if (hostName == null) {
            try {
                hostName = InetAddress.getLocalHost().getHostName();
            } catch (Exception e) {
                LogFactory.getLogger("q.net").info(e.getMessage(), e); //$NON-NLS-1$
                hostName = "localhost"; //$NON-NLS-1$
            }
        }
        return hostName;
    }
}
