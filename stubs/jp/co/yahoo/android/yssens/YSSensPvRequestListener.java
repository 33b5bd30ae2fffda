// Stand-in for the analytics SDK, which no registry serves: written from SSensHelper's calls.
package jp.co.yahoo.android.yssens;

public interface YSSensPvRequestListener {
    void requestStart();

    void requestSuccess();

    void requestFail(YSSensPvRequestErrorInfo errorInfo);
}
