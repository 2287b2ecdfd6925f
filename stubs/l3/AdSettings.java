// Stand-in for the ads SDK, which is not rebuilt: its settings.
package l3;

public class AdSettings {
    public static AdSettings create() {
        return new AdSettings();
    }
}
