/*
 * A single callback, clickConfirm, for a prompt that has one button.
 */
package org.interfaces;

public interface OneButtonListener {
    void clickConfirm();
}
