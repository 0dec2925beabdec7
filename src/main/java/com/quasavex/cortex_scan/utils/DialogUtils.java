package com.quasavex.cortex_scan.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.quasavex.cortex_scan.R;

public class DialogUtils {

    /**
     * Shorthand with fixed CONFIRM and CANCEL button labels.
     */
    public static Dialog normalDialog(Context context, String title, String message, DialogInterface.OnClickListener positiveBtnClickListener, DialogInterface.OnClickListener negativeBtnClickListener) {
        return normalDialog(context, title, message, "CONFIRM", "CANCEL", positiveBtnClickListener, negativeBtnClickListener);
    }

    /**
     * Either click listener may be null; AlertDialog still dismisses when that button is pressed.
     */
    public static Dialog normalDialog(Context context, String title, String message, String positiveBtnText, String negativeBtnText, DialogInterface.OnClickListener positiveBtnClickListener, DialogInterface.OnClickListener negativeBtnClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // An empty title or message is skipped rather than set as blank text.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

        builder.setPositiveButton(positiveBtnText, positiveBtnClickListener);
        builder.setNegativeButton(negativeBtnText, negativeBtnClickListener);
        builder.setCancelable(false);

        return builder.create();
    }

    /**
     * checkedItemId is the index in items shown as selected (-1 for none); onItemClickListener
     * receives the tapped index at once, while OK has no listener and only closes the dialog.
     */
    public static Dialog singleChoiceListDialog(Context context, String title, int checkedItemId, String[] items, DialogInterface.OnClickListener onItemClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setSingleChoiceItems(items, checkedItemId, onItemClickListener);
        builder.setPositiveButton("OK", null);
        builder.setCancelable(false);
        return builder.create();
    }

    /**
     * Called once, with the bar's final progress, when OK is pressed; it is not called during
     * dragging.
     */
    public interface OnSeekBarValueListener {
        void onValueChanged(int newValue);
    }

    public static Dialog seekbarDialog(final Context context, String dialogTitle, int currentVal, int minVal,  int maxVal, final OnSeekBarValueListener onSeekBarValueListener) {
        return seekbarDialog(context, dialogTitle, currentVal, minVal, maxVal, "", onSeekBarValueListener);
    }

    /**
     * The label shows the progress, followed by a space and valueUnit when one is given, e.g. 50
     * with unit "ms" shows "50 ms".
     */
    public static Dialog seekbarDialog(final Context context, String dialogTitle, int currentVal, int minVal,  int maxVal, final String valueUnit, final OnSeekBarValueListener onSeekBarValueListener) {
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout lnl = new LinearLayout(context);
        lnl.setOrientation(LinearLayout.VERTICAL);
        lnl.setPadding(6, 6, 6 , 6);

        final TextView valueText = new TextView(context);
        valueText.setGravity(Gravity.CENTER_HORIZONTAL);
        valueText.setTextSize(24);
        lnl.addView(valueText, params);

        final SeekBar seekBar = new SeekBar(context);
        // Attached before setMax and setProgress so that the progress set below also updates the
        // label.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(TextUtils.isEmpty(valueUnit)) {
                    valueText.setText(String.valueOf(progress));
                } else {
                    valueText.setText(progress + " " + valueUnit);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // SeekBar.setMin exists only from API 26; on older devices minVal is ignored and the range
        // starts at 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            seekBar.setMin(minVal);
        }
        seekBar.setMax(maxVal);
        seekBar.setProgress(currentVal);

