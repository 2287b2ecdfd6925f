// Stand-in for the ads SDK, which is not rebuilt: its mediation adapter factory.
package l3;

public class AdapterCreator {
}
