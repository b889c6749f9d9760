/*
 * Provides a route-planning header with a start field, an end field, a swap button and a back
 * button, inflated from layout_line_plan_header into this ConstraintLayout. The view listens to
 * both EditTexts for focus, text and editor actions and turns them into callbacks. It tags the
 * active field through focusedIndex as 1 for start and 2 for end. Callers register callbacks with
 * configure, whose Listeners receiver writes them straight into the view's private fields. The
 * swap button exchanges the two texts using the last value passed to setStartLocation and flips
 * the reversed flag on each press.
 */
package com.fenvolin.bustrip.widget

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenvolin.bustrip.R
import com.fenvolin.common.extension.spannableString
import com.fenvolin.common.extension.click

class LinePlanHeaderView @JvmOverloads
constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle), View.OnFocusChangeListener, TextWatcher,
    TextView.OnEditorActionListener {

    private lateinit var etStart: EditText
    private lateinit var etEnd: EditText
    private lateinit var ivReverse: ImageView
    private lateinit var ivBack: ImageView

    // 1 means the start field and 2 the end field. It stays -1 until a field's focus first
    // changes, and after focus is lost it still names the field that lost it.
    private var focusedIndex = -1

    // Holds the last non-empty value given to setStartLocation. The swap writes it into whichever
    // field should hold the start point, and it stays empty if setStartLocation never received
    // text.
    private var startLocation = ""

    //是否反向
    private var reversed = true

    // Callbacks stay null until set through configure, and each one is called with ?. so unset
    // ones are skipped.
    private var afterTextChangedListener: ((Int, String?) -> Unit)? = null
    private var focusChangeListener: ((EditText, Int, Boolean) -> Unit)? = null
    private var focusListener: ((EditText, Int) -> Unit)? = null
    private var focusGoneListener: ((EditText, Int) -> Unit)? = null
    private var reverseListener: ((Boolean) -> Unit)? = null
    private var backListener: (() -> Unit)? = null
    private var editorActionListener: ((String) -> Unit)? = null

    inner class Listeners {

        fun setAfterTextChangedListener(afterTextChangedListener: (Int, String?) -> Unit) {
            this@LinePlanHeaderView.afterTextChangedListener = afterTextChangedListener
        }

        fun setBackListener(backListener: () -> Unit) {
            this@LinePlanHeaderView.backListener = backListener
        }

        fun setEditorActionListener(onEditorAction: (String) -> Unit) {
            this@LinePlanHeaderView.editorActionListener = onEditorAction
        }

        fun setFocusListener(focus: (EditText, Int) -> Unit) {
            this@LinePlanHeaderView.focusListener = focus
        }

        fun setFocusGoneListener(focusGone: (EditText, Int) -> Unit) {
            this@LinePlanHeaderView.focusGoneListener = focusGone
        }

        fun setReverseListener(onReverseListener: (Boolean) -> Unit) {
            this@LinePlanHeaderView.reverseListener = onReverseListener
        }

    }

    // Each call builds a fresh Listeners whose setters write to this view, so a later configure
    // replaces only the callbacks it sets.
    fun configure(block: (Listeners.() -> Unit)) {
        block.invoke(Listeners())
    }


    init {
        // Inflating with this as root attaches the layout's children, which the findViewById calls
        // below depend on.
        ViewGroup.inflate(context, R.layout.layout_line_plan_header, this)

        etStart = findViewById(R.id.et_start)
        etEnd = findViewById(R.id.et_end)
        etStart.isSelected = true
        etEnd.isSelected = true

        ivReverse = findViewById(R.id.iv_reverse)
        ivBack = findViewById(R.id.iv_back)

        // Focus is cleared before the setText calls because afterTextChanged only reports text
        // while a field has focus.
        ivReverse.setOnClickListener { v ->
            // clean focus
            clearFocus()

            // While reversed is true (its initial value), the end text moves to the start field
            // and the stored start location goes to the end field. The next press puts the stored
            // location back into the start field and the former start text into the end field. For
            // example, if the start field holds the stored "A" and the end holds "B", one press
            // gives start "B" and end "A", and a second press restores them.
            if (reversed) {
                val temp = etEnd.text.toString()
                setEndLocation(startLocation)
                etStart.setText(temp)
            } else {
                val temp = etStart.text.toString()
                setStartLocation(startLocation)
                etEnd.setText(temp)
            }
            // reverseListener receives the flag's new value.
            reversed = !reversed
            reverseListener?.invoke(reversed)
        }

        ivBack.click { backListener?.invoke() }

        etStart.onFocusChangeListener = this
        etStart.addTextChangedListener(this)
        etStart.setOnEditorActionListener(this)

        etEnd.onFocusChangeListener = this
        etEnd.addTextChangedListener(this)
        etEnd.setOnEditorActionListener(this)

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    // Reports only while a field has focus and tags the text with focusedIndex. Empty text becomes
    // null and other text is trimmed, so "  abc " gives "abc" while "   " gives an empty string,
    // not null.
    override fun afterTextChanged(s: Editable?) {
        if (etStart.hasFocus() || etEnd.hasFocus()) {
            afterTextChangedListener?.invoke(
                focusedIndex,
                if (s == null || s.isEmpty()) null else s.toString().trim()
            )
        }
    }

    // Clears focus from both EditTexts as well as from the container itself.
    override fun clearFocus() {
        super.clearFocus()
        etStart.clearFocus()
        etEnd.clearFocus()
    }

    // Only the search IME action is consumed, returning true. It sends the trimmed start text if
    // the start field has focus, and the trimmed end text otherwise. Other actions return false
    // and keep their default handling.
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val startText = etStart.text.toString().trim()
            val endText = etEnd.text.toString().trim()
            editorActionListener?.invoke(
                if (etStart.hasFocus()) startText else endText
            )
            return true
        }
        return false
    }

    // The cast relies on this listener being attached only to the two EditTexts in init. On
    // gaining focus the field's text is selected and focusListener gets the field and its index.
    // On losing focus, focusedIndex is set to that field's index and focusGoneListener is called.
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val focusEt = v as EditText
        if (hasFocus) {
            focusedIndex = if (v === etStart) 1 else 2

            // Select All Text
            if (focusEt.text != null) focusEt.selectAll()

            focusListener?.invoke(focusEt, focusedIndex)

            if (etStart.text.toString() == "定位中...") {
            }
        } else {
            if (focusEt == etStart) {
                focusedIndex = 1
                focusGoneListener?.invoke(focusEt, 1)
            } else if (focusEt == etEnd) {
                focusedIndex = 2
                focusGoneListener?.invoke(focusEt, 2)
            }
        }
        focusChangeListener?.invoke(focusEt, focusedIndex, hasFocus)
    }


    // Only null is rejected, so an empty string clears the end field. The text is colored over its
    // whole length and, unlike the start value, is not stored.
    fun setEndLocation(endLocation: String?) {
        endLocation ?: return
        val s = "到${endLocation}去"
        etEnd.setText(endLocation.spannableString(Color.parseColor("#0A9AFE"), 0, endLocation.length))
    }

    // Null or empty input is ignored and leaves both the field and the stored start location
    // unchanged. Any other value is stored for the swap button and shown colored over its full
    // length.
    fun setStartLocation(startLocation: String?) {
        if (startLocation.isNullOrEmpty()) return
        this.startLocation = startLocation
        val s = "从${startLocation}出发"
        etStart.setText(startLocation.spannableString(Color.parseColor("#0A9AFE"), 0, startLocation.length))
    }

    // Exposes the back button so callers can reach it directly.
    fun getMIvBack(): ImageView {
        return ivBack
    }
}
