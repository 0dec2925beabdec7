/*
 * Edits a per-module list of ConditionObj filter conditions shown in a RecyclerView; the list is
 * loaded through FilterConditionsUtils and saved back after every change. Adapter callbacks open a
 * length seekbar or a text dialog, or flip an enable flag, change the ConditionObj in place, and
 * then call updateAdapter. updateAdapter posts the refresh and the save to the main thread. Add
 * and delete append or remove the last item, with the list capped at 5 plus the stored
 * barcodes-to-decode count. updateAddDeleteState trims an oversized list, sets whether the two
 * buttons are usable, and scrolls to the bottom. Tapping the title or the close button removes the
 * fragment.
 */
package com.quasavex.cortex_scan.module.autopick.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.fragment.CommonSymbologiesSettingFragment;
import com.quasavex.cortex_scan.module.autopick.adapter.ConditionListAdapter;
import com.quasavex.cortex_scan.objs.ConditionObj;
import com.quasavex.cortex_scan.utils.DialogUtils;
import com.quasavex.cortex_scan.utils.FilterConditionsUtils;
import com.quasavex.cortex_scan.utils.PrefUtils;
import com.quasavex.cortex_scan.view.IconTextView;

import java.util.ArrayList;

public class FilterConditionsSettingsFragment extends CommonSymbologiesSettingFragment {
    private static final String TAG = "FilterConditionsSettingsFragment".toLowerCase();

    private IconTextView mTitleView;

    private NestedScrollView mNestedScrollView;

    private TextView mAddConditionView;
    private TextView mDeleteConditionView;
    private AppCompatButton mCloseView;

    private RecyclerView mConditionListView;
    private ConditionListAdapter mAdapter;

    private String mModuleName;

    /**
     * The list handed to the adapter and passed whole to saveConditions; add, delete and dialog
     * edits all change it directly.
     */
    private ArrayList<ConditionObj> conditionObjArrayList;

    public static FilterConditionsSettingsFragment newInstance(String moduleName) {
        FilterConditionsSettingsFragment filterConditionsSettingsFragment = new FilterConditionsSettingsFragment();
        Bundle args = new Bundle();
        args.putString("ModuleConfig", moduleName);
        filterConditionsSettingsFragment.setArguments(args);
        return filterConditionsSettingsFragment;
    }

