/*
 * RecyclerView adapter that shows ConditionObj rows, each with a title, a length entry and a text
 * entry, and an enable switch for each entry. The title wording depends on currentType; setType
 * changes it and rebinds every row. Flipping a switch writes the new state straight into the row's
 * ConditionObj and then tells the listener. Taps on the length or text labels are only forwarded
 * to the listener and change nothing here. The list is held by reference, so edits the caller
 * makes to it appear after a notify call.
 */
package com.quasavex.cortex_scan.module.autopick.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.objs.ConditionObj;

import java.util.ArrayList;

public class ConditionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Values accepted by setType; they choose only the title prefix, "Condition" versus "Priority
     * Condition".
     */
    public static final int TYPE_MULTI_FRAME = 0;
    public static final int TYPE_OUTPUT_PRIORITY = 1;
    private Context mContext;
    private ArrayList<ConditionObj> mList;
    private OnConditionClickListener mListener;
    private int currentType = TYPE_MULTI_FRAME;

    public ConditionListAdapter(Context context, ArrayList<ConditionObj> list, OnConditionClickListener mListener) {
        this.mContext = context;
        // The caller's list itself is kept, not a copy, so the caller must notify the adapter
        // after changing it.
        this.mList = list;
        this.mListener = mListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View viewGroup = LayoutInflater.from(mContext).inflate(R.layout.list_item_condition, parent,false);
        return new ConditionItemView(viewGroup);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ConditionObj item = mList.get(position);
        ConditionItemView itemView = (ConditionItemView) holder;
        if (currentType == TYPE_MULTI_FRAME) {
            // Titles are 1-based: position 0 shows "Condition 1" and position 2 shows "Condition
            // 3".
            itemView.titleView.setText("Condition " + String.valueOf(position + 1));
        } else {
            itemView.titleView.setText("Priority Condition " + String.valueOf(position + 1));
        }
        // A length of 0 or less counts as unset and shows only the range hint. For example, length
        // 12 shows "Length [1 - 50]: 12". The range is label text and is not enforced here.
        if (item.getLength() > 0) {
            itemView.lengthView.setText("Length [1 - 50]: " + item.getLength());
        } else {
            itemView.lengthView.setText("Length [1 - 50]");
        }
        itemView.lengthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Passes the position and item captured when this row was bound.
                    mListener.onClickLengthView(position, item);
                }
            }
        });

        // The listener is cleared before setChecked. Otherwise, restoring a recycled row's state
        // would fire the previous binding's listener and write into the wrong ConditionObj.
        itemView.switchLengthView.setOnCheckedChangeListener(null);
        itemView.switchLengthView.setChecked(item.isLength());
        itemView.switchLengthView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The item is updated before the listener is called, so the listener sees the new
                // state already stored.
                item.enableLength(isChecked);
                if (mListener != null) {
                    mListener.onClickSwitchLengthView(position, item, isChecked);
                }
            }
        });

        // TextUtils.isEmpty treats null and "" alike, so both show only the hint without a value.
        if (!TextUtils.isEmpty(item.getText())) {
            itemView.textView.setText("String [1 - 5chars]: " + item.getText());
        } else {
            itemView.textView.setText("String [1 - 5chars]");
        }
        itemView.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickTextView(position, item);
                }
            }
        });
        // Same detach-then-set order as the length switch, for the same recycling reason.
        itemView.switchTextView.setOnCheckedChangeListener(null);
        itemView.switchTextView.setChecked(item.isText());
        itemView.switchTextView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.enableText(isChecked);
                if (mListener != null) {
                    mListener.onClickSwitchTextView(position, item, isChecked);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * notifyDataSetChanged rebinds all rows, because the type changes every title.
     */
    public void setType(int type) {
        this.currentType = type;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views, found once, so each bind avoids repeated findViewById calls.
     */
    class ConditionItemView extends RecyclerView.ViewHolder {
        private TextView titleView, lengthView, textView;
        private SwitchCompat switchLengthView, switchTextView;

        public ConditionItemView(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.condition_title);
            lengthView = itemView.findViewById(R.id.condition_length);
            textView = itemView.findViewById(R.id.condition_text);

            switchLengthView = itemView.findViewById(R.id.condition_length_enable);
            switchTextView = itemView.findViewById(R.id.condition_text_enable);
        }
    }

    /**
     * Callbacks receive the bound position and the ConditionObj. The switch callbacks fire after
     * the item has already been updated with the new state.
     */
    public interface OnConditionClickListener {
        void onClickLengthView(int position, ConditionObj item);
        void onClickSwitchLengthView(int position, ConditionObj item, boolean enable);

        void onClickTextView(int position, ConditionObj item);
        void onClickSwitchTextView(int position, ConditionObj item, boolean enable);
    }
}
