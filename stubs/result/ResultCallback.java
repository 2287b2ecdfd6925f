// Stand-in for the ads SDK, which is not rebuilt: the callback of its start.
package result;

public interface ResultCallback {
    void onResult(Result result);
}
