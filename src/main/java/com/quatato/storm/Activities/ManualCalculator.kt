/*
 * Converts the seconds typed into et_time into a lightning strike distance. The speed of sound is
 * derived from the temperature stored in SharePref, and the result is shown in km or miles
 * according to the stored distance format. Every click goes through onClick. The calculate branch
 * validates the input and shows one of two dialogs on bad input. The map branch computes a
 * kilometre value without the range check and passes it to StromRange as a string extra.
 * sharedPref is created in onCreate and read with !!, so it must exist before any click.
 */
package com.quatato.storm.Activities

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.quatato.storm.R
import com.quatato.storm.Utils.SharePref

import kotlinx.android.synthetic.main.activity_manual_calculator.*

class ManualCalculator : AppCompatActivity(), View.OnClickListener {

    // Overwritten with the temperature-based speed before each use in onClick, so the starting
    // value is never read by the calculation.
    var SoundSpeed = 343.00
    // Holds kilometres rounded to three decimals, or miles once the "mi" conversion has run on
    // that rounded value.
    var distanceKm: Double? = null
    var strDis: List<String>? = null
    var strMeter: String? = null
    var sharedPref: SharePref? = null
    var mAdView: AdView? = null
    var strDistanceForIntent = ""

    override fun onClick(v: View?) {

        when (v!!.id) {
            R.id.iv_back -> {
                finish()

            }
            R.id.btn_calculateDist -> {

                // Empty or non-numeric text gives null and shows the empty-input dialog; numbers
                // above 21450 seconds show the out-of-range dialog instead.
                if (et_time.text.toString().toDoubleOrNull() == null) {
                    showPopupEmpty()

                } else if (et_time.text.toString().toDouble() > 21450) {
                    showPopupWrongInput()
                } else {

                    val noOfSeconds = et_time.text.toString().toDouble()
                    var tempInCelcius = sharedPref!!.temprature
                    // Speed of sound in m/s for the stored air temperature in degrees Celsius
                    SoundSpeed = (20.05 * Math.sqrt(tempInCelcius.toDouble() + 273.15))
                    // Worked example at 20 °C: 20.05 × √293.15 ≈ 343.29 m/s, so 3 seconds gives 3
                    // × 0.34329 ≈ 1.02987 km.
                    distanceKm = noOfSeconds * (SoundSpeed / 1000)

                    // Rounds to three decimals: 1029.87 rounds to 1030, giving 1.03 km.
                    distanceKm = (Math.round(distanceKm!! * 1000).toDouble()) / 1000
                    val ps = sharedPref!!.disctanceFormat
                    if (ps.equals("mi")) {
                        // The conversion runs after rounding, so the mile value can carry many
                        // decimals; for example, 1.03 km becomes about 0.640012 mi.
                        distanceKm = distanceKm!!.times(0.6213709999975146)
                    }

                    try {
                        // Splits the plain decimal text into whole and fractional parts; the
                        // fraction is cut, not rounded, to three digits, so 0.640012 shows as
                        // 0.640 while 1.03 stays 1.03.
                        strDis = distanceKm!!.toBigDecimal().toPlainString().split(".")
                        strMeter = strDis!![1]
                        if (strMeter!!.length > 3)
                            strMeter = strMeter!!.substring(0, 3)
                    } catch (ex: Exception) {
                    }

                    // Holds the distance in the display unit; the map branch resets this field
                    // before sending, so this value is never what it passes on.
                    strDistanceForIntent = strDis!![0] + "." + strMeter
                    tv_calculatedData.setText("Distance = " + strDis!![0] + "." + strMeter + " " + sharedPref!!.disctanceFormat)
                }

            }


            R.id.btn_clear -> {
                et_time.setText("")
            }

            R.id.iv_background_image -> {
                hideKeyBoardCode(iv_background_image)
            }

            R.id.tv_viewInMap -> {
                // Reset so that empty or unparsable input sends "00" as the distance.
                strDistanceForIntent = "0"
                // Repeats the calculation with no 21450-second check and no dialogs, so any
                // parsable number goes through.
                if (et_time.text.toString().toDoubleOrNull() != null) {
                    val noOfSeconds = et_time.text.toString().toDouble()

                    var tempInCelcius = sharedPref!!.temprature
                    SoundSpeed = (20.05 * Math.sqrt(tempInCelcius.toDouble() + 273.15))
                    distanceKm = noOfSeconds * (SoundSpeed / 1000)

                    distanceKm = (Math.round(distanceKm!! * 1000).toDouble()) / 1000
                    // Captured before the mile conversion, so the map always receives kilometres;
                    // 1.03 km is sent below as "01.03".
                    strDistanceForIntent = "" + distanceKm

                    val ps = sharedPref!!.disctanceFormat
                    if (ps.equals("mi")) {
                        distanceKm = distanceKm!!.times(0.6213709999975146)
                    }

                    try {
                        strDis = distanceKm!!.toBigDecimal().toPlainString().split(".")
                        strMeter = strDis!![1]
                        if (strMeter!!.length > 3)
                            strMeter = strMeter!!.substring(0, 3)
                    } catch (ex: Exception) {
                    }

                    tv_calculatedData.setText("Distance = " + strDis!![0] + "." + strMeter + " " + sharedPref!!.disctanceFormat)


                }

                // Opens StromRange with empty extras and zero coordinates; "from" marks the launch
                // as coming from this screen.
                val intent = Intent(this@ManualCalculator, StromRange::class.java)
                intent.putExtra("id", "")
                intent.putExtra("time", "")
                intent.putExtra("km", "0" + strDistanceForIntent)
                intent.putExtra("date", "")
                intent.putExtra("status", "")
                intent.putExtra("img", "")
                intent.putExtra("lati", "0")
                intent.putExtra("longi", "0")
                intent.putExtra("from", "mannualCal")
                intent.putExtra("degree", "")

                startActivity(intent)
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        }

    }


    private fun showPopupWrongInput() {
        val d = Dialog(this)
        d.requestWindowFeature(Window.FEATURE_NO_TITLE)
        d.setContentView(R.layout.popup_scnds_to_km)
        d.window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)

        val tv_body = d.findViewById<TextView>(R.id.tv_body)

        val s1 = Spannable.Factory.getInstance().newSpannable("Probably the  ")
        val imageSpan1 = ImageSpan(baseContext, R.drawable.pop_light)
        // Index 13 is the second trailing space of the 14-character text, so the image replaces
        // that space; a span beyond the text length would throw.
        s1.setSpan(imageSpan1, 13, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val s2 = Spannable.Factory.getInstance().newSpannable("  lightning strike you saw, was out of our universe!!!   ")
        val imageSpan2 = ImageSpan(baseContext, R.drawable.earth_img_colored)
        // Index 56 is the last of the three trailing spaces in this 57-character text, and the
        // image takes its place.
        s2.setSpan(imageSpan2, 56, 57, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tv_body.setText(TextUtils.concat(s1, s2))


        val tv_close = d.findViewById<TextView>(R.id.tv_close)

        tv_close.setOnClickListener {
            d.dismiss()
        }


        d.show()
    }

    // Uses the same layout as the out-of-range dialog but leaves tv_body with the text defined in
    // that layout.
    private fun showPopupEmpty() {

        val d = Dialog(this)
        d.requestWindowFeature(Window.FEATURE_NO_TITLE)
        d.setContentView(R.layout.popup_scnds_to_km)
        d.window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        val tv_close = d.findViewById<TextView>(R.id.tv_close)

        tv_close.setOnClickListener {
            d.dismiss()
        }


        d.show()
    }

    // Hides the soft keyboard through the window token of the tapped view.
    private fun hideKeyBoardCode(iv_background_image: View) {
        val imm = getSystemService(
                Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(iv_background_image.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manual_calculator)
        sharedPref = SharePref(applicationContext)
        tv_viewInMap.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        btn_calculateDist.setOnClickListener(this)
        btn_clear.setOnClickListener(this)
        et_time.setOnClickListener(this)
        et_time.setImeOptions(EditorInfo.IME_ACTION_DONE)
        // Pressing Done runs the same calculate path as the button; returning false reports the
        // action as not consumed.
        et_time.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                btn_calculateDist.callOnClick()
                return false
            }
        })
        iv_background_image.setOnClickListener(this)
        val adRequest = AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build()
        mAdView = findViewById(R.id.adView_manualCal)
        mAdView!!.loadAd(adRequest)

    }

    // Requests a fresh ad each time the screen returns to the foreground; this relies on mAdView
    // having been set in onCreate.
    override fun onResume() {
        super.onResume()
        val adRequest = AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build()
        mAdView!!.loadAd(adRequest)
    }


}
