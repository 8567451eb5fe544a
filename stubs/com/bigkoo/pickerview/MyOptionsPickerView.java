// Stand-in for com.bigkoo.pickerview.MyOptionsPickerView (a picker from the Android-PickerView
// library family, not served here): a dialog listing the options in a NumberPicker; its confirm
// button reports the chosen index. Only the members this project calls.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Only one column of options is shown, so option2 and option3 are always 0 in onOptionsSelect.
 */
public class MyOptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context context;
    private final Dialog dialog;
    private ArrayList<T> options = new ArrayList<>();
    private float textSize = 18f;
    private CharSequence title = "";
    private boolean cyclic;
    private int selected;
    private OnOptionsSelectListener listener;

    public MyOptionsPickerView(Context context) {
        this.context = context;
        this.dialog = new Dialog(context);
    }

    public void setPicker(ArrayList<T> options) {
        this.options = options;
    }

    /**
     * The options' text size in sp.
     */
    public void setCustomSize(float size) {
        textSize = size;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setSelectOptions(int option) {
        selected = option;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        int padding = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        root.addView(titleView);

        final NumberPicker numberPicker = new NumberPicker(context);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(options.get(i));
        }
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(Math.max(0, labels.length - 1));
        if (labels.length > 0) {
            numberPicker.setDisplayedValues(labels);
        }
        numberPicker.setValue(Math.max(0, Math.min(selected, labels.length - 1)));
        numberPicker.setWrapSelectorWheel(cyclic);
        // NumberPicker.setTextSize exists only from Android 10 (API 29), so on older devices the
        // options keep the platform's default size and setCustomSize changes only the title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            numberPicker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                    context.getResources().getDisplayMetrics()));
        }
        root.addView(numberPicker, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        Button confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> {
            selected = numberPicker.getValue();
            if (listener != null) {
                listener.onOptionsSelect(selected, 0, 0);
            }
            dialog.dismiss();
        });
        root.addView(confirm);

        dialog.setContentView(root);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
