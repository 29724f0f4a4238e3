/*
 * Runs a stopwatch that turns elapsed time into the distance sound travels at the stored air
 * temperature, and draws that distance as a colored circle around the user's location on two
 * Google maps: a small home map and a full-screen one. Pressing the cloud button starts a Handler
 * loop that re-posts the runnable; each tick updates the timer and distance labels, redraws the
 * circle and sometimes re-zooms both maps. Location comes from GPSTracker or a Google API settings
 * check, and the compass heading comes from filtered accelerometer and magnetometer readings. The
 * shared state is lattitude/longitude, currentDegree, strTmState and the two maps, which arrive
 * asynchronously and stay null until their callbacks run. Saving stores the date, the time, the
 * distance in km, a color band, the map type, the coordinates and the heading through MyDataBases.
 */
package com.quatato.storm.Activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.SphericalUtil
import com.quatato.storm.R
import com.quatato.storm.Utils.GPSTracker
import com.quatato.storm.Utils.GlobalData
import com.quatato.storm.Utils.SharePref
import com.quatato.storm.database.MyDataBases
import kotlinx.android.synthetic.main.activity_main.*

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MainActivity : AppCompatActivity(), View.OnClickListener, ConnectionCallbacks, OnConnectionFailedListener, SensorEventListener {

    /**
     * Location source; onCreate builds it with the base context and TurnOnGps replaces it with one
     * built from the activity.
     */
    internal var gpsTracker: GPSTracker? = null
    /**
     * Built, after disconnecting any earlier client, only when GPS tracking is off; its
     * onConnected callback runs the location settings check.
     */
    internal var mGoogleApiClient: GoogleApiClient? = null
    internal var mLocationRequest: LocationRequest? = null
    /**
     * Pending result of the location settings check started in onConnected.
     */
    internal var result: PendingResult<LocationSettingsResult>? = null
    /**
     * Fragment for the home map (frag_map); initMap looks it up once and leaves the field set
     * afterwards.
     */
    internal var mapFragment: SupportMapFragment? = null
    /**
     * Fragment for the full-screen map (frag_map_mt), looked up once in the same way.
     */
    internal var mapFragment_mt: SupportMapFragment? = null
    var myDataBases: MyDataBases? = null
    /**
     * Created in onCreate on the main thread, so the runnable and all its view updates run on the
     * UI thread.
     */
    internal var handler: Handler? = null

    // Stopwatch tick: updates the timer texts and the distance derived from the speed of sound
    var runnable: Runnable = object : Runnable {

        // Worked example: with UpdateTime at 75,432 ms, Seconds becomes 75, Minutes becomes 1,
        // Seconds becomes 15 and MilliSeconds becomes 432, so the label reads "01:15.4".
        override fun run() {
            MillisecondTime = SystemClock.uptimeMillis() - StartTime
            UpdateTime = TimeBuff + MillisecondTime
            Seconds = UpdateTime / 1000

            Minutes = Seconds / 60

            Seconds %= 60

            MilliSeconds = UpdateTime % 1000

            // Only the first digit of the millisecond remainder is kept, so 432 becomes 4 and
            // fills the single digit after the dot.
            var strTmMillSec = MilliSeconds.toString()
            if (strTmMillSec.length > 1)
                strTmMillSec = strTmMillSec.substring(0, 1)
            MilliSeconds = strTmMillSec.toLong()


            tv_timer.text = "" + String.format("%02d", Minutes) + ":" + String.format("%02d", Seconds) + "." + String.format("%01d", MilliSeconds)
            tv_mt_timer.text = "" + String.format("%02d", Minutes) + ":" + String.format("%02d", Seconds) + "." + String.format("%01d", MilliSeconds)
            // Integer division truncates to whole tenths, e.g. 7,890 ms gives 78 and
            // elapsedSeconds gives 7.8.
            val tenthsOfSecond = MillisecondTime / 100

            // Speed of sound in m/s from the stored Celsius temperature converted to Kelvin; at
            // 20° this is 20.05 × √293.15 ≈ 343.3 m/s.
            val SoundSpeed = 20.05 * (Math.sqrt(sharePref!!.getTemprature().toDouble() + 273.15))

            val elapsedSeconds = tenthsOfSecond.toDouble() / 10
            // Continuing the example: 343.3 / 1000 × 7.8 ≈ 2.6777 km, which the next line rounds
            // to three decimals, giving 2.678.
            distanceKm = SoundSpeed / 1000 * (elapsedSeconds)
            distanceKm = Math.round(distanceKm * 1000).toDouble() / 1000
            Log.e(TAG+"calculation Data ", "elapsedSeconds="+elapsedSeconds + "   SoundSpeed=" + SoundSpeed+"     distanceKm="+distanceKm)

            showKmOrMileInTxt()
            try {

                // DrawCircle dereferences both maps, so before they are ready it throws and the
                // tick only logs the exception and goes on.
                DrawCircle(distanceKm)
            } catch (ex: Exception) {
                Log.e(TAG + " Excep circle draw", ""+ex.toString())
            }

            Log.e("" + TAG + " Updated value", "MillisecondTime "+MillisecondTime+"    totalSecond=" + Seconds + "    distanceKm=" + distanceKm)
            // Re-zooms only while the whole-km part is even, e.g. at 0.x, 2.x or 4.x km, and
            // leaves the zoom alone at 1.x or 3.x km.
            if (distanceKm.toInt() % 2 == 0)
                zoomLvlBothMaps(distanceKm)

            // Re-posts itself with no delay, so the loop keeps running until removeCallbacks is
            // called on pause or in onPause.
            handler!!.postDelayed(this, 0)
        }

    }
    /**
     * Uptime at the moment play was pressed; every tick measures from it.
     */
    internal var StartTime: Long = 0

    /**
     * Added to the elapsed time; no code in this class assigns it.
     */
    internal var TimeBuff: Long = 0

    internal var UpdateTime: Long = 0

    internal var Seconds: Long = 0

    internal var Minutes: Long = 0

    internal var MilliSeconds: Long = 0
    /**
     * Prefix for the log tags used throughout.
     */
    var TAG = "com.quatato.storm.Activities.MainActivity "
    lateinit var sensorManager: SensorManager
    lateinit var accelerometer: Sensor
    var ax = 0.0
    var ay = 0.0
    var az = 0.0
    /**
     * A value of 0.0 here and in longitude means no fix yet; checkLocationEnableOrDisable and the
     * cloud button both test for it.
     */
    private var lattitude = 0.0
    var longitude = 0.0
    lateinit var magnetometer: Sensor
    /**
     * The last camera position that was built; setGoogleMap_mt reuses the one set just before it
     * in onMapReady.
     */
    var cameraPos: CameraPosition? = null
    /**
     * Compass heading from 0 to 360 set by onSensorChanged; DrawCircle uses it as the marker
     * bearing and tv_save stores it.
     */
    var currentDegree = 0f
    var strTmState = ""// "play", "pause" or "" when idle

    var strTmMapType = "1"// "0" normal map, otherwise satellite
    /**
     * Home map, and below it the full-screen map; both are null until their getMapAsync callbacks
     * run.
     */
    private var googleMap_Home: GoogleMap? = null
    private var googleMap_mt: GoogleMap? = null
    var distanceKm = 0.0
    internal var sharePref: SharePref? = null
    var mAdView: AdView? = null
    var resume: Boolean? = false
    var elapsedTime: Long = 0
    internal var MillisecondTime: Long = 0

    /**
     * Dispatches on the view id. The full-screen buttons forward to their home counterparts
     * through callOnClick, so both layouts share one path.
     */
    override fun onClick(v: View?) {

        when (v!!.id) {

            // Flips between "0" and "1", saves the choice, then applies it to whichever maps
            // exist.
            R.id.ll_b_mapType -> {
                if (strTmMapType.equals("0")){
                    strTmMapType = "1"
                    sharePref!!.setMapType(strTmMapType)
                }else{
                    strTmMapType = "0"
                    sharePref!!.setMapType(strTmMapType)
                }
                setMapType()
            }


            // Collapses the full map to zero height and makes it invisible, then shows the main
            // view again.
            R.id.ll_mt_bottomHide -> {
                ll_mainView.visibility = View.VISIBLE
                val params = ll_fullMapView.getLayoutParams()
                params.width = LinearLayout.LayoutParams.MATCH_PARENT
                params.height = 0
                ll_fullMapView.requestLayout()
                ll_fullMapView.visibility = View.INVISIBLE
            }
            // Opens the full map, centered on the user at the home map's current zoom, and hides
            // the main view.
            R.id.ll_mapFrag -> {
                var access = permissionGranted()
                if (access){
                    if (googleMap_Home != null && googleMap_mt != null) {
                        cameraPos = CameraPosition.Builder().target(LatLng(lattitude, longitude)).zoom(googleMap_Home!!.cameraPosition.zoom).build()
                        googleMap_mt!!.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPos))
                    }

                    ll_fullMapView.visibility = View.VISIBLE
                    val params = ll_fullMapView.getLayoutParams()
                    params.width = LinearLayout.LayoutParams.MATCH_PARENT
                    params.height = LinearLayout.LayoutParams.MATCH_PARENT
                    ll_fullMapView.requestLayout()
                    ll_mainView.visibility = View.INVISIBLE
                }


            }
            // Re-centers the full map on the user at its own zoom; the sand-clock icon shows for
            // 800 ms before the navigate icon returns.
            R.id.ll_mt_navigate -> {
                var access = permissionGranted()
                if (access) {
                    if (googleMap_mt != null) {
                        cameraPos = CameraPosition.Builder().target(LatLng(lattitude, longitude)).zoom(googleMap_mt!!.cameraPosition.zoom).build()
                        googleMap_mt!!.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPos))
                    }
                    iv_mt_navigate.setImageResource(R.drawable.sand_clock)
                    Handler().postDelayed({
                        iv_mt_navigate.setImageResource(R.drawable.ic_navigate)
                    }, 800)

                }
            }
            // The value is parsed from the label after removing the degree sign; a parse failure
            // is only logged. The lower limit is -90°, and the saved value feeds the next tick's
            // speed of sound.
            R.id.tv_minusTemp -> {
                try {
                    var strTempt = tv_tempVal.text.toString().replace("°", "").toInt()
                    strTempt = strTempt - 1
                    if (strTempt >= -90) {
                        sharePref!!.setTemprature(strTempt.toString())
                        tv_tempVal.text = strTempt.toString() + "°"
                    }
                } catch (ex: Exception) {
                    Log.e(TAG, "minus excep " + ex.toString())
                }

            }
            // Same as minus, with an upper limit of 60°.
            R.id.tv_plusTemp -> {
                try {
                    var strTempt = tv_tempVal.text.toString().replace("°", "").toInt()
                    strTempt = strTempt + 1
                    if (strTempt <= 60) {
                        sharePref!!.setTemprature(strTempt.toString())
                        tv_tempVal.text = strTempt.toString() + "°"
                    }
                } catch (ex: Exception) {
                    Log.e(TAG, "plus excep " + ex.toString())
                }
            }
            // Play/pause toggle. Without permission nothing starts, and without a fix it tries to
            // get a location instead of starting.
            R.id.iv_cloud -> {
                var access = permissionGranted()
                if (access) {

                    if (lattitude == 0.0 && longitude == 0.0) {
                        checkLocationEnableOrDisable()
                    } else {
                        if (googleMap_Home == null || googleMap_mt == null)
                            initMap()

                        // The idle ("") and paused states both start the clock; "play" pauses it.
                        if (strTmState.equals("pause") || strTmState.equals("")) {
                            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME)
                            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME)
                            iv_cloud.setImageResource(R.drawable.ic_t1)
                            iv_mt_cloud.setImageResource(R.drawable.ic_t1)


                            strTmState = "play"
                            // StartTime is reset on every start, so after a pause the count begins
                            // again from zero rather than continuing.
                            StartTime = SystemClock.uptimeMillis()
                            handler!!.postDelayed(runnable, 0)

                            tv_save.visibility = View.GONE
                            tv_mt_save.visibility = View.INVISIBLE
                        } else {
                            // While paused the heading stops updating, so a save records the last
                            // currentDegree.
                            sensorManager.unregisterListener(this, accelerometer)
                            sensorManager.unregisterListener(this, magnetometer)


                            strTmState = "pause"

                            handler!!.removeCallbacks(runnable)
                            tv_save.visibility = View.VISIBLE
                            iv_cloud.setImageResource(R.drawable.ic_li)

                            tv_mt_save.visibility = View.VISIBLE
                            iv_mt_cloud.setImageResource(R.drawable.ic_li)

                            // After 1.5 s the full map is re-centered on the user at its current
                            // zoom.
                            Handler().postDelayed(object : Runnable {
                                override fun run() {
                                    cameraPos = CameraPosition.Builder().target(LatLng(lattitude, longitude)).zoom(googleMap_mt!!.cameraPosition.zoom).build()
                                    googleMap_mt!!.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPos))

                                }
                            }, (1.5 * 1000).toLong())


                        }
                    }
                }
            }
            R.id.iv_mt_cloud -> {
                iv_cloud.callOnClick()
            }
            R.id.iv_info -> {
                startActivity(Intent(this, HelpScreen::class.java))
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                // Collapses the full map so the main view shows when the user returns.
                ll_mt_bottomHide.callOnClick()
            }
            R.id.iv_folder -> {

                startActivity(Intent(this, HistoryScreen::class.java))
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                ll_mt_bottomHide.callOnClick()
            }
            R.id.tv_M -> {

                startActivity(Intent(this, ManualCalculator::class.java))
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
            R.id.tv_mt_save -> {
                tv_save.callOnClick()
            }
            R.id.tv_save -> {
                // The formatted string is split on its single space into a day-month-year part and
                // an hours:minutes:seconds part.
                val savedDate = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault()).format(Date())
                val dateSeperate = savedDate.split(" ")
                var finalDistance = 0.0
                // The distance is read back from the displayed label, so its unit decides the
                // conversion; e.g. "1.664 mi" × 1.6093435 ≈ 2.6779 km.
                var strTmDisAll = tv_distanceWithTimer.text.toString()

                if (strTmDisAll.contains("mi")) {
                    finalDistance = strTmDisAll.replace(" ", "").replace("mi", "").toDouble()
                    finalDistance = finalDistance * 1.609343502101154 //milToKm
                } else {
                    finalDistance = strTmDisAll.replace(" ", "").replace("km", "").toDouble()
                }

                // Truncates rather than rounds to three decimals through the string, so 2.6779
                // becomes 2.677.
                var strTmSplit = finalDistance.toString().split(".")
                if (strTmSplit.get(1).length >= 3) {
                    val strDOts = strTmSplit.get(0) + "." + strTmSplit.get(1).substring(0, 3)
                    finalDistance = strDOts.toDouble()
                }


                // The band uses whole km: 5 or more is green, 3–4 is orange and below 3 is red.
                // These are the same limits DrawCircle uses for its stroke colors.
                val distance = finalDistance.toInt()

                // Returns to idle, so the next cloud press starts a fresh count.
                strTmState = ""
                var strTmStatusColor = when {
                    distance >= 5 -> "green"
                    distance >= 3 && distance < 5 -> "orange"
                    distance < 3 -> "red"
                    else -> ""
                }
                // The stored distance is always in km, whatever unit was on screen.
                myDataBases!!.insertRecord(dateSeperate.get(0), dateSeperate.get(1), "" + finalDistance, strTmStatusColor, "" + strTmMapType, "" + lattitude, "" + longitude, currentDegree.toDouble())
                Log.e(TAG + " myDataBases!!.count", "" + myDataBases!!.count)
                iv_cloud.setImageResource(R.drawable.ic_li)
                iv_mt_cloud.setImageResource(R.drawable.ic_li)
                iv_cloud.visibility = View.VISIBLE
                iv_mt_cloud.visibility = View.VISIBLE
                tv_save.visibility = View.GONE
                tv_mt_save.visibility = View.INVISIBLE

                zoomLvlBothMaps(finalDistance)

            }


        }


    }


    /**
     * Both coarse and fine location must be granted. Otherwise it requests them with code 1, which
     * onRequestPermissionsResult handles, tries to get a location, and returns false so the caller
     * does nothing yet.
     */
    private fun permissionGranted(): Boolean {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), 1)
            checkLocationEnableOrDisable()
            return false
        } else {
            return true
        }

    }

    /**
     * "0" selects the normal map and any other value selects satellite. Each map is null-checked
     * because it may not be ready yet.
     */
    private fun setMapType(){
        if (strTmMapType.equals("0")) {
            if (googleMap_mt != null) {
                googleMap_mt!!.setMapType(GoogleMap.MAP_TYPE_NORMAL)
            }
            if (googleMap_Home != null) {
                googleMap_Home!!.setMapType(GoogleMap.MAP_TYPE_NORMAL)
            }
            iv_mt_mapType.setImageResource(R.drawable.earth)
        } else {
            if (googleMap_mt != null) {
                googleMap_mt!!.setMapType(GoogleMap.MAP_TYPE_SATELLITE)
            }
            if (googleMap_Home != null) {
                googleMap_Home!!.setMapType(GoogleMap.MAP_TYPE_SATELLITE)
            }
            iv_mt_mapType.setImageResource(R.drawable.map)
        }
    }

    /**
     * Converts to miles with 0.621371 unless the format is "km". The fraction is then padded with
     * "000" and cut to three digits: 2.5 km shows as "2.500", and 2.678 km in miles as "1.664".
     */
    private fun showKmOrMileInTxt() {
        var strTmText = distanceKm.toString()
        var useDisFormG = sharePref!!.getDisctanceFormat()

        if (!useDisFormG.equals("km")) {
            var strTm = strTmText.toDouble() * (0.621371)
            strTmText = "" + strTm
        }
        var strTmSplit = strTmText.split(".")
        var strTmDotVal = strTmSplit.get(1) + "000"
        if (strTmDotVal.length >= 3) {
            val strDOts = strTmSplit.get(0) + "." + strTmDotVal.substring(0, 3)
            strTmText = strDOts

        }

        // The unit text is whatever getDisctanceFormat returns; tv_save later checks for "mi" in
        // this label.
        tv_distanceWithTimer.text = strTmText + " " + sharePref!!.getDisctanceFormat()
        tv_mt_distanceWithTimer.text = "" + strTmText + " " + sharePref!!.getDisctanceFormat()

    }

    /**
     * Zoom is derived from the distance and the map width in dp, taken from ll_topMain's measured
     * width divided by screen density.
     */
    private fun zoomLvlBothMaps(kmVal: Double) {

        var metersWidth = kmVal * 1000.0
        val display = getResources().getDisplayMetrics()

        // Map width in dp: measured pixel width divided by density.
        val dpWidth = ll_topMain.getMeasuredWidth() / display.density
        val mapWidth = dpWidth.toDouble()

        // The full map's zoom fits the distance into 30% of the width at the user's latitude.
        var zoomLvl1 = (GlobalData.getZoomForMetersWide(metersWidth, mapWidth * 0.3, lattitude))
        try {
            if (googleMap_mt != null) {
                var strMapLat = "" + googleMap_mt!!.cameraPosition.target.latitude.toString()
                var strLocLat = gpsTracker!!.getLocation().latitude.toString()
                Log.e("" + TAG, "strLocLat  " + strLocLat + "   strMapLat=" + strMapLat)
                Log.e(TAG + "InnerCondition", "strLocLat  " + strMapLat.substring(0, 4) + "   strMapLat=" + strLocLat.substring(0, 4))
                // Zooms only when the first four characters of the camera latitude and the GPS
                // latitude match (e.g. "48.8"), meaning the camera is near the user. Any exception
                // here is swallowed.
                if (!strMapLat.equals("0.0") && strMapLat.substring(0, 4).equals(strLocLat.substring(0, 4))) {
                    googleMap_mt!!.animateCamera(CameraUpdateFactory.zoomTo(zoomLvl1.toFloat()))
                }
            }
        } catch (ex: Exception) {
        }
        // The home map frames 8000 m per km, eight times the distance, across a third of the
        // width, so it stays zoomed further out than the full map.
        zoomLvl1 = (GlobalData.getZoomForMetersWide(8000.0 * kmVal, mapWidth / 3, lattitude))
        Log.e("" + TAG, "distanceKm=" + metersWidth + "     mapWidth=" + mapWidth + "     zoomLvl=" + zoomLvl1)

        val position = CameraPosition.Builder().target(LatLng(lattitude, longitude)).zoom(zoomLvl1.toFloat()).build()
        if (googleMap_Home != null) {
            googleMap_Home!!.animateCamera(CameraUpdateFactory.newCameraPosition(position))
        }
    }

    /**
     * The radius and color come from distanceKm, with the radius in meters. The colors use the
     * same 5 km and 3 km limits as the saved band.
     */
    private fun DrawCircle(radiusVal: Double) {


        val circleOptions = CircleOptions()
        circleOptions.center(LatLng(lattitude, longitude))

        circleOptions.radius(distanceKm * 1000)

        var strTmColor = ""
        val distance = distanceKm.toInt()
        strTmColor = when {
            distance >= 5 -> "#FF1E8524"
            distance >= 3 && distance < 5 -> "#FFF87F55"
            distance < 3 -> "#FFFF0606"
            else -> ""
        }
        circleOptions.strokeColor(Color.parseColor(strTmColor)) //Border color of the Circle.
        circleOptions.strokeWidth(5.0f)
        // Border

        var latLng = LatLng(lattitude, longitude)

        //Offset point on the circumference of a circle
        val edgeLatLng =
                SphericalUtil.computeOffset(
                        latLng,
                        distanceKm*1000,
                        currentDegree.toDouble())



        val markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_marker);

        // clear() removes everything on each map, including the previous tick's circle and marker,
        // so only the current ones remain.
        googleMap_Home!!.clear();
        googleMap_Home!!.addCircle(circleOptions)
        googleMap_Home!!.addMarker(MarkerOptions().position(edgeLatLng).icon(markerIcon))
        googleMap_mt!!.clear();
        googleMap_mt!!.addCircle(circleOptions)
        googleMap_mt!!.addMarker(MarkerOptions().position(edgeLatLng).icon(markerIcon))
    }


    /**
     * sharePref must exist first, because the first-launch check and the saved temperature and map
     * type all come from it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        sharePref = SharePref(baseContext)
        if (sharePref!!.getFirstLauncher().equals("")) {
            // On first launch this opens the disclaimer screen and closes this one before any
            // view, map or sensor is set up.
            startActivity(Intent(this@MainActivity, DisclaimerActivity::class.java))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            // finish() does not return, so onCreate stops here on the first launch.
            finish()
            return
        }
        tv_tempVal.setText("" + sharePref!!.getTemprature() + "°")
        strTmMapType = sharePref!!.getMapType()
        gpsTracker = GPSTracker(baseContext)

        myDataBases = MyDataBases(baseContext)
        // Tries for a location before the maps are created; it calls initMap itself if a fix is
        // found.
        checkLocationEnableOrDisable()


        try {
            // Maps are created only when both permissions are granted; any exception is swallowed.
            if (permissionGranted())
                initMap()
        } catch (e: Exception) {
        }

        Log.e("askForGPS", "" + lattitude + "   lng=" + longitude)


        tv_minusTemp.setOnClickListener(this)
        tv_plusTemp.setOnClickListener(this)
        iv_cloud.setOnClickListener(this)
        iv_info.setOnClickListener(this)
        iv_folder.setOnClickListener(this)
        tv_save.setOnClickListener(this)
        tv_M.setOnClickListener(this)
        ll_mapFrag.setOnClickListener(this)
        ll_mt_bottomHide.setOnClickListener(this)
        tv_mt_save.setOnClickListener(this)
        ll_b_mapType.setOnClickListener(this)
        iv_mt_cloud.setOnClickListener(this)
        ll_mt_navigate.setOnClickListener(this)
        // Must exist before the cloud button can post the runnable.
        handler = Handler()
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)

        val adRequest = AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build()
        mAdView = findViewById(R.id.adView)
        mAdView!!.loadAd(adRequest)
    }


    /**
     * Does anything only while there is no fix. If either coordinate is still zero afterwards, it
     * tries GPS, requests fine permission if missing and shows a toast; otherwise it creates the
     * maps.
     */
    private fun checkLocationEnableOrDisable() {

        if (lattitude == 0.0 && longitude == 0.0) {
            if (gpsTracker!!.getLocation() != null) {
                lattitude = gpsTracker!!.getLatitude()
                longitude = gpsTracker!!.getLongitude()
            }
            if (lattitude == 0.0 || longitude == 0.0) {
                TurnOnGps()
                if (!checkLocationPermission())
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), 1)
                Toast.makeText(this, "Please GoTo Setting and Allow the Location Permissions", Toast.LENGTH_LONG).show()
            } else {
                initMap()
            }
        }
    }

    /**
     * With GPS tracking on, it copies the tracker's location. With tracking off, it connects a new
     * GoogleApiClient, whose onConnected runs the settings check. Both maps are re-centered at
     * zoom 12 and 14 afterwards, even if the coordinates are still zero.
     */
    private fun TurnOnGps() {
        val TAGs = "permissionx "
        Log.e(TAGs, "------")
        val context = this@MainActivity
        gpsTracker = GPSTracker(context)
        if (gpsTracker!!.isGPSTrackingEnabled) {
            val myLocation = gpsTracker!!.getLocation()
            if (myLocation != null) {
                lattitude = myLocation.latitude
                longitude = myLocation.longitude
                val loc_lat = myLocation.latitude.toString()
                val loc_long = myLocation.longitude.toString()

                val current_location = "--" + "\n" + " LAT " + loc_lat + "\n" + "LONG " + loc_long
                Log.e("current_locationQQ", current_location)
                // A zero on either axis counts as no fix: with permission it asks the user to turn
                // GPS on, and without it requests permission again.
                if (loc_lat.equals("0.0", true) || loc_long.equals("0.0", true)) {
                    if (checkLocationPermission()) {
                        Toast.makeText(context, "Turn ON GPS", Toast.LENGTH_LONG).show()
                    } else {
                        ActivityCompat.requestPermissions(this@MainActivity, arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION), 1)
                    }

                } else {
                    lattitude = loc_lat.toDouble()
                    longitude = loc_long.toDouble()
                }

            }
        } else {
            mGoogleApiClient?.disconnect()
            mGoogleApiClient = GoogleApiClient.Builder(context).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build()
            mGoogleApiClient!!.connect()

        }
        val position = CameraPosition.Builder().target(LatLng(lattitude, longitude)).zoom(12f).build()
        if (googleMap_Home != null) {
            googleMap_Home!!.animateCamera(CameraUpdateFactory.newCameraPosition(position))
        }
        val position1 = CameraPosition.Builder().target(LatLng(lattitude, longitude)).zoom(14f).build()
        if (googleMap_mt != null) {
            googleMap_mt!!.animateCamera(CameraUpdateFactory.newCameraPosition(position1))
        }

    }

    /**
     * Asks for high-accuracy updates every 30 s (5 s at fastest). setAlwaysShow makes the settings
     * dialog appear when location must be turned on.
     */
    override fun onConnected(bundle: Bundle?) {
        mLocationRequest = LocationRequest.create()
        mLocationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        mLocationRequest!!.interval = (30 * 1000).toLong()
        mLocationRequest!!.fastestInterval = (5 * 1000).toLong()
        val builder = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest!!)
        builder.setAlwaysShow(true)
        result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient!!, builder.build())
        result!!.setResultCallback(object : ResultCallback<LocationSettingsResult> {
            override fun onResult(result: LocationSettingsResult) {
                val status = result.getStatus()
                when (status.getStatusCode()) {
                    LocationSettingsStatusCodes.SUCCESS -> Log.e("aaaaaaaaaa ", "----DONE----")
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->
                        try {
                            Log.e("aaaaaaaaaa ", "----PENDING----")
                            // PendingIntent opening GPS setting page
                            status.startResolutionForResult(this@MainActivity, REQUEST_LOCATION)
                        } catch (e: IntentSender.SendIntentException) {
                            // Ignore the error.
                        }

                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> Log.e("aaaaaaaaaa ", "----CHANGE----")
                }
            }
        })

    }

    override fun onConnectionSuspended(i: Int) {}

    override fun onConnectionFailed(connectionResult: ConnectionResult) {}

    /**
     * Request code 1 comes from every permission request in this class. It re-checks fine
     * permission instead of reading grantResult and, if granted, retries getting a location.
     */
    override fun onRequestPermissionsResult(request_code: Int, permissions: Array<String>, grantResult: IntArray) {
        super.onRequestPermissionsResult(request_code, permissions, grantResult)


        when (request_code) {
            1 -> {
                var access = checkLocationPermission()
                Log.e(TAG+"onRequestPermissionsRe", "checkLocationPermission    ${checkLocationPermission()}")
                if (access) {
                    checkLocationEnableOrDisable()
                }
            }

            else -> {
            }
        }


    }


    /**
     * Checks only the fine-location permission, unlike permissionGranted, which needs coarse as
     * well.
     */
    fun checkLocationPermission(): Boolean {
        val FineLocationPermission = checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)

        return FineLocationPermission == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Each fragment is looked up and given getMapAsync only once; calling this again after both
     * are set does nothing.
     */
    private fun initMap() {
        if (mapFragment_mt == null) {
            mapFragment_mt = supportFragmentManager.findFragmentById(R.id.frag_map_mt) as SupportMapFragment?
            mapFragment_mt!!.getMapAsync(object : OnMapReadyCallback {
                // The callback order matters: setGoogleMap_mt forces the normal map type, and
                // setMapType runs afterwards so the saved preference wins.
                override fun onMapReady(googleMap: GoogleMap?) {
                    googleMap_mt = googleMap

                    cameraPos = CameraPosition.Builder().target(LatLng(lattitude, longitude)).zoom(14f).build()
                    googleMap_mt!!.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPos))

                    setGoogleMap_mt()
                    setMapType()
                }
            })
        }
        if (mapFragment == null) {
            mapFragment = supportFragmentManager.findFragmentById(R.id.frag_map) as SupportMapFragment?
            mapFragment!!.getMapAsync(map_AddressCallBack())
        }

    }

    /**
     * Sets satellite first, then ends with setMapType, so the saved map type overrides it once the
     * map is ready.
     */
    fun map_AddressCallBack(): OnMapReadyCallback {
        return OnMapReadyCallback {
            googleMap_Home = it
            googleMap_Home!!.setMapType(GoogleMap.MAP_TYPE_SATELLITE)

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
            }


            googleMap_Home!!.isMyLocationEnabled = true
            googleMap_Home!!.uiSettings.isMyLocationButtonEnabled = false
            googleMap_Home!!.uiSettings.isCompassEnabled = false
            googleMap_Home!!.uiSettings.isIndoorLevelPickerEnabled = false

            var topLoc = LatLng(lattitude, longitude)

            // Jumps to the user's position, then animates to zoom 12 around it.
            googleMap_Home!!.moveCamera(CameraUpdateFactory.newLatLng(topLoc))
            val position = CameraPosition.Builder().target(topLoc).zoom(12f).build()
            googleMap_Home!!.animateCamera(CameraUpdateFactory.newCameraPosition(position))
            setMapType()
        }
    }

    /**
     * Relies on the cameraPos set just before in onMapReady. If neither location permission is
     * held it returns before enabling the my-location layer.
     */
    fun setGoogleMap_mt() {
        googleMap_mt!!.setMapType(GoogleMap.MAP_TYPE_NORMAL)
        googleMap_mt!!.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPos))


        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        googleMap_mt!!.isMyLocationEnabled = true
        googleMap_mt!!.uiSettings.isMyLocationButtonEnabled = false
        googleMap_mt!!.uiSettings.isCompassEnabled = false
        googleMap_mt!!.uiSettings.isIndoorLevelPickerEnabled = false
        if (googleMap_mt == null)
            Toast.makeText(applicationContext, "Sorry! unable to create maps", Toast.LENGTH_SHORT).show()
    }

    /**
     * Sensors are registered again even while idle, so the heading keeps updating. The stored map
     * type is applied again as well.
     */
    override fun onResume() {
        super.onResume()

        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME)
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME)

        val adRequest = AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build()
        mAdView!!.loadAd(adRequest)

        strTmMapType = sharePref!!.getMapType()
        setMapType()


        // Re-renders the distance only when the label already shows one, so it appears in the
        // current distance format.
        if (tv_distanceWithTimer.text.toString().toLowerCase().contains("km") || tv_distanceWithTimer.text.toString().toLowerCase().contains("mi"))
            showKmOrMileInTxt()

        // A stopwatch that was running goes on from its StartTime.
        if (strTmState.equals("play"))
            handler!!.postDelayed(runnable, 0)

    }

    /**
     * Sensors are released while the screen is hidden.
     */
    override fun onPause() {
        super.onPause()
        sensorManager.unregisterListener(this, accelerometer)
        sensorManager.unregisterListener(this, magnetometer)
        // The stopwatch tick stops too; onResume starts it again.
        handler!!.removeCallbacks(runnable)
    }

    private val gravity = FloatArray(3)
    private val geomagnetic = FloatArray(3)
    /**
     * Smoothed sensor values; they start at zero and persist across events.
     */
    var lastAccelerometer = FloatArray(3)
    var lastMagnetometer = FloatArray(3)
    /**
     * Set on the first reading from each sensor; a heading is computed only once both are true.
     */
    var lastAccelerometerSet = false

    var lastMagnetometerSet = false
    /**
     * Azimuth from getOrientation is in radians from -π to π. Adding 360° and taking the remainder
     * maps it to 0–360, so -90° becomes 270°.
     */
    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor) {
            accelerometer -> {
                // Isolate the force of gravity with the low-pass filter.
                lowPass(event.values, lastAccelerometer)

                lastAccelerometerSet = true
            }
            magnetometer -> {
                lowPass(event.values, lastMagnetometer)
                lastMagnetometerSet = true
            }
        }

        if (lastAccelerometerSet && lastMagnetometerSet) {
            val r = FloatArray(9)
            if (SensorManager.getRotationMatrix(r, null, lastAccelerometer, lastMagnetometer)) {
                val orientation = FloatArray(3)
                SensorManager.getOrientation(r, orientation)
                val degree = (Math.toDegrees(orientation[0].toDouble()) + 360).toFloat() % 360
                val ra = RotateAnimation(
                        currentDegree,
                        degree,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f)
                ra.duration = 1000
                ra.fillAfter = true
                currentDegree = degree
            }

        }


    }

    /**
     * Exponential smoothing: each reading moves the stored value 5% toward the new one, e.g. from
     * 0 with input 9.8 to 0.49. Starting from zero, about 45 readings reach 90% of a steady value.
     */
    fun lowPass(input: FloatArray, output: FloatArray) = (0 until input.size).forEach{
output[it]+=0.05f*(input[it]-output[it])
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}


    /**
     * Request code passed to startResolutionForResult in onConnected.
     */
    internal val REQUEST_LOCATION = 199


}
