/*
 * Declares two callbacks for an implementer: a boolean condition and a failure notice.
 */
package com.valvirel.watasiha.timerecorderex;

public interface CallbackForWriteTimeInterval {
    boolean additionalConditionForDeleteMeasuringPoint();
    void onTransactionFailed();
}
