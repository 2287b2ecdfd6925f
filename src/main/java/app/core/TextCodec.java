package app.core;

/**
 * The codec of the server config. It decodes nothing: hidden data stays as it is.
 */
public class TextCodec {
    public interface Listener {
    }

    public static Listener listener;

    public static String convert(String text) {
        return text;
    }
}
