/*
 * Shows the terms-of-use text and, on a first launch, asks the user to accept them before moving
 * on to MainActivity. onCreate requests location permissions, reads the stored launch flag through
 * SharePref and decides whether the accept button or the back icon is visible. Tapping accept
 * opens a dialog that cannot be dismissed by back or outside touches. Its accept button stores the
 * flag, starts MainActivity and finishes this screen. sharePref must be set in onCreate before
 * that path runs, because it dereferences the field with !!.
 */
package com.quatato.storm.Activities

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.quatato.storm.R
import com.quatato.storm.Utils.SharePref

class DisclaimerActivity : AppCompatActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_back -> finish()
            R.id.tv_accept -> {
                showPopUp()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disclaimer)

        // Ask location services immediately
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            ),
            1
        )


        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_accept).setOnClickListener(this)
        sharePref = SharePref(baseContext)


        // Accept/Not accepted
        findViewById<TextView>(R.id.tv_accept).visibility = View.INVISIBLE
        if (sharePref!!.firstLauncher == "") {

            findViewById<TextView>(R.id.tv_accept).visibility = View.VISIBLE;
            findViewById<ImageView>(R.id.iv_back).visibility = View.INVISIBLE

        }

        // The transparent background lets the layout behind show through the white text set in the
        // inline body style.
        findViewById<WebView>(R.id.web_viewTxt).setBackgroundColor(Color.TRANSPARENT);
        // A null base URL with inline HTML renders the text locally, with no network fetch.
        findViewById<WebView>(R.id.web_viewTxt).loadDataWithBaseURL(null, "<html> <head></head> <body style=text-align:justify;color:white;> CONSIDERABLE TIME, EFFORT AND COST HAVE GONE INTO THE DEVELOPMENT AND TESTING OF THIS APPLICATION. HOWEVER, THE USER ACCEPTS AND UNDERSTANDS THAT NO WARRANTY IS EXPRESSED OR IMPLIED BY THE DEVELOPER OR THE APPSTORE ON THE ACCURACY OR THE RELIABILITY OF THIS PRODUCT.<br/><br/>\n" +
                "  THE USER MUST EXPLICITLY UNDERSTAND THE BASIC ASSUMPTIONS OF THE SOFTWARE DEVELOPMENT, ANALYSIS, AND DESIGN ALGORITHMS AND COMPENSATE FOR THE ASPECTS THAT ARE NOT ADDRESSED. <br/><br/><br/> " +
                " THIS APPLICATION IS NOT BUILT FOR PROFESSIONAL USE, THE RESULTS MIGHT NOT BE ACCURATE. THE ACCURACY DEPENDS ON THE REAL AMBIENT TEMPERATURE, HUMIDITY, AND OTHER ASPECTS. AND DEPENDS ON HOW RESPONSIVELY THE USER CLICKS THE LIGHTNING/THUNDER BUTTON IN COMPARISON TO REAL-TIME THE LIGHTNING STORM IS HAPPENING.\n" +
                "  THIS APPLICATION IS DEVELOPED TO BE A QUICK REFERENCE FOR THE APPROXIMATE LOCATION OF A LIGHTNING STORM.<br/><br/>  " +
                " THE USER HAS THE ABILITY TO ADDRESS QUERIES, REQUESTS FOR IMPROVEMENTS OR VERIFICATIONS OF THE ALGORITHMS AND RESULTS. THE DEVELOPER WILL CONSIDER QUERIES FOR EACH CASE INDEPENDENTLY. </body></html>", "text/html", "utf-8", null)


    }

    /**
     * This stays null until onCreate runs, and the accept handler in showPopUp relies on it being
     * set by then.
     */
    internal var sharePref: SharePref? = null

    private fun showPopUp() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)


        // With cancel disabled, back presses and outside touches do not close the dialog; only its
        // two buttons do.
        dialog.setCancelable(false)

        // The popup_history layout is reused here: its body text is hidden, and its tv_wipe button
        // is relabeled as Accept.
        dialog.setContentView(R.layout.popup_history)

        val btnCancel = dialog.findViewById<TextView>(R.id.tv_cancel)
        val txtTitle = dialog.findViewById<TextView>(R.id.tv_title)
        val txtBody = dialog.findViewById<TextView>(R.id.tv_txtBody)
        val btnAccept = dialog.findViewById<TextView>(R.id.tv_wipe)

        txtBody.visibility = View.GONE

        txtTitle.setText("I HAVE READ AND UNDERSTAND THE TERMS OF USE.")
        btnAccept.setText("Accept")

        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Cancel only closes the dialog and stores nothing, so the accept button stays on
                // screen.
                dialog.dismiss()


            }
        })

        btnAccept.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()



                // Writes "true" through SharePref before MainActivity is started.
                sharePref!!.setFirstLauncher("true")
                val i = Intent(this@DisclaimerActivity, MainActivity::class.java)
                startActivity(i)
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

                // Finishing removes this screen from the back stack, so pressing back in
                // MainActivity does not return to the disclaimer.
                finish()

            }
        })

        dialog.show()


    }
}
