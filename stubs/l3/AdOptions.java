// Stand-in for the ads SDK, which is not rebuilt: an ad's options.
package l3;

public class AdOptions {
    public final int orientation;

    public AdOptions(int orientation) {
        this.orientation = orientation;
    }
}
