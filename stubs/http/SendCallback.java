// Stand-in for App Center's ServiceCallback: the result of sending one batch of logs.
package http;

public interface SendCallback {

    void onSuccess(LogBatchResult result);

    void onFailure(Exception e);
}
