/*
 * Turns plain text into HTML-escaped text and SWT colors into "#"-prefixed strings. escape sizes a
 * buffer and delegates to escapeInto, which maps markup characters, a few Latin-1 letters and
 * newlines to entities or tags. toHex checks its color and delegates to rgbToHex.
 */
package nortania;

import org.eclipse.swt.graphics.Color;

public class HtmlUtil {

    /**
     * lineStart is true at the start of the string and after each newline, and it stays true
     * across the spaces that follow until the first other character. As a result only indentation
     * counts as leading. A null string appends nothing.
     */
    private static void escapeInto(String s, boolean leadingNonBreaking, boolean allNonBreaking, StringBuilder result) {
        if (s == null) {
            return;
        }
        boolean lineStart = true;
        int count = s.length();
        for (int i = 0; i < count; i++) {
            char ch = s.charAt(i);
            // The line-start state is updated before the switch, so it already reflects the
            // current character when a space is tested.
            if (ch == '\n') {
                lineStart = true;
            } else if (ch != ' ') {
                lineStart = false;
            }
            switch (ch) {
                case '"':
                    result.append("&quot;");
                    break;
                case '&':
                    result.append("&amp;");
                    break;
                case '<':
                    result.append("&lt;");
                    break;
                case '>':
                    result.append("&gt;");
                    break;
                case '§':
                    result.append("&sect;");
                    break;
                case '\n':
                    result.append("<br>");
                    break;
                case '\u00d6':
                    result.append("&Ouml;");
                    break;
                case '\u00dc':
                    result.append("&Uuml;");
                    break;
                case '\u00c4':
                    result.append("&Auml;");
                    break;
                case '\u00e4':
                    result.append("&auml;");
                    break;
                case '\u00f6':
                    result.append("&ouml;");
                    break;
                case '\u00fc':
                    result.append("&uuml;");
                    break;
                case '\u00df':
                    result.append("&szlig;");
                    break;

                default:
                    // A space becomes &nbsp; everywhere when allNonBreaking is set, and otherwise
                    // only when it is leading and leadingNonBreaking is set.
                    if (ch == ' ' && (allNonBreaking || (lineStart && leadingNonBreaking))) {
                        result.append("&nbsp;");
                    } else if (ch < 32) {
                        // Control characters other than newline, such as a tab, become one plain
                        // space.
                        result.append(" ");
                    } else if (ch < 128) {
                        result.append(ch);
                    } else {
                        // Other non-ASCII characters become a numeric reference. For example, 'é'
                        // is written as &#233;.
                        result.append("&#");
                        result.append((int) ch);
                        result.append(";");
                    }
                    break;
            }
        }
    }

    /**
     * HTML-escape a string.
     *
     * @param s
     *            String to escape.
     * @param nonBreaking
     *            If true, spaces are written as non-breaking spaces.
     * @return Escaped string.
     */
    public static String escape(String s, boolean nonBreaking) {
        // s must not be null, because its length is read here before the null check in escapeInto.
        // The capacity adds about a ninth, so 90 characters reserve 100.
        StringBuilder result = new StringBuilder(s.length() * 10 / 9);

        // The same flag is passed for both options, so through escape either every space
        // becomes &nbsp; or none does.
        escapeInto(s, nonBreaking, nonBreaking, result);
        return result.toString();
    }

    /**
     * Reads red, green and blue from the SWT Color and formats them with rgbToHex. A null color
     * throws IllegalArgumentException.
     */
    public static String toHex(Color rgb) {
        if (rgb == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        String result = rgbToHex(rgb.getRed(), rgb.getGreen(), rgb.getBlue());
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    public static String rgbToHex(int r, int g, int b) {
        // A capacity of 7 fits the '#' plus three components, each written by
        // TextUtil.appendPadded with width 2.
        StringBuilder result = new StringBuilder(7);

        result.append('#');
        TextUtil.appendPadded(r, 2, result);
        TextUtil.appendPadded(g, 2, result);
        TextUtil.appendPadded(b, 2, result);

        return result.toString();
    }
}
