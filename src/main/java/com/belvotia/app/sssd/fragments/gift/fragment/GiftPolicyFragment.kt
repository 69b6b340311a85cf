/*
 * Shows a web page under a title bar with a back button. newInstance stores the URL and title on
 * the new instance. onCreateView inflates the layout, fills the title, configures the WebView and
 * wires the back button. The page loads in one of two ways: initWebView posts a load if the
 * fragment is already marked visible, or setUserVisibleHint loads it when the fragment becomes
 * visible after its view exists.
 */
package com.belvotia.app.sssd.fragments.gift.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.common.BaseFragment

class GiftPolicyFragment : BaseFragment(), View.OnClickListener {
    private lateinit var mThisView: View
    private var mUrl: String? = null
    private var mTitle: String? = null
    private lateinit var mWebView: WebView

    companion object {
        @JvmStatic
        fun newInstance(url: String?, title: String?): Fragment {
            return GiftPolicyFragment().apply {
                mUrl = url
                mTitle = title
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mThisView = inflater.inflate(R.layout.fragment_gift_policy, container, false)
        // setTitle, initWebView and setListener all read mThisView, so they must run after the
        // inflate.
        setTitle()
        initWebView()
        setListener()
        return mThisView
    }

    private fun setListener() {
        val buttonBack = mThisView.findViewById<View>(R.id.imageViewBack)
        buttonBack.setOnClickListener { view -> onClick(view) }
    }

    private fun setTitle() {
        val textViewTitle = mThisView.findViewById<TextView>(R.id.textViewTitle)
        // A null title shows as empty text.
        textViewTitle.text = mTitle ?: ""
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can change before onCreateView has assigned mWebView; the view check skips that
        // case, and initWebView makes the first load instead.
        if (isVisibleToUser && view != null) {
            loadUrl()
        }
    }

    private fun initWebView() {
        mWebView = mThisView.findViewById(R.id.webView)
        val settings: WebSettings = mWebView.settings

        settings.javaScriptEnabled = true
        settings.setSupportMultipleWindows(true)
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.allowFileAccess = true
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.defaultTextEncodingName = "UTF-8"
        settings.domStorageEnabled = true
        settings.allowContentAccess = true
        settings.domStorageEnabled = true
        // Appends a suffix to the WebView's default user agent rather than replacing it.
        settings.userAgentString = settings.userAgentString + " SSSD"

        // Loads only when the fragment is already visible. The Handler is bound to the current
        // thread's looper, so the load runs after onCreateView has returned.
        mUrl?.takeIf { userVisibleHint }?.let {
            Handler().post {
                mWebView.loadUrl(it)
            }
        }
    }

    private fun loadUrl() {
        // Does nothing when no URL was given.
        mUrl?.let { mWebView.loadUrl(it) }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.imageViewBack -> {
                goBack()
            }
        }
    }
}
