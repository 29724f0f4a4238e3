/*
 * Serves as a help hub: it shows usage instructions in a WebView and routes taps on its menu items
 * to the contact, disclaimer and settings screens. Each menu tap starts the next activity with a
 * fade transition and leaves this screen on the back stack, so returning from any of them lands
 * here again. The back icon and the system back button both just finish this screen.
 */
package com.quatato.storm.Activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.quatato.storm.R

class HelpScreen : AppCompatActivity(), View.OnClickListener {
    /**
     * Overridden to only finish. The back icon calls this same method, so both exits behave alike.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_screen)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_disclaimer).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_rateToApp).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_setting).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_contactUs).setOnClickListener(this)


        // The transparent background lets the white text from the inline style sit directly over
        // the layout.
        findViewById<WebView>(R.id.webVw_helpTxt).setBackgroundColor(Color.TRANSPARENT);
        // The instructions are rendered from inline HTML with a null base URL, so they need no
        // network.
        findViewById<WebView>(R.id.webVw_helpTxt).loadDataWithBaseURL(null, "<html> <head></head> <body style=text-align:justify;color:white;> Calculate the distance of lighting storm from your location, based on physics facts, the accuracy depends on the real ambient temperature and humidity and depends on how responsively the user clicks the lightning/thunder button in comparison with the real-time the lightning storm is happening. <br><br>Once you see the lightning press on the &quot;lightning&quot; button.<br><br>Direct and hold your phone toward the direction you've seen the lightning.<br><br>Press on the &quot;Thunder&quot; button once you heared the thunder sound.<br><br> If you feel that you've correctly calculated the time, then, you can save it, for future reference by pressing on the &quot;Save&quot; button.<br><br> The app will give you the approximate distance and location of the lightning storm. </body></html>", "text/html", "utf-8", null)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_back -> onBackPressed()
            R.id.tv_contactUs -> {
                val i = Intent(this@HelpScreen, ContactUs::class.java)
                startActivity(i)
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
            // The disclaimer opened from here still shows its accept button if the stored launch
            // flag is empty.
            R.id.tv_disclaimer -> {
                val i = Intent(this@HelpScreen, DisclaimerActivity::class.java)
                startActivity(i)
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
            // Rating only shows a toast and opens nothing else.
            R.id.tv_rateToApp -> Toast.makeText(getApplicationContext(), "Rate pending", Toast.LENGTH_LONG).show()
            R.id.tv_setting -> {
                val ih = Intent(this@HelpScreen, SettingActivity::class.java)
                startActivity(ih)


                // The fade is applied right after startActivity so it replaces the default
                // transition for this launch.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

            }
        }
    }
}
