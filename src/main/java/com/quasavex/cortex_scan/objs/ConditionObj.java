/*
 * A plain mutable holder: each accessor reads or writes one field directly, with no checks, so a
 * switch and its value change independently, and turning a switch off keeps the stored length or
 * text for when it is turned back on.
 */
package com.quasavex.cortex_scan.objs;

/**
 * One filter condition of Auto Pick: a data length and/or a text the data must hold, each with its
 * own switch. Both switches start on; a length of 0 or less and an empty text count as unset.
 * Stored as JSON by FilterConditionsUtils, so the field names are stored keys.
 */
public class ConditionObj {
    private int length;
    private boolean isLength = true;
    private String text = "";
    private boolean isText = true;

    public boolean isLength() {
        return isLength;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void enableLength(boolean enable) {
        isLength = enable;
    }

    public boolean isText() {
        return isText;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void enableText(boolean enable) {
        isText = enable;
    }
}
