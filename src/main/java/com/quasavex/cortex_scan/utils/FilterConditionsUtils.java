package com.quasavex.cortex_scan.utils;

import android.text.TextUtils;

import com.quasavex.cortex_scan.objs.ConditionObj;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class FilterConditionsUtils {
    private static final String BREAK_FOR_TEST = "";
    private static final String PREFIX = "000000000000";
    private static final String CONDICTION_START = "||";
    private static final String POSTFIX_MULTI_FRAME = "^A!,,";
    private static final String SEPARATOR = "|^0";
    private static final String POSTFIX_ORDER_OUTPUT = "!,,";

    /**
     * Example: length 13 with text AB gives 000000000000||$00D||AB*^A!,, (28 chars). Adding a
     * length-10 condition (000000000000||$00A^A!,,, 23 chars) joins the two with |^0, then appends
     * |^0, 01A01F and \x02&. Each trailer entry is the segment length plus 3 for the separator.
     */
    public static String buildConfigMultiFrame(ArrayList<ConditionObj> arrayList) {
          ArrayList<String> listCondition = new ArrayList<>();

        for (ConditionObj conditionObj : arrayList) {
            if (conditionObj.isLength() || conditionObj.isText()) {
                StringBuffer sb = new StringBuffer();

                // A flag set with an empty value adds nothing, and if both parts end up empty the
                // condition is skipped entirely.
                if (conditionObj.isLength() && conditionObj.getLength()>0) {
                    sb.append(CONDICTION_START);
                    sb.append("$" + addZeroToHex(conditionObj.getLength()));
                }

                if (conditionObj.isText() && !TextUtils.isEmpty(conditionObj.getText())) {
                    sb.append(CONDICTION_START);
                    sb.append(conditionObj.getText() + "*");
                }

                if (sb.length() > 0) {
                    // insert prefix
                    sb.insert(0, PREFIX);
                    // add suffix
                    sb.append(POSTFIX_MULTI_FRAME);
                    listCondition.add(sb.toString());
                }
            }
        }

        // start building data
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < listCondition.size(); i++) {
            if(sb.length()>0){
                sb.append(SEPARATOR);
            }
            sb.append(listCondition.get(i));
        }
        // add postfix to data
        if(listCondition.size()>1) {
            sb.append(SEPARATOR);
            StringBuffer postFix = new StringBuffer();
            for (int i = 0; i < listCondition.size(); i++) {
                postFix.insert(0, addZeroToHex(3 + listCondition.get(i).length()));
            }

            postFix.append(BREAK_FOR_TEST + "\\x" + String.format("%02d", listCondition.size()) + "&");
            sb.append(postFix.toString());
        }
        return sb.toString();
    }

    /**
     * Segments are numbered #01, #02 and so on from their position in the input list, so skipped
     * conditions leave gaps. They are concatenated without a separator, and a final #00 segment is
     * always added. An empty list yields 000000000000!,,|^0#00 (21 chars) plus the trailer
     * 015\x01&.
     */
    public static String buildConfigOrderOutput(ArrayList<ConditionObj> arrayList) {
        ArrayList<String> listCondition = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            ConditionObj conditionObj = arrayList.get(i);
            if (conditionObj.isLength() || conditionObj.isText()) {
                StringBuffer sb = new StringBuffer();

                if (conditionObj.isLength() && conditionObj.getLength()>0) {
                    sb.append(CONDICTION_START);
                    sb.append("$" + addZeroToHex(conditionObj.getLength()));
                }

                if (conditionObj.isText() && !TextUtils.isEmpty(conditionObj.getText())) {
                    sb.append(CONDICTION_START);
                    sb.append(conditionObj.getText() + "*");
                }

                if (sb.length() > 0) {
                    // insert prefix
                    sb.insert(0, PREFIX);
                    // add postfix
                    sb.append(POSTFIX_ORDER_OUTPUT).append(SEPARATOR + "#" + String.format("%02d", i + 1));
                    listCondition.add(sb.toString());
                }
            }
        }

        // add the last to the builder
        listCondition.add(PREFIX + POSTFIX_ORDER_OUTPUT + SEPARATOR + "#" + String.format("%02d", 00));

        // start building data
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < listCondition.size(); i++) {
            sb.append("" + listCondition.get(i));
        }

        // add postfix to data
        StringBuffer postFix = new StringBuffer();
        for (int i = 0; i < listCondition.size(); i++) {
            // Unlike multi-frame, the entries are the plain segment lengths, and the trailer is
            // written even when only the #00 segment exists.
            postFix.insert(0, addZeroToHex(listCondition.get(i).length()));
        }
        postFix.append(BREAK_FOR_TEST + "\\x" + String.format("%02d", listCondition.size()) + "&");
        sb.append(postFix.toString());
        return sb.toString();
    }

    /**
     * Uppercase hex left-padded with zeros to three digits, e.g. 26 gives 01A; values above 0xFFF
     * come out longer, not truncated.
     */
    private static String addZeroToHex(int value) {
        String hex = Integer.toHexString(value).toUpperCase();

        int appendLength = 3 - hex.length();
        for (int i = 0; i < appendLength; i++) {
            hex = "0" + hex;
        }
        return hex;
    }

    public static void saveConditions(String key, ArrayList<ConditionObj> arrayList){
        PrefUtils.setStringData(key, "common_filter_conditions", new Gson().toJson(arrayList));
    }

    /**
     * Returns an empty list when nothing is stored or when the JSON fails to parse, in which case
     * the exception is printed.
     */
    public static ArrayList<ConditionObj> getConditionObjArrayList(String key){
        String jsArr = PrefUtils.getStringData(key, "common_filter_conditions", "");
        ArrayList<ConditionObj> objArrayList = new ArrayList<>();
        if(TextUtils.isEmpty(jsArr)){
            return  objArrayList;
        }
        try {
            objArrayList = new Gson().fromJson(jsArr, new TypeToken<ArrayList<ConditionObj>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objArrayList;
    }
}
