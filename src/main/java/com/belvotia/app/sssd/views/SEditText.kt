/*
 * Compound search field. It inflates R.layout.s_edit_text into this RelativeLayout, picks one of
 * two EditText views and wires a clear button, a cancel button and keyboard helpers around it.
 * Constructors that take an AttributeSet read styled attributes first, so initView sees
 * showCancelButton, hintTextResId and editType before it builds the children. Each text change
 * toggles the clear button and is forwarded to one caller-supplied TextWatcher. Pressing the
 * keyboard's search action trims the text, hands it to OnSearchAction and hides the keyboard. Each
 * setter holds one listener and replaces the previous one.
 */
package com.belvotia.app.sssd.views

import android.content.Context
import android.content.res.TypedArray
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView.OnEditorActionListener
import androidx.appcompat.app.AppCompatActivity
import com.belvotia.app.sssd.R

class SEditText : RelativeLayout {

    /**
     * Context passed to the constructor. It is used for inflation, attribute reading and system
     * services, and the cancel button falls back to it when no cancel listener is set.
     */
    private var mContext: Context? = null

    /**
     * The EditText in use, chosen in initEditText by editType. The ?.-guarded public methods do
     * nothing while it is null.
     */
    var mEditTextSearch: EditText? = null
    /**
     * Hidden at start and shown only while the field has text. Clicking it empties the field.
     */
    var mBtnSearchClear: Button? = null
    var layoutBtnSearchCancel: FrameLayout? = null

    private var mSearchCallback: OnSearchAction? = null
    private var mEditTextFocusCallback: OnEditTextFocus? = null
    private var mOnCancelCallback: OnCancelButtonClickListener? = null
    /**
     * Single forwarded watcher. addTextChangedListener stores it here instead of adding it to the
     * EditText, so a second call replaces the first and null stops forwarding.
     */
    private var mTextWathWatcher: TextWatcher? = null
    /**
     * These three fields are filled from XML attributes by setTypeArray before initView reads
     * them. The one- and four-argument constructors keep the defaults declared here.
     */
    var showCancelButton: Boolean = true
    var hintTextResId: Int = 0
    var editType: String? = null

    var btnSearchCancel: ImageView? = null

    fun setOnSearchAction(onSearchAction: OnSearchAction?) {
        this.mSearchCallback = onSearchAction
    }

    fun addTextChangedListener(textWatcher: TextWatcher?) {
        this.mTextWathWatcher = textWatcher
    }

    /**
     * Focuses the field and asks the input method to show the soft keyboard for it. Does nothing
     * without a context.
     */
    fun requestFocusToEdit() {
        val context = mContext ?: return
        mEditTextSearch?.requestFocus()

        var imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(mEditTextSearch, 0)
    }

    fun setOnEditTextFocus(OnEditTextFocus: OnEditTextFocus?) {
        this.mEditTextFocusCallback = OnEditTextFocus
    }

    fun setOnCancelButtonClickListener(OnCancelCallback: OnCancelButtonClickListener?) {
        this.mOnCancelCallback = OnCancelCallback
    }

    interface OnSearchAction {
        fun onSearchAction(query: String)
    }

    interface OnEditTextFocus {
        fun onEditTextFocus()
    }

    interface OnCancelButtonClickListener {
        fun onCancelClicked()
    }

    constructor(context: Context) : super(context) {
        this.mContext = context
        initView()
    }

    /**
     * getAttrs must run before initView, because initView reads the attribute-derived fields.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.mContext = context
        getAttrs(attrs)
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        this.mContext = context
        getAttrs(attrs, defStyle)
        initView()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        this.mContext = context
        initView()
    }

    private fun getAttrs(attrs: AttributeSet) {
        val typedArray =
            mContext!!.obtainStyledAttributes(attrs, R.styleable.SEditText)
        setTypeArray(typedArray)
    }

    private fun getAttrs(attrs: AttributeSet, defStyle: Int) {
        val typedArray =
            mContext!!.obtainStyledAttributes(attrs, R.styleable.SEditText, defStyle, 0)
        setTypeArray(typedArray)
    }

    /**
     * Reads attributes by their position in R.styleable.SEditText: index 2 is the cancel-button
     * flag (default true), index 1 is the hint string resource (default location_search_hint), and
     * index 0 is editType. recycle returns the pooled TypedArray, so it must be the last use of
     * it.
     */
    private fun setTypeArray(typedArray: TypedArray) {
        showCancelButton =
            typedArray.getBoolean(2, true)
        hintTextResId = typedArray.getResourceId(
            1,
            R.string.location_search_hint
        )
        editType = typedArray.getString(0)
        typedArray.recycle()
    }

    private fun initView() {
        val infalInflater =
            mContext!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
        val layoutInflater = infalInflater as LayoutInflater
        // Inflated with attachToRoot false and then added explicitly, so the layout root becomes a
        // child of this view with its own layout params.
        val view = layoutInflater.inflate(R.layout.s_edit_text, this, false)
        addView(view)
        // initEditText runs before initClearButton. This is fine because the text watcher it
        // installs reads mBtnSearchClear only when the text changes, by which time the field has
        // been assigned.
        initEditText(view)
        initClearButton(view)
        btnSearchCancel = view?.findViewById(R.id.btnSearchCancel)
        if (showCancelButton) {
            btnSearchCancel?.visibility = VISIBLE
        } else {
            btnSearchCancel?.visibility = GONE
        }
        mEditTextSearch!!.setHint(hintTextResId)
        // ViewGroups skip their own drawing by default; clearing this flag lets this view draw.
        setWillNotDraw(false)
    }

