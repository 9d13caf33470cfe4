/*
 * Breaks text into lines near a target length. wrap splits the input at its newlines, keeps them,
 * and passes each piece to wrapLine, which cuts at boundaries found by isWordBoundary within the
 * minimum and maximum lengths. If an exception occurs, it is reported and the input is returned
 * unchanged.
 */
package nortania;

import java.util.StringTokenizer;

/**
 * Text wrapper.
 */

public class TextWrapper {

    /**
     * Returns '\0' outside the string, so neighbour tests at either end need no bounds checks.
     */
    private static char charAt(int i, String s) {
        if (i >= 0 && i < s.length()) {
            return s.charAt(i);
        }
        return '\0';
    }

    /**
     * For width 60 the limits are 55, 60 and 65.
     */
    public static String wrapToWidth(String s, int width) {
        return new TextWrapper(width - 5, width, width + 5).wrap(s);
    }

    private final int minLength;
    private final int targetLength;
    private final int maxLength;
    private final String lineSeparator;
    private String breakChars = ""; //$NON-NLS-1$

    public TextWrapper(int minLength, int targetLength, int maxLength) {
        this(minLength, targetLength, maxLength, "\n"); //$NON-NLS-1$
    }

    private TextWrapper(int minLength, int targetLength, int maxLength, String lineSeparator) {
        Assert.isTrue(minLength >= 0 && targetLength >= minLength && maxLength >= targetLength);
        this.minLength = minLength;
        this.targetLength = targetLength;
        this.maxLength = maxLength;
        this.lineSeparator = lineSeparator;
    }

    public String wrap(String s) {
        try {
            return wrapLines(s);
        } catch (Exception e) {
            Assert.reportError(s, e);
            return s;
        }
    }

    private boolean isPunctuation(char ch) {
        return TextUtil.containsChar(" .,;", ch);
    }

    private boolean isBreakChar(char ch) {
        return TextUtil.containsChar(breakChars, ch);
    }

    /**
     * A space, period, comma or semicolon is a boundary, unless it is a break character itself, a
     * break character sits beside it, or it lies between two digits. So "3.14" and "1,000" stay
     * whole.
     */
    private boolean isWordBoundary(String s, int pos) {
        char ch = charAt(pos, s);
        if (!isBreakChar(ch) && isPunctuation(ch)) {
            if (isBreakChar(charAt(pos - 1, s))) {
                return false;
            }
            if (isBreakChar(charAt(pos + 1, s))) {
                return false;
            }
            if (Character.isDigit(charAt(pos - 1, s)) && Character.isDigit(charAt(pos + 1, s))) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    private String wrapLines(String s) {
        if (s == null) {
            return ""; //$NON-NLS-1$
        }
        StringBuilder result = new StringBuilder(s.length() + 20);
        // With returnDelims set, each newline is its own token and is copied through unchanged.
        // Blank lines therefore survive, and only the text between newlines is wrapped.
        StringTokenizer lines = new StringTokenizer(s, "\n", true); //$NON-NLS-1$
        while (lines.hasMoreTokens()) {
            String line = lines.nextToken();
            if (line.length() == 1 && "\n".indexOf(line.charAt(0)) >= 0) { //$NON-NLS-1$
                result.append(line);
                continue;
            }
            result.append(wrapLine(line));
        }
        return result.toString();
    }

    private String wrapLine(String s) {
        StringBuilder result = new StringBuilder(s.length() + 20);
        boolean any = false;
        int beforePos = -1;
        int afterPos = -1;
        int breakPos = -1;
        int pos = 0;
        while (s.length() > 0) {
            pos++;
            // A position is a candidate cut only just after a boundary character, or at or past
            // the end of the text.
            if (pos < s.length() && pos >= 1 && !isWordBoundary(s, pos - 1)) {
                continue;
            }
            int use = -1;
            if (pos < minLength) {
                breakPos = pos;
                continue;
            }
            // Past maxLength the cut uses the candidate kept from minLength on. If there is none,
            // it uses the last candidate below minLength, and failing that it makes a hard cut at
            // maxLength.
            if (pos > maxLength) {
                if (beforePos == -1) {
                    use = breakPos >= 0 ? breakPos : maxLength;
                } else {
                    use = beforePos;
                }
            } else if (beforePos == -1 || pos < targetLength) {
                beforePos = pos;
                afterPos = pos;
            } else {
                // The first candidate at or past targetLength is weighed against the kept one, and
                // the nearer wins, with ties going to the later one. With a target of 60,
                // candidates 58 and 63 give 58.
                if (Math.abs(afterPos - targetLength) < Math.abs(pos - targetLength)) {
                    use = beforePos;
                } else {
                    use = pos;
                }
            }

            if (use == -1) {
                continue;
            }
            use = Math.min(use, s.length());
            if (any) {
                result.append(lineSeparator);
            }
            result.append(s.substring(0, use).trim());
            any = true;
            s = s.substring(use);
            pos = 0;
            beforePos = -1;
            afterPos = -1;
            breakPos = -1;
        }
        return result.toString();
    }

}
