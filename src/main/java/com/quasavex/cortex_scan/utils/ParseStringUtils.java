/*
 * Builds a filter string from condition objects. Each condition with a length or text requirement
 * becomes one segment wrapped in PREFIX and POSTFIX_MULTI_FRAME, and segments are joined with
 * SEPARATOR. When there is more than one segment, a tail of padded hex lengths and a count is
 * appended. buildExpectTextForDebug sends a single condition carrying the given text down this
 * path.
 */
package com.quasavex.cortex_scan.utils;

import android.text.TextUtils;

import com.quasavex.cortex_scan.objs.ConditionObj;

import java.util.ArrayList;

public class ParseStringUtils {
    private static final String PREFIX = "000000000000";
    private static final String POSTFIX_MULTI_FRAME = "^A!,,";
    private static final String POSTFIX_ORDER_OUTPUT = "!,,";
    private static final String CONDICTION_START = "||";
    private static final String BREAK_FOR_TEST = "";
    private static final String SEPARATOR = "|^0";

    public static String buildExpectTextForDebug(String testStr) {
        ArrayList<ConditionObj> conditions = new ArrayList<>();
        ConditionObj conditionObj = new ConditionObj();
        conditionObj.setText(testStr);
        conditions.add(conditionObj);

        ArrayList<String> conditionStrList = new ArrayList<>();
        for (ConditionObj condition : conditions) {
            // Conditions flagged for neither length nor text add nothing and are skipped.
            if (!condition.isLength() && !condition.isText())
                continue;

            //Prepare chars
            StringBuffer conditionBuf = new StringBuffer();

            //Prepare length for condition
            if (condition.isLength() && condition.getLength() > 0) {
                // A positive length appends the start marker, then '$' and three hex digits, so a
                // length of 26 gives "||$01A".
                conditionBuf.append(CONDICTION_START);
                conditionBuf.append("$" + addZeroToHex(condition.getLength()));
            }

            //Prepare text for condition
            if (condition.isText() && !TextUtils.isEmpty(condition.getText())) {
                // A null or empty text adds nothing, so a segment holds the length part, the text
                // part, or both in that order.
                conditionBuf.append(CONDICTION_START);
                conditionBuf.append("*" + condition.getText() + "*");
            }

            //Build condition string
            if (conditionBuf.length() > 0) {
                conditionBuf.insert(0, PREFIX);
                conditionBuf.append(POSTFIX_MULTI_FRAME);
                conditionStrList.add(conditionBuf.toString());
            }
        }

        StringBuffer filterStrBuf = new StringBuffer();

        //Add filters to buffer for all conditions
        for (int i = 0; i < conditionStrList.size(); i++) {
            if (filterStrBuf.length() > 0)
                filterStrBuf.append(SEPARATOR);

            filterStrBuf.append(conditionStrList.get(i));
        }

        if (conditionStrList.size() > 1) {
            filterStrBuf.append(SEPARATOR);
            StringBuffer tail = new StringBuffer();
            //Prepare tail
            for (int i = 0; i < conditionStrList.size(); i++) {
                // A 20-character entry gives 23, written "017". insert(0, ...) puts the fields in
                // reverse list order.
                int tempLen = conditionStrList.get(i).length() + 3;
                tail.insert(0, addZeroToHex(tempLen));
            }
            // The count is decimal, not hex, after a literal backslash and x: two entries append
            // \x02&.
            tail.append("\\x" + String.format("%02d", conditionStrList.size()) + "&");
            filterStrBuf.append(tail.toString());
        }

        return filterStrBuf.toString();
    }

    /**
     * Left-pads uppercase hex to three digits, so 10 gives "00A". Values of 4096 or more keep all
     * their digits because the pad count goes negative.
     */
    private static String addZeroToHex(int value) {
        String hexStr = Integer.toHexString(value).toUpperCase();
        int necessaryZero = 3 - hexStr.length();
        for (int i = 0; i < necessaryZero; i++)
            hexStr = '0' + hexStr;
        return hexStr;
    }
}
