// Stand-in for the ads SDK, which is not rebuilt: its argument checks.
package e3;

public class Preconditions {
    public static <T> T checkNotNull(T value, Object message) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return value;
    }
}
