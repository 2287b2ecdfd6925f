// Stand-in for the string-hiding helper of the obfuscator that the first commit was built with.
// The hidden strings stay hidden: decode decodes nothing and hands back its first argument.
package util;

public class StringHelper {
    public static String decode(String data, String key) {
        return data;
    }
}
