package com.belvotia.app.sssd.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam

/**
 * 긴 글을 COLLAPSED_LINES 줄로 접어 보여주고, 누르면 펼치고 다시 누르면 접는 TextView.
 * 상태가 바뀔 때마다 리스너에 알린다: "more" (접혀 있고 더 볼 글이 있음), "collapsed" (펼쳐져
 * 있어 접을 수 있음), null (글이 짧아 접을 것이 없음).
 */
class ReadMoreTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        private const val COLLAPSED_LINES = 3
    }

    private var mOnChangeToggleListener: OnCompleteListenerParam? = null
    private var mbExpanded = false
    private var mbOverflow = false
    private var mbMeasured = false

    init {
        setOnClickListener {
            if (mbOverflow) {
                mbExpanded = !mbExpanded
                applyState()
            }
        }
        // 글이 바뀐 뒤 처음 레이아웃될 때 줄 수를 센다
        addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (!mbMeasured) post { checkOverflow() }
        }
    }

    fun setOnChangeToggleListener(listener: OnCompleteListenerParam?) {
        mOnChangeToggleListener = listener
        post { checkOverflow() }
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
        // 새 글은 접힌 상태로 시작하고, 줄 수는 레이아웃 뒤에 센다
        mbExpanded = false
        mbMeasured = false
        maxLines = Int.MAX_VALUE
        ellipsize = null
    }

    private fun checkOverflow() {
        if (!mbMeasured) {
            if (layout == null) return
            mbOverflow = layout.lineCount > COLLAPSED_LINES
            mbMeasured = true
        }
        applyState()
    }

    private fun applyState() {
        if (mbOverflow && !mbExpanded) {
            maxLines = COLLAPSED_LINES
            ellipsize = TextUtils.TruncateAt.END
        } else {
            maxLines = Int.MAX_VALUE
            ellipsize = null
        }
        val state = when {
            !mbOverflow -> null
            mbExpanded -> "collapsed"
            else -> "more"
        }
        mOnChangeToggleListener?.onComplete(state, null)
    }
}