    private fun initEditText(view: View?) {
        // An editType of "store" (case-insensitive) selects editTextSearchStore. Null or any other
        // value selects editTextSearch.
        if (editType != null && editType.equals("store", true)) {
            mEditTextSearch = view?.findViewById(R.id.editTextSearchStore)
        } else {
            mEditTextSearch = view?.findViewById(R.id.editTextSearch)
        }
        if (mEditTextSearch != null) {
            mEditTextSearch!!.visibility = VISIBLE
        }
        mEditTextSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                if (mTextWathWatcher != null) {
                    mTextWathWatcher!!.beforeTextChanged(s, start, count, after)
                }
            }

            // On every change, empty text hides the clear button and any other text shows it; the
            // change is then forwarded to the caller's watcher.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString() == "") {
                    mBtnSearchClear?.visibility = GONE
                } else {
                    mBtnSearchClear?.visibility = VISIBLE
                }
                if (mTextWathWatcher != null) {
                    mTextWathWatcher!!.onTextChanged(s, start, before, count)
                }
            }

            override fun afterTextChanged(s: Editable) {
                if (mTextWathWatcher != null) {
                    mTextWathWatcher!!.afterTextChanged(s)
                }
            }
        })

        // Only the keyboard search action is handled; other actions pass through untouched.
        // Returning false leaves the event unconsumed by this listener.
        mEditTextSearch?.setOnEditorActionListener(OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (mSearchCallback != null) {
                    val searchText = v.text.toString()
                    // Trims characters with code 32 or below from both ends, the same rule
                    // String.trim uses. startCurson first advances past leading blanks, then
                    // endCurson moves back past trailing ones. For "  ab ", start stops at 2 and
                    // end at 3, and subSequence(2, 4) gives "ab". For empty or all-blank text,
                    // start passes end and the query is empty.
                    var startCurson = 0
                    var endCurson = searchText.length - 1
                    var isEnd = false
                    while (startCurson <= endCurson) {
                        var isBlank = false
                        if (isEnd == false) {
                            isBlank = searchText[startCurson].code <= 32
                        } else {
                            isBlank = searchText[endCurson].code <= 32
                        }
                        if (isEnd == false) {
                            if (isBlank == false) {
                                isEnd = true
                            } else {
                                startCurson++
                            }
                        } else {
                            if (isBlank == false) {
                                break
                            } else {
                                endCurson--
                            }
                        }
                    }
                    mSearchCallback!!.onSearchAction(
                        searchText.subSequence(
                            startCurson,
                            endCurson + 1
                        ).toString()
                    )
                }
                // The keyboard is hidden after every search action, whether or not a search
                // callback is set.
                keyboardHide()
            }
            false
        })

        // Fires the focus callback only when the field gains focus; losing focus is ignored.
        mEditTextSearch?.onFocusChangeListener =
            OnFocusChangeListener { view, isFocusable ->
                if (isFocusable) {
                    if (mEditTextFocusCallback != null) {
                        mEditTextFocusCallback!!.onEditTextFocus()
                    }
                }
            }
        layoutBtnSearchCancel = view?.findViewById(R.id.layoutBtnSearchCancel)
        // Cancel always hides the keyboard first. If a cancel listener is set, it is notified.
        // Otherwise the host is finished when the context is an AppCompatActivity, and nothing
        // else happens.
        layoutBtnSearchCancel?.setOnClickListener {
            keyboardHide()
            if (mOnCancelCallback != null) {
                if (mOnCancelCallback != null) {
                    mOnCancelCallback!!.onCancelClicked()
                }
            } else {
                if (mContext !is AppCompatActivity) {
                    return@setOnClickListener
                }
                (mContext as AppCompatActivity?)?.finish()
            }
        }
    }

    fun setHintText(hintText: String?) {
        mEditTextSearch?.setHint(hintText)
    }

    /**
     * Clears focus from the field and asks the input method to hide the keyboard attached to the
     * field's window.
     */
    fun keyboardHide() {
        if (mContext == null) return
        if (mEditTextSearch != null) {
            mEditTextSearch!!.clearFocus()
        }
        var imm =
            mContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(mEditTextSearch?.windowToken, 0)
    }

    /**
     * Makes the field focusable and focuses it now, then calls requestFocusFromTouch again after
     * 500 ms. Unlike requestFocusToEdit, it does not call the input method directly. Handler()
     * binds to the calling thread's Looper, so this must be called from a thread that has one,
     * such as the main thread.
     */
    fun keyboardShow() {
        if (mContext == null) return
        if (mEditTextSearch != null) {
            mEditTextSearch!!.isFocusable = true
        }
        if (mEditTextSearch != null) {
            mEditTextSearch!!.requestFocus()
        }

        Handler().postDelayed({
            if (mEditTextSearch != null) {
                mEditTextSearch!!.requestFocusFromTouch()
            }
        }, 500)
    }

    /**
     * Looks up the clear button and hides it until onTextChanged sees text. Its click sets empty
     * text, which triggers onTextChanged and hides the button again.
     */
    private fun initClearButton(view: View?) {

        mBtnSearchClear = view?.findViewById(R.id.btnSearchClear)
        if (mBtnSearchClear != null) {
            mBtnSearchClear!!.setOnClickListener { mEditTextSearch?.setText("") }
        }
        mBtnSearchClear?.visibility = GONE
    }

    fun clearText() {
        mEditTextSearch?.setText("")
    }

    fun getText(): String {
        return mEditTextSearch?.text.toString()
    }

    fun setText(text: String?) {
        mEditTextSearch?.setText(text)
    }

    /**
     * Sets the text and selects all of it now. It also makes every later focus gain select all.
     */
    fun setSelectionText(text: String?) {
        mEditTextSearch?.setText(text)
        mEditTextSearch?.setSelectAllOnFocus(true)
        mEditTextSearch?.selectAll()
    }

    fun setCursorColor(color: Int) {

    }
}
