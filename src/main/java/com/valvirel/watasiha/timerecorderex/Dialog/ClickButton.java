/*
 * Callback pair that ConfirmationDialog calls when its yes or no button is pressed.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

public interface ClickButton {
    void yes();
    void no();
}