    @Override // 1. onAttach(Context context) is called once the Fragment gets attached to its host.
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override // 2. onCreate(Bundle savedInstanceState) is called once the Fragment is created.
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
    }

    private void initVar() {
        // Fails the same way as in the common settings screen when arguments are absent or the
        // name is empty.
        mModuleName = getArguments().getString("ModuleConfig");
        if (TextUtils.isEmpty(mModuleName)) throw new RuntimeException("No Module Name");

        conditionObjArrayList = FilterConditionsUtils.getConditionObjArrayList(mModuleName);
    }

    @Nullable
    @Override // 3. called between onCreate(Bundle savedInstanceState) and onViewCreated(View view, Bundle savedInstanceState).
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before onViewCreated, which builds the adapter on conditionObjArrayList.
        initVar();
        View view = inflater.inflate(R.layout.fragment_autopick_conditions_settings, container, false);
        return view;
    }

    @Override // 4. onViewCreated is called right after onCreateView has returned a view
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mNestedScrollView = view.findViewById(R.id.fragment_conditions_settings_nested_scroll);

        mTitleView = view.findViewById(R.id.fragment_conditions_settings_title);
        mTitleView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickClose();
            }
        });

        mCloseView = view.findViewById(R.id.fragment_conditions_settings_close);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickClose();
            }
        });

        mConditionListView = view.findViewById(R.id.fragment_conditions_settings_condition_list);

        ConditionListAdapter.OnConditionClickListener onConditionClickListener = new ConditionListAdapter.OnConditionClickListener() {
            @Override
            public void onClickLengthView(int position, ConditionObj conditionObj) {
                int defaultLengthValue = conditionObj.getLength();
                // Brings the starting value into the dialog's 1 to 50 range, so a stored length of
                // 0 opens at 1.
                if(defaultLengthValue<=1) defaultLengthValue=1;
                DialogUtils.seekbarDialog(getContext(), "Length of Data", defaultLengthValue, 1, 50, new DialogUtils.OnSeekBarValueListener() {
                    @Override
                    public void onValueChanged(int seekvalue) {
                        // Guards against a value below 1 in case the dialog reports one.
                        int Length =  seekvalue < 1 ? 1 : seekvalue;
                        conditionObj.setLength(Length);
                        updateAdapter(position);
                    }
                }).show();
            }

            @Override
            public void onClickTextView(int position, ConditionObj conditionObj) {
                // The dialog opens empty; the entered text replaces the condition's text outright.
                DialogUtils.enterTextDialog(getContext(), "Match Character String", "", 5, new DialogUtils.OnEnterTextListener() {
                    @Override
                    public void onEnterText(String text) {
                        conditionObj.setText(text);
                        updateAdapter(position);
                    }
                }).show();
            }

            @Override
            public void onClickSwitchLengthView(int position, ConditionObj conditionObj, boolean nextState) {
                conditionObj.enableLength(nextState);
                // Unlike the text switch, which refreshes only its row, the length switch passes
                // -1 and refreshes the whole list.
                updateAdapter(-1);
            }

            @Override
            public void onClickSwitchTextView(int position, ConditionObj conditionObj, boolean nextState) {
                conditionObj.enableText(nextState);
                updateAdapter(position);
            }
        };
        mAdapter = new ConditionListAdapter(getContext(), conditionObjArrayList, onConditionClickListener);

        // A one-column vertical layout, so items are stacked in a single list.
        StaggeredGridLayoutManager staggeredGridLayoutManager =  new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        mConditionListView.setLayoutManager(staggeredGridLayoutManager);
        mConditionListView.setAdapter(mAdapter);
        // The first refresh also saves the list as it was loaded.
        updateAdapter(-1);

        mAddConditionView = view.findViewById(R.id.fragment_conditions_settings_add);
        // Adds underlining on top of the existing paint flags so that other flags are kept.
        mAddConditionView.setPaintFlags(mAddConditionView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mAddConditionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAddCondition();
            }
        });
        mDeleteConditionView = view.findViewById(R.id.fragment_conditions_settings_delete);
        mDeleteConditionView.setPaintFlags(mDeleteConditionView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mDeleteConditionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDeleteCondition();
            }
        });
        updateAddDeleteState();
    }

    /**
     * Closes by removing this fragment through the activity's fragment manager.
     */
    private void onClickClose() {
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    // position -1 refreshes the whole list
    private void updateAdapter(int position) {
        // Posting to the main looper defers the notification and the save until after the current
        // callback or dialog event has finished.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdapter == null) return;
                if (position == -1) mAdapter.notifyDataSetChanged();
                if (position < mAdapter.getItemCount()) mAdapter.notifyItemChanged(position);

                // Every call saves the complete list, so each single edit rewrites all conditions
                // for the module.
                FilterConditionsUtils.saveConditions(mModuleName, conditionObjArrayList);
            }
        });
    }

    private void doAddCondition() {
        // Example: with 3 barcodes to decode the cap is 8, so a ninth condition is refused.
        int barcodesToDecode = PrefUtils.getIntData(mModuleName, "common_barcodes_to_decode", 1);
        int maxListItemCount = 5+barcodesToDecode;
        // At the cap the tap does nothing; the add button is also disabled in that state by
        // updateAddDeleteState.
        if (conditionObjArrayList.size() >= maxListItemCount) return;

        ConditionObj newConditionObj = new ConditionObj();
        conditionObjArrayList.add(newConditionObj);
        updateAddDeleteState();
        updateAdapter(-1);
    }

    private void doDeleteCondition() {
        // An empty list is left alone; otherwise the newest, last item is removed.
        if (conditionObjArrayList.size() < 1) return;

        conditionObjArrayList.remove(conditionObjArrayList.size() - 1);
        updateAddDeleteState();
        updateAdapter(-1);
    }

    /**
     * Trims a list that exceeds the cap, for example after the decode count was lowered. Each
     * removal re-enters updateAddDeleteState and so this method, so the trimming nests one level
     * per extra item and posts one refresh per removal. For example, a cap of 6 with 8 items
     * removes 2.
     */
    private void changeConditionCount() {
        int barcodesToDecode = PrefUtils.getIntData(mModuleName, "common_barcodes_to_decode", 1);
        int ceilingNumber = 5+barcodesToDecode;
        while (conditionObjArrayList.size() > ceilingNumber) doDeleteCondition();
    }

    private void updateAddDeleteState() {
        changeConditionCount();
        int barcodesToDecode = PrefUtils.getIntData(mModuleName, "common_barcodes_to_decode", 1);
        int maxListItemCount = 5+barcodesToDecode;
        // Add is usable only below the cap; delete is usable while at least one condition exists.
        mAddConditionView.setEnabled(conditionObjArrayList.size() < maxListItemCount);
        mDeleteConditionView.setEnabled(conditionObjArrayList.size() >= 1);

        // Scrolling is skipped for lists of zero or one item.
        if (conditionObjArrayList.size()>1) {
            // Scroll to the bottom once the list has been laid out
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Distance from the bottom of the visible area to the bottom of the last
                    // child, padding included. For example, a bottom of 1500, padding of 20,
                    // scrollY of 300 and height of 1000 give 220 pixels to scroll.
                    int bottomDeltaH = mNestedScrollView.getChildAt(mNestedScrollView.getChildCount() - 1).getBottom()
                            + mNestedScrollView.getPaddingBottom() - (mNestedScrollView.getScrollY() + mNestedScrollView.getHeight());
                    mNestedScrollView.smoothScrollBy(0, bottomDeltaH);

                    // Also moves the RecyclerView to its last row, but only when it has more than
                    // one item.
                    if((mConditionListView.getAdapter().getItemCount()-1) >0){
                        mConditionListView.smoothScrollToPosition(mConditionListView.getAdapter().getItemCount() - 1);
                    }
                }
            }, 200L);
        }
    }
}