        lnl.addView(seekBar, params);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(dialogTitle)) {
            builder.setTitle(dialogTitle);
        }

        builder.setView(lnl);
        // The dialog has no other button and cannot be canceled, so OK is the user's only way out,
        // and it always reports the current progress.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With a null listener, OK just closes the dialog.
                if(onSeekBarValueListener != null) {
                    onSeekBarValueListener.onValueChanged(seekBar.getProgress());
                }
            }
        });
        builder.setCancelable(false);
        return builder.create();
    }


    /**
     * saveId is the checked option 0, 1 or 2; textForFilter is trimmed and is empty unless saveId
     * is 2.
     */
    public interface OnSaveImageItemSelectedListener {
        void onSelectedItem(int saveId, String textForFilter);
    }

    /**
     * saveId preselects one of three radio buttons whose view ids equal their index; textForFilter
     * prefills the filter box, which only option 2 enables.
     */
    public static Dialog saveImageForDebugDialog(Context context, int saveId, String textForFilter, OnSaveImageItemSelectedListener onSaveImageItemSelectedListener){
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout lnl = new LinearLayout(context);
        lnl.setOrientation(LinearLayout.VERTICAL);
        lnl.setPadding(6, 6, 6 , 6);

        final RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setGravity(Gravity.START);
        lnl.addView(radioGroup, params);

        for(int i = 0 ; i < 3; i ++){
            AppCompatRadioButton radioButton = new AppCompatRadioButton(context);
            radioButton.setTextSize(18);
            radioButton.setTextColor(context.getResources().getColor(R.color.codeDarkGrey));
            // The id doubles as the saveId value reported back, so button order and ids must stay
            // in step.
            radioButton.setId(i);
            if(i==0){
                radioButton.setText("Disable");
            }else if(i==1){
                radioButton.setText("Save first image");
            }else if(i==2){
                radioButton.setText("Save first decoded image");
            }
            radioGroup.addView(radioButton);
        }

        final int padding = context.getResources().getDimensionPixelOffset(R.dimen.padding_edittext);
        final EditText editText = new EditText(context);
        // Filter text is capped at 20 characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        editText.setHint("enter part of expected decode data");
        editText.setTextSize(18);
        editText.setPadding(padding, padding, padding, padding);
        editText.setHintTextColor(context.getResources().getColor(R.color.codeGrey));
        editText.setTextColor(context.getResources().getColor(R.color.codeDarkGrey));
        editText.setText(textForFilter);
        lnl.addView(editText, params);

        // Registered before the check below so that the initial selection sets the box's enabled
        // state; any option but 2 wipes the text, so textForFilter survives only when saveId is 2.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == 2){
                    // Save decoded image
                    editText.setBackgroundResource(R.drawable.bg_edittext_enabled);
                    editText.setEnabled(true);
                }else{
                    editText.setBackgroundResource(R.drawable.bg_edittext_disabled);
                    editText.setText("");
                    editText.setEnabled(false);
                }

            }
        });
        radioGroup.check(saveId);

        //////////// init Alert Dialog ////////////
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Save Images for Debugging");

        builder.setView(lnl);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads the live selection; the text is dropped for any option other than 2, even
                // if the box still holds some.
                int saveId = radioGroup.getCheckedRadioButtonId();
                String strSaveText = editText.getEditableText().toString().trim();
                if(saveId != 2){
                    strSaveText = "";
                }
                if(onSaveImageItemSelectedListener != null){
                    onSaveImageItemSelectedListener.onSelectedItem(saveId, strSaveText);
                }
            }
        });
        // There is no setCancelable(false) here, so back or an outside tap closes this dialog
        // without calling the listener.
        return builder.create();
    }

    /**
     * Receives the trimmed contents of the box when OK is pressed.
     */
    public interface OnEnterTextListener{
        void onEnterText(String text);
    }
    /**
     * maxLength caps input through a LengthFilter; OK returns the trimmed text, which may be
     * empty, and the dialog cannot be canceled.
     */
    public static Dialog enterTextDialog(Context context,String dialogTitle, String hintTitle, int maxLength, OnEnterTextListener onEnterTextListener){
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout lnl = new LinearLayout(context);
        lnl.setOrientation(LinearLayout.VERTICAL);
        lnl.setPadding(6, 6, 6 , 6);

        final EditText editText = new EditText(context);
        editText.setGravity(Gravity.CENTER_HORIZONTAL);
        editText.setTextSize(24);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        if(!TextUtils.isEmpty(hintTitle)){
            editText.setHint(hintTitle);
        }

        lnl.addView(editText, params);

        //////////// init Alert Dialog ////////////
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(dialogTitle)) {
            builder.setTitle(dialogTitle);
        }

        builder.setView(lnl);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(onEnterTextListener != null) {
                    onEnterTextListener.onEnterText(editText.getEditableText().toString().trim());
                }
            }
        });
        builder.setCancelable(false);
        return builder.create();
    }
}
