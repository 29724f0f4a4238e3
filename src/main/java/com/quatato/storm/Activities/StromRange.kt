package com.quatato.storm.Activities

import android.Manifest
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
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
import kotlinx.android.synthetic.main.activity_show_map_with_distance.*

class StromRange : AppCompatActivity(), View.OnClickListener, GoogleApiClient.ConnectionCallbacks, OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener {

    // Built only in TurnOnGps when GPS tracking is off. onConnected uses it for the settings
    // check, and onDestroy disconnects it.
    internal var mGoogleApiClient: GoogleApiClient? = null
    var cameraPos: CameraPosition? = null
    // Stays null until onMapReady. Methods that can run earlier check it before use.
    private var googleMap_address: GoogleMap? = null
    internal var sharePref: SharePref? = null
    internal var gpsTracker: GPSTracker? = null
    // Looked up once in initMap and reused for later map requests.
    internal var mapFragment: SupportMapFragment? = null
    internal var result: PendingResult<LocationSettingsResult>? = null

    internal var mLocationRequest: LocationRequest? = null
    var mAdView: AdView? = null
    // Device coordinates. When both are 0.0, no fix has been stored yet, and
    // checkLocationEnableOrDisable tests exactly that.
    var lattitude = 0.0
    var longitude = 0.0
    // Radius in kilometres parsed from the "km" extra. DrawCircle and setZoomLevel multiply it by
    // 1000 to get metres.
    var str_oldKm = 0.0
    var str_oldId: String? = ""
    var str_oldTime: String? = ""
    var str_oldDate: String? = ""
    var str_oldStatus: String? = ""
    var str_oldImage: String? = ""
    // str_oldLat and str_oldLng hold the circle centre as decimal strings. They start empty, so
    // one of the assignments in getOldIntentData or TurnOnGps has to run before onMapReady,
    // setZoomLevel or DrawCircle parses them.
    var str_oldLat = ""
    var str_oldLng = ""
    // Caller tag from the "from" extra. "mannualCal" replaces the centre with the GPS position,
    // and "history" makes DrawCircle add two markers.
    var str_oldFrom = ""
    // Bearing in degrees, used only by DrawCircle to place the second marker.
    var str_oldDegree = ""
    var TAG = "com.quatato.storm.Activities.StromRange" + " "

    // Request code for the location-settings dialog started in onConnected.
    internal val REQUEST_LOCATION = 199

    // Runs once the client built in TurnOnGps connects. It builds a high-accuracy request with a
    // 30 s interval and a 5 s fastest interval, then asks Play services whether the device
    // settings satisfy that request.
    override fun onConnected(bundle: Bundle?) {
        mLocationRequest = LocationRequest.create()
        mLocationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        mLocationRequest!!.interval = (30 * 1000).toLong()
        mLocationRequest!!.fastestInterval = (5 * 1000).toLong()
        val builder = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest)

        builder.setAlwaysShow(true)

