package nortania;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EnvironmentDumper {

    /**
     * Dump information about system environment.
     *
     * @param description
     *            String heading this dump, or null.
     * @param log
     *            Log to dump to.
     * @param writer
     *            Writer to dump to.
     */
    public static void dumpAll(String description, Logger log, DumpWriter writer) {
        // The heading goes to the log directly, not through the writer.
        if (description != null) {
            log.info(description);
        }
        dumpSystemProperties(log, writer);
        writer.write(log, "Environment variables:");
        dumpEnvironment(log, writer);
        dumpClassLoader(EnvironmentDumper.class.getClassLoader(), log, writer);
    }

    /**
     * Dump all system properties.
     *
     * @param log
     *            Log to dump to.
     * @param writer
     *            Output device.
     */
    public static void dumpSystemProperties(Logger log, DumpWriter writer) {
        dumpLines(getSystemProperties(), log, writer);
    }

    /**
     * Dump all system environment variables.
     *
     * @param log
     *            Log to dump to.
     * @param writer
     *            Output device.
     */
    public static void dumpEnvironment(Logger log, DumpWriter writer) {
        dumpLines(formatEntries(System.getenv()), log, writer);
    }

    /**
     * Dumps information about a class loader, especially the resource paths
     * represented by it.
     *
     * @param classLoader
     *            Top-level class loader to dump, or null.
     * @param log
     *            Log to dump to.
     * @param writer
     *            Destination to dump to.
     */
    public static void dumpClassLoader(ClassLoader classLoader, Logger log, DumpWriter writer) {
        if (classLoader == null) {
            return;
        }
        writer.write(log, "class loader: " + classLoader.getClass().getName());

        dumpLoaderChain(classLoader, log, writer);
    }

    private static void dumpLoaderChain(ClassLoader classLoader, Logger log, DumpWriter writer) {
        // Only URL class loaders list their entries. Other loaders show just their class names,
        // and the chain is still followed to each parent.
        if (classLoader instanceof URLClassLoader) {
            URLClassLoader urlLoader = (URLClassLoader) classLoader;
            URL[] urls = urlLoader.getURLs();
            for (URL url : urls) {
                if (IntComparator.equal(url.getProtocol(), "file")) {
                    try {
                        String decoded = url.getFile();
                        // Percent-escapes are decoded, and URLDecoder also turns '+' into a space.
                        decoded = URLDecoder.decode(decoded, "UTF-8");
                        if (Platform.isWindows()) {
                            // On Windows the path is made native, for example "/C:/app/lib.jar"
                            // becomes "C:\app\lib.jar".
                            if (decoded.startsWith("/")) {
                                decoded = decoded.substring(1);
                            }
                            decoded = decoded.replace('/', '\\');
                        }
                        writer.write(log, "  " + decoded);
                        continue;
                    } catch (UnsupportedEncodingException e) {
                        DumpWriter.ERROR.write(log, "could not decode file for " + url.toExternalForm());
                    }
                }
                // Non-file URLs, and file URLs that fail to decode, are written in external form.
                writer.write(log, "  " + url.toExternalForm());
            }
        }
        // Recurses until a loader has no parent.
        ClassLoader parent = classLoader.getParent();
        if (parent != null) {
            writer.write(log, "parent class loader: " + parent.getClass().getName());
            dumpLoaderChain(parent, log, writer);
        }
    }

    private static void dumpLines(List lines, Logger log, DumpWriter writer) {
        Iterator it = lines.iterator();
        while (it.hasNext()) {
            writer.write(log, (String) it.next());
        }
    }

    /**
     * Return lines describing all system properties.
     *
     * @return System property lines.
     */
    public static List getSystemProperties() {
        return formatEntries(System.getProperties());
    }

    /**
     * Keys and values must be Strings. Keys are sorted and padded to the longest one so the colons
     * line up, giving "a  : x" and "abc: y". An empty map yields an empty list.
     */
    private static List formatEntries(Map map) {
        int maxLength = 0;
        List keys = new ArrayList();
        Iterator i = map.keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            keys.add(key);
            maxLength = Math.max(maxLength, key.length());
        }
        Collections.sort(keys);

        List result = new ArrayList(keys.size());
        // One buffer is reused for every line; padRight clears it first.
        StringBuffer sb = new StringBuffer();

        i = keys.iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            String val = (String) map.get(key);
            padRight(key, maxLength, sb);
            sb.append(": "); //$NON-NLS-1$
            sb.append(ValueEscaper.escape(val));
            result.add(sb.toString());
        }

        return result;
    }

    private static void padRight(String string, int width, StringBuffer sb) {
        sb.setLength(0);
        sb.append(string);
        while (sb.length() < width) {
            sb.append(' ');
        }
    }
}
