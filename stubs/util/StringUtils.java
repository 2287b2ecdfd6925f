// Stand-in for the string helper of the zip-reading library.
package util;

public class StringUtils {
    public static boolean hasText(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
