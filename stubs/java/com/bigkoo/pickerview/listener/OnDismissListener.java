// Stand-in for Android-PickerView's OnDismissListener (the picker was closed).
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
