/*
 * Shows a remote contact page inside a WebView, with a GIF loading overlay, and closes when the
 * back icon is tapped. The nested client keeps every followed link inside the same WebView and
 * reports load errors as toasts. The overlay is hidden on a fixed timer, not when the page
 * finishes loading.
 */
package com.quatato.storm.Activities

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.quatato.storm.R
import pl.droidsonroids.gif.GifImageView

class ContactUs : AppCompatActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)

        // Start the loading of GIF
        findViewById<GifImageView>(R.id.gif_imgVw).visibility = View.VISIBLE
        // The GIF is hidden 2500 ms after onCreate, whether or not the page has loaded by then.
        Handler().postDelayed( // Stop the loading
            {
                val gifVw = findViewById<GifImageView>(R.id.gif_imgVw)
                gifVw.visibility = View.GONE
            },
            2500
        )

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)

        // The client is set before loadUrl so that the very first navigation already passes
        // through it.
        findViewById<WebView>(R.id.webVw_help).webViewClient = MyWebViewClient(this)
        findViewById<WebView>(R.id.webVw_help).loadUrl("https://support.example/contact")
    }

    class MyWebViewClient(private val activity: Activity) :
        WebViewClient() {



        /**
         * Loading the URL here and returning true keeps followed links in this WebView instead of
         * handing them to another app. The String overload below does the same on older platform
         * versions.
         */
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {

            val url = request?.url.toString()
            view?.loadUrl(url)
            return true
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            // This callback fires for any failed resource, not only the main page, so one page can
            // raise several toasts.
            Toast.makeText(activity, "Got Error! $error", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_back -> finish()
        }
    }
}
