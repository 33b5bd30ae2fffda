// Stand-in for the analytics SDK, which no registry serves: written from SSensHelper's calls.
package jp.co.yahoo.android.yssens;

public class YSSensPvRequestErrorInfo {
    private final String message;

    YSSensPvRequestErrorInfo(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
