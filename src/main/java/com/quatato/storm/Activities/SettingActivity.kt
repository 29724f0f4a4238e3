/*
 * Lets the user choose kilometres or miles by writing "km" or "mi" into SharePref.disctanceFormat,
 * which ManualCalculator reads when it formats distances. After each choice, and once at start,
 * setViewColor redraws both options to match the stored value.
 */
package com.quatato.storm.Activities

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.quatato.storm.R
import com.quatato.storm.Utils.SharePref

import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : AppCompatActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_back -> {
                onBackPressed()
            }
            R.id.tv_km -> {
                sharePref!!.disctanceFormat = "km"
                setViewColor()
            }

            R.id.tv_mile -> {
                sharePref!!.disctanceFormat = "mi"
                setViewColor()
            }
        }


    }

    internal var sharePref: SharePref? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        tv_mile.setOnClickListener(this)
        tv_km.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        // Must be set before setViewColor runs, since that method reads the stored format through
        // !!.
        sharePref= SharePref(baseContext)
        setViewColor()
    }

    // Any stored value other than "mi" highlights kilometres, colouring tv_km with
    // colorPrimaryTranspare and showing iv_km.
    private fun setViewColor() {
        val ps = sharePref!!.disctanceFormat
        if (ps == "mi") {

            tv_mile.setTextColor(resources.getColor(R.color.colorPrimaryTranspare))
            tv_km.setTextColor(resources.getColor(R.color.white))
            iv_km.visibility = View.GONE
            iv_mile.visibility = View.VISIBLE
        } else {
            tv_km.setTextColor(resources.getColor(R.color.colorPrimaryTranspare))
            tv_mile.setTextColor(resources.getColor(R.color.white))
            iv_km.visibility = View.VISIBLE
            iv_mile.visibility = View.GONE
        }
    }

    // Finishes directly, so system back and iv_back both close only this screen.
    override fun onBackPressed() {
        finish()
    }
}
