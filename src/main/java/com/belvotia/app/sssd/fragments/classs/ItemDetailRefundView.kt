/*
 * Shows a refund page in a WebView and sizes a spacer below it while the page loads. The
 * constructor runs all setup in order: it stores the item type, initializes the base controller,
 * then builds the view, attaches a client and loads the URL. After each page finishes, the client
 * either collapses the spacer or gives it a fixed height. That choice depends on how long loading
 * took and how tall the WebView measured.
 */
package com.belvotia.app.sssd.fragments.classs

import android.graphics.Bitmap
import android.os.Handler
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.belvotia.app.sssd.R
import com.belvotia.app.utility.DisplayHelper

class ItemDetailRefundView(private val mFragment: Fragment, private val refundUrl: String, itemType: String) : ItemDetailBasicView(mFragment), View.OnClickListener {
    private lateinit var mWebView : WebView
    private var mRefundUrl : String = refundUrl
    private lateinit var mThisView: View
    /**
     * Guards the first spacer sizing. Only onCreate sets it, and only the constructor calls
     * onCreate.
     */
    private var mbDrawView:Boolean = false

    init {
        mItemType = itemType
        initController()
        onCreate()
    }

    override fun onClick(view: View) {
    }

    private fun onCreate(){
        mThisView = getItemDetailRefundView()!!
        initView()
        setCommonWebView(mWebView)
        setListener()

        // Joins with & when a query string already exists, otherwise with ?. For example, "a?x=1"
        // becomes "a?x=1&os=android" and "a" becomes "a?os=android".
        if (mRefundUrl.contains("?")) {
            mWebView.loadUrl(mRefundUrl + "&os=android")
        } else {
            mWebView.loadUrl(mRefundUrl + "?os=android")
        }

        if(!mbDrawView) {

            // The spacer takes the device height less 260dp in pixels. For example, if 260dp is
            // 780px on a 2000px-tall screen, the spacer gets 1220px.
            var webViewHeightpx = DisplayHelper.getRealDeviceHeight() - DisplayHelper.pxFromDp(context, 260f)

            val param = mThisView.findViewById<View>(R.id.viewBottomSpaced).layoutParams as LinearLayout.LayoutParams
            param.height = webViewHeightpx
            mThisView.findViewById<View>(R.id.viewBottomSpaced).layoutParams = param
            mThisView.findViewById<View>(R.id.viewBottomSpaced).visibility = View.VISIBLE
            mbDrawView = true
        }

        addView(mThisView)
    }


    private fun initView(){
        mWebView = mThisView.findViewById(R.id.webView)
    }

    private fun setListener(){
        mWebView.webViewClient = object : WebViewClient(){
            // Set on each page start. It stays null if a finish arrives with no start before it,
            // which sends the code to the delayed check below.
            var startMil:Long? = null
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                startMil = System.currentTimeMillis()
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                var endMil = System.currentTimeMillis()
                val param = mThisView.findViewById<View>(R.id.viewBottomSpaced).layoutParams as LinearLayout.LayoutParams
                // A local copy lets the null check smart-cast the mutable property.
                var startMil = startMil
                // A load that took longer than 500ms hides the spacer at once, with no delayed
                // measurement.
                if(startMil != null && endMil - startMil > 500L){
                    param.height = LinearLayout.LayoutParams.WRAP_CONTENT
                    mThisView.findViewById<View>(R.id.viewBottomSpaced).visibility = View.GONE
                    super.onPageFinished(view, url)
                    return
                }

                // A fast load waits 500ms so the WebView can measure its content before the
                // heights are compared.
                val handler = Handler()
                handler.postDelayed(Runnable {
                    // If the WebView measured taller than the spacer's current height, the spacer
                    // is hidden. Otherwise it is set to 240dp and shown.
                    if(mWebView.measuredHeight > param.height){
                        param.height = LinearLayout.LayoutParams.WRAP_CONTENT
                        mThisView.findViewById<View>(R.id.viewBottomSpaced).visibility = View.GONE
                    }else {
                            param.height = DisplayHelper.pxFromDp(context, 240f)
                            mThisView.findViewById<View>(R.id.viewBottomSpaced).layoutParams = param
                            mThisView.findViewById<View>(R.id.viewBottomSpaced).visibility = View.VISIBLE
                    }
                }, 500)
                super.onPageFinished(view, url)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning false makes the WebView load every navigated link itself.
                return false
            }
        }
    }
}
