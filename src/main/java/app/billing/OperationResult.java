/*
 * Pairs a billing response code with a readable message; only code 0 counts as success.
 */
package app.billing;

import com.abc.def.googlepay.IabHelper;

/**
 * 操作结果
 *
 */
public class OperationResult {
    public int responseCode = 0;
    public String message;

    public OperationResult(int responseCode, String message) {
        this.responseCode = responseCode;
        // A null, empty or whitespace-only message is replaced by IabHelper.a's text for the code;
        // otherwise that text is appended in parentheses after the caller's message.
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.a(responseCode);
        } else {
            this.message = message + " (response: " + IabHelper.a(responseCode) + ")";
        }
    }

    public boolean isSuccess() {
        return responseCode == 0;
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }

}
