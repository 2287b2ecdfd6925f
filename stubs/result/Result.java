// Stand-in for the ads SDK, which is not rebuilt: the result of its start.
package result;

public class Result {
}
