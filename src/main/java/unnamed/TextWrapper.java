/*
 * Keeps a bounds rectangle and a vector of Actor children, each of which gets the current bounds
 * when added. wrap breaks a string into lines that fit a pixel width measured with Font. wrap
 * treats '|' as a newline and splits the text into words that end with their break character. It
 * places words on lines, splits words wider than the whole width by characters, and builds one
 * newline-joined string. It then cuts that string into a trimmed array.
 */
package unnamed;

import java.util.Vector;

public class TextWrapper {

    public TextWrapper() {
        selectedIndex = -1;
        children = new Vector();
    }

    /**
     * Leaves children null, so addChild must not follow clear; the null check lets clear run
     * twice.
     */
    public final void clear() {
        if(children != null) {
            children.removeAllElements();
            children = null;
        }
    }

    /**
     * Children get the bounds set before they are added; a later setBounds does not reach them.
     */
    public final void addChild(Actor actor) {
        actor.setBounds(x, y, boundsW, boundsH);
        children.addElement(actor);
    }

    public final void setBounds(int left, int top, int w, int h) {
        x = left;
        y = top;
        boundsW = w;
        boundsH = h;
    }

    public int selectedIndex;

    public int boundsW;

    public int boundsH;

    public int tag;

    public int x;

    public int y;

    public Vector children;

    public static final String[] wrap(String text, int maxWidth, int font) {
        String remaining = text;
        remaining = remaining.replace('|', '\n');
        int lineWidth = 0;
        String line = "";
        String result = "";
        int breakIndex = 0;
        int lineCount = 0;
        do {
            if(remaining == null || remaining.length() <= 0) {
                break;
            }
            // Finds the earliest break character, and the word keeps it: for "Hi, you" the word is
            // "Hi," and the remaining text is " you".
            int wordEnd = remaining.length();
            int breakChar = 0;
            do {
                if(breakChar >= BREAK_CHARS.length) {
                    break;
                }
                if((breakIndex = remaining.indexOf(BREAK_CHARS[breakChar])) < wordEnd && breakIndex != -1) {
                    wordEnd = breakIndex;
                }
                breakChar++;
            } while(true);
            String word;
            if(wordEnd == remaining.length()) {
                word = remaining.substring(0, wordEnd);
                remaining = "";
            } else {
                word = remaining.substring(0, wordEnd + 1);
                remaining = remaining.substring(wordEnd + 1, remaining.length());
            }
            int wordWidth;
            // A single-character word such as a lone space is measured as is. Longer words are
            // measured trimmed, with one space width added when they carry whitespace.
            if(word.length() <= 1) {
                wordWidth = Font.measure(font, word);
            } else {
                wordWidth = Font.measure(font, word.trim());
            }
            int spaceWidth = 0;
            if(word.trim().length() != word.length()) {
                spaceWidth = Font.measure(font, " ");
            }
            // Besides needing the width to stay under maxWidth - 1, a line holding a newline is
            // closed as soon as the next word arrives.
            if(lineWidth + wordWidth + spaceWidth < maxWidth - 1 && line.indexOf('\n') == -1) {
                line += word;
                lineWidth += wordWidth + spaceWidth;
            } else {
                int charIndex = 0;
                // Character widths accumulate until the line would overflow. The part up to one
                // character before that point joins the line, and the rest starts the next line,
                // or flushes again if it is still wider than maxWidth.
                if(wordWidth > maxWidth) {
                    for(charIndex = 0; charIndex < word.length();) {
                        if(lineWidth + Font.measure(font, word.charAt(charIndex)) < maxWidth) {
                            lineWidth += Font.measure(font, word.charAt(charIndex));
                            charIndex++;
                            continue;
                        }
                        if(charIndex > 1) {
                            line = line + word.substring(0, charIndex - 1);
                            word = word.substring(charIndex - 1, word.length());
                            wordWidth = Font.measure(font, word.trim());
                        }
                        if(wordWidth < maxWidth) {
                            if(line.indexOf('\n') == 0) {
                                lineCount++;
                            }
                            result = result + line;
                            // A line whose newline is its trailing break character already ends
                            // itself. Only lines with no newline, or one at the front, get one
                            // appended.
                            if(line.indexOf('\n') == -1 || line.indexOf('\n') == 0) {
                                result = result + '\n';
                            }
                            line = word;
                            lineWidth = wordWidth + spaceWidth;
                            lineCount++;
                            break;
                        }
                        if(line.indexOf('\n') == 0) {
                            lineCount++;
                        }
                        result = result + line;
                        if(line.indexOf("\n") == -1 || line.indexOf('\n') == 0) {
                            result = result + '\n';
                        }
                        line = "";
                        lineCount++;
                        lineWidth = 0;
                        charIndex = 0;
                    }

                } else {
                    if(line.length() > 0) {
                        result = result + line;
                        if(line.indexOf('\n') == -1 && word.indexOf('\n') != 0) {
                            result = result + '\n';
                        }
                        // The decrement cancels the increment below, so this flush adds nothing to
                        // lineCount.
                        if(word.indexOf('\n') == 0 && (remaining.indexOf('\n') != 0 || word.indexOf('\n') != 0) && line.indexOf('\n') == -1) {
                            lineCount--;
                        }
                        lineCount++;
                    }
                    line = word;
                    lineWidth = wordWidth + spaceWidth;
                }
            }
            // After the last word, the pending line is appended without a closing newline.
            if(remaining.length() == 0 && word.length() > 0) {
                result = result + line;
            }
        } while(true);
        // The array holds lineCount + 1 entries. If result has fewer newlines, the remaining
        // entries stay null; if it has more, text past the last entry is dropped.
        String lines[] = new String[lineCount + 1];
        int newline = 0;
        for(int lineIndex = 0; newline != -1 && lineIndex < lines.length; lineIndex++) {
            if((newline = result.indexOf("\n")) == -1) {
                lines[lineIndex] = result.substring(0, result.length());
            } else {
                lines[lineIndex] = result.substring(0, newline);
            }
            lines[lineIndex] = lines[lineIndex].trim();
            if(newline < result.length() && newline != -1) {
                result = result.substring(newline + 1, result.length());
            } else {
                break;
            }
        }

        return lines;
    }

    /**
     * Word boundaries for wrap; each one stays on the end of the word before it.
     */
    private static char BREAK_CHARS[] = {
        '\n', ' ', ',', '?', ':', ';', '/', '.', '"', '!', '@'
    };


}
