// Stand-in for Android-PickerView's OptionsPickerView: offers 1-3 linked levels of options on wheels, in a dialog or over the activity, and returns the choice.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.List;

public class OptionsPickerView<T> {
    private final PickerOptions o;
    private final FrameLayout root;
    private final LinearLayout container;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private Dialog dialog;
    private OnDismissListener dismissListener;

    public OptionsPickerView(PickerOptions options) {
        o = options;
        Context c = o.context;
        root = new FrameLayout(c);
        root.setBackgroundColor(o.outSideColor);
        root.setOnClickListener(v -> {
            if (o.cancelable) dismiss();
        });
        container = new LinearLayout(c);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(o.bgColorWheel);
        container.setClickable(true);
        LinearLayout bar = new LinearLayout(c);
        bar.setBackgroundColor(o.bgColorTitle);
        // Cancel and submit are fixed at 17 sp in this stub, while the library's builder lets that
        // size be set.
        TextView cancel = text(o.textContentCancel, o.textColorCancel, 17);
        cancel.setOnClickListener(v -> dismiss());
        TextView submit = text(o.textContentConfirm, o.textColorConfirm, 17);
        submit.setOnClickListener(v -> {
            if (o.optionsSelectListener != null) o.optionsSelectListener.onOptionsSelect(value(0), value(1), value(2), v);
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(text(o.textContentTitle, o.textColorTitle, o.textSizeTitle), new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(submit);
        container.addView(bar);
        View divider = new View(c);
        divider.setBackgroundColor(o.dividerColor);
        container.addView(divider, -1, 1);
        LinearLayout row = new LinearLayout(c);
        for (int i = 0; i < 3; i++) {
            // Each level is a platform NumberPicker rather than the library's own wheel view, so
            // the centre colour applies to every row and the x offset shifts the whole wheel.
            NumberPicker wheel = new NumberPicker(c);
            wheel.setTranslationX(o.xOffset[i]);
            wheel.setTextColor(o.textColorCenter);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, o.textSizeContent, c.getResources().getDisplayMetrics()));
            wheel.setVisibility(View.GONE);
            int level = i;
            wheel.setOnValueChangedListener((p, oldVal, newVal) -> {
                link(level);
                if (o.optionsSelectChangeListener != null) o.optionsSelectChangeListener.onOptionsSelectChanged(value(0), value(1), value(2));
            });
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, -2, 1));
        }
        container.addView(row);
        root.addView(container, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        if (o.isDialog) {
            dialog = new Dialog(c);
            dialog.setContentView(root);
            dialog.setCanceledOnTouchOutside(o.cancelable);
            dialog.setOnDismissListener(d -> dismissed());
        }
    }

    private TextView text(String s, int color, int sp) {
        TextView t = new TextView(o.context);
        t.setText(s);
        t.setTextColor(color);
        t.setTextSize(sp);
        t.setGravity(Gravity.CENTER);
        int pad = (int) (12 * o.context.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        return t;
    }

    public void setPicker(List<T> options) {
        setPicker(options, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        items2 = options2;
        items3 = options3;
        fill(0, options1);
        link(0);
    }

    private void fill(int level, List<?> items) {
        NumberPicker wheel = wheels[level];
        wheel.setVisibility(items == null || items.isEmpty() ? View.GONE : View.VISIBLE);
        if (items == null || items.isEmpty()) return;
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) names[i] = String.valueOf(items.get(i));
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(0);
        wheel.setWrapSelectorWheel(false);
    }

    // Refills the levels below the one that changed.
    private void link(int level) {
        if (level < 1) fill(1, items2 == null ? null : items2.get(value(0)));
        if (level < 2) fill(2, items3 == null ? null : items3.get(value(0)).get(value(1)));
    }

    private int value(int level) {
        return wheels[level].getVisibility() == View.VISIBLE ? wheels[level].getValue() : 0;
    }

    public void show() {
        if (dialog != null) dialog.show();
        else if (root.getParent() == null)
            ((ViewGroup) ((Activity) o.context).findViewById(android.R.id.content)).addView(root);
    }

    private void dismiss() {
        if (dialog != null) dialog.dismiss();
        else if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
            dismissed();
        }
    }

    private void dismissed() {
        if (dismissListener != null) dismissListener.onDismiss(this);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return container;
    }
}
