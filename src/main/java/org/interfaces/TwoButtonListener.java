/*
 * A callback pair for a prompt with confirm and cancel buttons.
 */
package org.interfaces;

public interface TwoButtonListener {
    void clickConfirm();

    void clickCancel();
}
