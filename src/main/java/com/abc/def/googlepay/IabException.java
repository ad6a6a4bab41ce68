/*
 * Billing failure wrapping an OperationResult. The int-and-text constructor builds the result
 * first, so both constructors end with the same message and result.
 */
package com.abc.def.googlepay;

import app.billing.OperationResult;

/**
 * A failed billing call, carrying its result. The message is the result's message.
 */
public class IabException extends Exception {

    public final OperationResult result;

    public IabException(int response, String message) {
        this(new OperationResult(response, message));
    }

    public IabException(OperationResult result) {
        super(result.message);
        this.result = result;
    }

    public OperationResult getResult() {
        return result;
    }
}
