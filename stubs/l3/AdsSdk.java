// Stand-in for the ads SDK, which is not rebuilt: its state.
package l3;

public class AdsSdk {
    public static final AdsSdk INSTANCE = new AdsSdk();
    public AdServiceProvider serviceProvider;
}