        result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build())

        result!!.setResultCallback(object : ResultCallback<LocationSettingsResult> {

            override fun onResult(result: LocationSettingsResult) {
                val status = result.status
                val status_code = status.statusCode

                // SUCCESS and SETTINGS_CHANGE_UNAVAILABLE are only logged. RESOLUTION_REQUIRED
                // shows the system dialog, whose outcome returns with request code
                // REQUEST_LOCATION.
                when (status_code) {
                    LocationSettingsStatusCodes.SUCCESS -> Log.e("aaaaaaaaaa ", "----DONE----")

                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                        Log.e("aaaaaaaaaa ", "----PENDING----")
                        try {
                            status.startResolutionForResult(this@StromRange, REQUEST_LOCATION)
                        } catch (e: IntentSender.SendIntentException) {
                        }

                    }

                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE
                    -> Log.e("aaaaaaaaaa ", "----CHANGE----")
                }
            }
        })
    }

    // Handles the three buttons that onCreate registers.
    override fun onClick(view: View?) {
        when (view!!.id) {

            R.id.iv_mapType -> {

                // Toggles the stored type: "1" becomes "0", and any other value, including an
                // unset one, becomes "1". setMapType then applies the new value.
                if (sharePref!!.mapType == "1") {
                    sharePref!!.mapType = "0"
                } else {
                    sharePref!!.mapType = "1"
                }
                setMapType()
            }
            // Without both location permissions, permissionGranted requests them and the button
            // does nothing else. With them, the zoom is refitted if the map is ready, and the icon
            // shows a sand clock for 800 ms as feedback.
            R.id.iv_navigate -> if (permissionGranted()) {
                if (googleMap_address != null) {
                    setZoomLevel()
                }

                iv_navigate.setImageResource(R.drawable.sand_clock)
                Handler().postDelayed({ iv_navigate.setImageResource(R.drawable.ic_navigate) }, 800)
            }

            R.id.iv_back -> onBackPressed()
        }
    }

    // Only "0" selects the normal map; every other value selects satellite. The button icon shows
    // the other mode. Before the map is ready this does nothing, which is why onMapReady calls it
    // again.
    private fun setMapType() {
        if (sharePref!!.mapType == "0") {
            if (googleMap_address != null) {
                googleMap_address!!.mapType = GoogleMap.MAP_TYPE_NORMAL
                iv_mapType.setImageResource(R.drawable.earth)
            }
        } else {
            if (googleMap_address != null) {
                googleMap_address!!.mapType = GoogleMap.MAP_TYPE_SATELLITE
                iv_mapType.setImageResource(R.drawable.map)
            }
        }
    }

    // gpsTracker and sharePref are created before getOldIntentData, because that method uses both.
    // initMap runs after the extras are read, so onMapReady finds the coordinates in place.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_map_with_distance)

        iv_back.setOnClickListener(this)
        iv_mapType.setOnClickListener(this)
        iv_navigate.setOnClickListener(this)

        gpsTracker = GPSTracker(baseContext)
        sharePref = SharePref(baseContext)

        // A missing or unparsable extra throws, for example a null "km" or "12,5 km". The
        // exception is only logged, and the fields keep whatever was assigned before the failure.
        try {
            getOldIntentData()
        } catch (e: Exception) {
            Log.e(TAG + "Exception", "" + e.toString())
        }

        initMap()

        val adRequest2 = AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build()

        mAdView = findViewById(R.id.adView_stormRange)
        mAdView!!.loadAd(adRequest2)

        setMapType()
    }

    // onResume also follows onCreate, so at first start the ad loads twice and the map is
    // requested again.
    override fun onResume() {
        super.onResume()

        val adRequest = AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build()
        mAdView!!.loadAd(adRequest)

        initMap()

        setMapType()
    }


    // Called from onCreate, and again from checkLocationEnableOrDisable once a device fix exists,
    // so a "mannualCal" centre picks up that fix.
    private fun getOldIntentData() {

        str_oldId = intent.getStringExtra("id")
        str_oldTime = intent.getStringExtra("time")

        // Unit suffixes and spaces are stripped before parsing, e.g. "12.5 km" -> "12.5" -> 12.5.
        // A "mi" value is converted to kilometres, since later code multiplies str_oldKm by 1000
        // as metres.
        var str_old = intent.getStringExtra("km")
        val inMiles = str_old!!.contains("mi")
        str_old = str_old!!.replace(" ", "")
        str_old = str_old.replace("km", "")
        str_old = str_old.replace("mi", "")

        str_oldKm = str_old.toDouble()
        if (inMiles) str_oldKm *= 1.609343502101154

        str_oldDate = intent.getStringExtra("date")

        str_oldStatus = intent.getStringExtra("status")
        str_oldImage = intent.getStringExtra("img")
        // These four extras are required: `!!` throws when one is missing, and onCreate catches
        // the exception.
        str_oldDegree = intent.getStringExtra("degree")!!
        str_oldFrom = intent.getStringExtra("from")!!
        str_oldLat = intent.getStringExtra("lati")!!
        str_oldLng = intent.getStringExtra("longi")!!

        Log.e(TAG, "str_oldId=" + str_oldId + "     str_oldTime=" + str_oldTime + "     str_oldKm=" + str_oldKm + "    str_oldDate=" + str_oldDate + "   lattitude=" + lattitude + "   longitude=" + longitude)


        // For "mannualCal" the centre comes from the device instead of the extras. Without a GPS
        // fix, the "lati" and "longi" values stay.
        if (str_oldFrom == "mannualCal") {
            // The result is ignored; the call only requests missing permissions. setMapType has an
            // effect only if the map is already ready.
            permissionGranted()
            setMapType()

            if (gpsTracker!!.location != null) {
                lattitude = gpsTracker!!.latitude
                longitude = gpsTracker!!.longitude
                str_oldLat = "" + lattitude
                str_oldLng = "" + longitude
            }
        }

        Log.e(TAG + " str_oldId last", "str_oldLat=" + str_oldLat + "     str_oldLng=" + str_oldLng)
    }


    // Returns true only when both coarse and fine permissions are granted. Otherwise it requests
    // both with code 1, tries to find a location at once, and returns false whatever that attempt
    // finds.
    private fun permissionGranted(): Boolean {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), 1)
            checkLocationEnableOrDisable()
        }
        return false
    }

    // Acts only while no device coordinates are stored. With a fix, it rereads the extras and
    // requests the map again. Without one, it falls back to TurnOnGps, re-requests permissions if
    // fine location is missing, and shows a toast.
    private fun checkLocationEnableOrDisable() {
        if (lattitude == 0.0 && longitude == 0.0) {
            if (gpsTracker!!.location != null) {
                lattitude = gpsTracker!!.latitude
                longitude = gpsTracker!!.longitude
            }

            if (lattitude != 0.0 && longitude != 0.0) {
                getOldIntentData()
                initMap()

            } else {
                TurnOnGps()
                if (!checkLocationPermission())
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), 1)
                Toast.makeText(this, "Please GoTo Setting and Allow the Location Permissions", Toast.LENGTH_LONG).show()
            }
        }
    }

    // With tracking on, the fix becomes the centre. With tracking off, the settings client
    // connects instead. Either way, the camera then moves to the current centre at zoom 12 if the
    // map is ready.
    private fun TurnOnGps() {
        Log.e("permissionx ", "------")
        if (gpsTracker!!.isGPSTrackingEnabled) {
            val location = gpsTracker!!.location
            if (location != null) {
                // A fix of zero keeps the coordinates already held.
                if (location.latitude != 0.0 && location.longitude != 0.0) {
                    str_oldLat = "" + location.latitude
                    str_oldLng = "" + location.longitude
                }

                val current_Lat = location.latitude.toString()
                val current_Long = location.longitude.toString()

                Log.e("current_locationQQ", "--\n LAT " + current_Lat + "\nLONG " + current_Long)


                // A coordinate string of exactly "0.0" counts as no fix. If fine permission is
                // granted the user is told to turn on GPS; otherwise the permissions are requested
                // again.
                if (current_Lat.equals("0.0", ignoreCase = true) || current_Long.equals("0.0", ignoreCase = true)) {
                    if (checkLocationPermission()) {
                        Toast.makeText(this, "Turn ON GPS", Toast.LENGTH_LONG).show()

                    } else {

                        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), 1)

                    }
                } else {
                    str_oldLat = current_Lat
                    str_oldLng = current_Long
                }


            }

        } else {

            // With GPS tracking off, connecting this client leads to onConnected, which asks the
            // user to enable location settings. The previous client is released first.
            mGoogleApiClient?.disconnect()
            mGoogleApiClient = GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build()
            mGoogleApiClient!!.connect()

        }


        // str_oldLat and str_oldLng must hold numbers by now, or toDouble throws.
        val cameraPosition = CameraPosition.Builder().target(LatLng(str_oldLat.toDouble(), str_oldLng.toDouble())).zoom(12f).build()
        if (googleMap_address != null) googleMap_address!!.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
    }


    // True exactly when fine location is granted.
    fun checkLocationPermission(): Boolean {
        val SELF_PERMISSION = checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        return SELF_PERMISSION == PackageManager.PERMISSION_GRANTED
    }

    // ------------------------------------------------Initialize Maps fragment ------------------------------------------------------------------------
    private fun initMap() {
        // The first call looks up the fragment and then requests the map again below. Together
        // with the call from each onResume, onMapReady can run several times. DrawCircle clears
        // the map first, so overlays do not stack.
        if (mapFragment == null) {
            mapFragment = supportFragmentManager.findFragmentById(R.id.frag_map) as SupportMapFragment?
            mapFragment!!.getMapAsync(this)
        }

        if (mapFragment != null) mapFragment!!.getMapAsync(this)
    }


    // Every permission request in this activity uses code 1. After fine location is granted, the
    // activity retries finding the device position.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            Log.e(TAG + "onRequestPerm", "checkLocationPermission    " + checkLocationPermission())
            if (checkLocationPermission())
                checkLocationEnableOrDisable()
        }
    }

    // Runs each time getMapAsync delivers the map. It hides the location button, compass and
    // indoor picker, centres at zoom 12 and redraws the circle. Two seconds later setZoomLevel
    // replaces that zoom with one fitted to the radius.
    override fun onMapReady(googleMap: GoogleMap?) {
        googleMap_address = googleMap


        googleMap_address!!.uiSettings.isMyLocationButtonEnabled = false
        googleMap_address!!.uiSettings.isCompassEnabled = false
        googleMap_address!!.uiSettings.isIndoorLevelPickerEnabled = false

        val builder = CameraPosition.Builder()
        builder.target(LatLng(str_oldLat.toDouble(), str_oldLng.toDouble())).zoom(12f)
        cameraPos = builder.build()
        googleMap_address!!.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPos!!))

        DrawCircle(str_oldKm)

        try {
            Handler().postDelayed({ setZoomLevel() }, 2000)
        } catch (e: Exception) {
            Log.e(TAG + " Excep circle draw", "" + e.toString())
        }

        if (googleMap_address == null) {
            Toast.makeText(applicationContext, "Sorry! unable to create maps", Toast.LENGTH_SHORT).show()
        }

        // Returns early only when both permissions are denied, so either one is enough to enable
        // the location layer.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        googleMap_address!!.isMyLocationEnabled = true

        setMapType()

    }


    // Converts the map width from pixels by density, then passes the radius in metres, 30% of that
    // width and the latitude. For example, 1080 px at density 3 gives 360, and 0.3 x 360 = 108.
    private fun setZoomLevel() {
        val displayMetrics = resources.displayMetrics
        val linearLayout = findViewById<LinearLayout>(R.id.ll_mapview)
        val width = linearLayout.measuredWidth

        val mapWidth = (width / displayMetrics.density)
        // The radius is converted to metres here. For example, 2.5 km gives 2500 m, and the
        // resulting zoom is applied as a float on a camera centred on the circle.
        val zoomLvl = GlobalData.getZoomForMetersWide((str_oldKm * 1000), (0.3 * mapWidth), str_oldLat.toDouble())
        Log.e(TAG+" setZoomLevel", "zoomLvl=" + zoomLvl + "   width=" + width + "   mapWidth=" + mapWidth + "   str_oldKm=" + str_oldKm)

        val cameraPosition = CameraPosition.Builder().target(LatLng(str_oldLat.toDouble(), str_oldLng.toDouble())).zoom(zoomLvl.toFloat()).build()
        if (this.googleMap_address != null)
            this.googleMap_address!!.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
    }

    // Clears the map first, removing any earlier circle and markers, so repeated onMapReady calls
    // leave a single circle. A radiusVal of 2.5 becomes a radius of 2500 m.
    private fun DrawCircle(radiusVal: Double) {
        val circleOptions = CircleOptions()
        circleOptions.center(LatLng(str_oldLat.toDouble(), str_oldLng.toDouble()))
        circleOptions.radius(radiusVal * 1000)

        var strokeColor = "#FF57DB3A" // light green
        var width = 6f

        // Colour follows the truncated kilometres. Values under 3 draw red and values from 3 up to
        // 4.99 draw orange, both 5 px wide. 5 and above keep the green default at 6 px; for
        // example, 2.9 truncates to 2 and draws red.
        if (radiusVal.toInt() < 3) {
            strokeColor = "#DDFF0A0A"  // red
            width = 5f
        }
        if (radiusVal.toInt() in 3..4) {
            strokeColor = "#FFF87F55" // Orange
            width = 5f
        }

        circleOptions.strokeWidth(width)
        circleOptions.strokeColor(Color.parseColor(strokeColor))

        if (googleMap_address != null) {
            googleMap_address!!.clear()
            googleMap_address!!.addCircle(circleOptions)

            // For "history" one marker sits at the centre and another lies str_oldKm away on
            // bearing str_oldDegree, which puts it on the circle's edge. computeOffset takes
            // metres and degrees clockwise from north, so 90 places it due east.
            if (str_oldFrom == "history") {

                val icon = BitmapDescriptorFactory.fromResource(R.drawable.map_marker)

                googleMap_address!!.addMarker(MarkerOptions().position(LatLng(str_oldLat.toDouble(), str_oldLng.toDouble())).icon(icon))

                val marker = SphericalUtil.computeOffset(LatLng(str_oldLat.toDouble(), str_oldLng.toDouble()), str_oldKm * 1000, str_oldDegree.toDouble())
                googleMap_address!!.addMarker(MarkerOptions().position(marker).icon(icon)) // icon

            }


        }
    }


    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }

    override fun onConnectionSuspended(i: Int) {

    }

    // Releases the settings client if TurnOnGps created one.
    override fun onDestroy() {
        mGoogleApiClient?.disconnect()
        super.onDestroy()
    }
}
