/*
 * Shows the final tutorial page, which has a logo that fades in and two buttons that both end by
 * opening MainActivity with the back stack cleared. Skip saves the "KEY_TUTORIAL_SHOWN" flag and
 * then leaves. The location button first checks connectivity. When online, it sends a
 * current-region request through mRequestCommon, and the reply handler stores any returned region
 * in the local region store before leaving and saving the flag. The logo's top margin is scaled to
 * the screen height, and its fade restarts whenever the page becomes visible to the user again.
 */
package com.belvotia.app.sssd.fragments.tutorial

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.MainActivity
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.fragments.location.RegionInfoBuilder
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.database.utils.Pref
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response

/**
 * Both buttons and the network reply converge on gotoMainActivity, so every exit path goes through
 * the same launch flags and extra.
 */
class TutorialLastStepFragment : BaseFragment(), View.OnClickListener {

    private var mLocationManager: LocationManager? = null

    private var mLatitude: Double? = null
    private var mLongitude: Double? = null

    private var imageViewLogo: ImageView? = null

    /**
     * FROM_TUTORIAL is also read by TutorialStepFragment when it launches MainActivity, so both
     * pages set the same extra key.
     */
    companion object {
        const val FROM_TUTORIAL = "FROM_TUTORIAL"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_tutorial_last_step, container, false)

        view.findViewById<View>(R.id.btnSkipTutorial).setOnClickListener(this)
        view.findViewById<View>(R.id.btnSetFavoriteLocation).setOnClickListener(this)

        imageViewLogo = view.findViewById(R.id.imageViewLogo)
        // The cast requires imageViewLogo to exist in the layout with a RelativeLayout parent; a
        // missing view or another parent type throws here.
        val layoutParams = imageViewLogo?.layoutParams as RelativeLayout.LayoutParams
        // The multiplication happens before the integer division so little precision is lost; a
        // 1920 px tall screen gives 1920 * 165 / 640 = 495 px.
        layoutParams.topMargin =  DisplayHelper.getDeviceHeight(context) * 165 / 640
        imageViewLogo?.layoutParams = layoutParams


        return view
    }


    private fun requestCurrentLocation() {
        val req = Request.ReqGetCurrentConnectLocation()
        // The anonymous Handler receives the reply as a Message, and its obj is expected to hold
        // the response.
        mRequestCommon?.send(req, @SuppressLint("HandlerLeak")
        object : Handler() {
            override fun handleMessage(msg: Message) {
                // The safe cast turns a missing or differently typed reply into null, which still
                // leads to the main screen without touching stored data.
                val res = msg.obj as? Response.RegionRes

                if (res != null) {
                    val getRegionInfo = res.regionInfo
                    if (getRegionInfo != null) {
                        // DB delete & insert
                        RegionInfoBuilder.openMyRegion(requireContext())
                        // These calls run between opening and closing the region store, and
                        // deleting before inserting makes the returned region replace what was
                        // stored.
                        RegionInfoBuilder.deleteMyRegion()
                        RegionInfoBuilder.insertMyRegionDB(getRegionInfo)
                        RegionInfoBuilder.closeMyRegion(requireContext())
                    }
                    // Navigation happens whether or not the reply carried region info; only the
                    // stored data differs between the two cases.
                    gotoMainActivity()
                } else {
                    gotoMainActivity()
                }

                // The flag is saved after startActivity is requested, for both branches, so the
                // tutorial is marked shown once any reply arrives.
                Pref.save(activity, "KEY_TUTORIAL_SHOWN", "Y")
            }
        })
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnSkipTutorial -> {
                Pref.save(activity, "KEY_TUTORIAL_SHOWN", "Y")
                gotoMainActivity()
            }
            R.id.btnSetFavoriteLocation -> {
                val connectivityManager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // Any connected network is accepted. When offline, the region request is skipped
                // and the user goes straight to the main screen with the tutorial marked shown.
                val networkInfo = connectivityManager.activeNetworkInfo

                // activeNetworkInfo is null when there is no default network, so that case takes
                // the offline branch too.
                if (networkInfo != null && networkInfo.isConnected == true) {
                    requestCurrentLocation()
                } else {
                    Pref.save(activity, "KEY_TUTORIAL_SHOWN", "Y")
                    gotoMainActivity()
                }
            }
        }
    }

    private fun checkPermission() {
        val permissionListener = object : PermissionListener {
            override fun onPermissionGranted() {
                mLocationManager =
                    activity!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager

                val locationListener: LocationListener = object : LocationListener {
                    override fun onLocationChanged(location: Location) {
                        mLocationManager?.removeUpdates(this)
                        val latitude = location.latitude
                        val longitude = location.longitude
                        mLatitude = latitude
                        mLongitude = longitude
                    }

                    override fun onStatusChanged(
                        provider: String,
                        status: Int,
                        extras: Bundle
                    ) {
                        dismissLoadingDlg()
                    }

                    override fun onProviderEnabled(provider: String) {
                        dismissLoadingDlg()
                    }

                    override fun onProviderDisabled(provider: String) {
                        dismissLoadingDlg()
                    }
                }

                // 수동으로 위치 구하기
                mLocationManager!!.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    0,
                    0f,
                    locationListener
                )
                mLocationManager!!.requestLocationUpdates(
                    LocationManager.PASSIVE_PROVIDER,
                    0,
                    0f,
                    locationListener
                )
                mLocationManager!!.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    0,
                    0f,
                    locationListener
                )
            }

            override fun onPermissionDenied(deniedPermissions: ArrayList<String>) {
            }
        }
        TedPermission.with(activity)
            .setPermissionListener(permissionListener)
            .setDeniedMessage("거부를 누르시면 현재 위치 주소 가져오기 기능을 사용하실 수 없습니다.\n\n[설정] > [어플리케이션] > [쏙싹닭] > [앱권한] 에서 설정하실 수 있습니다.")
            .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .check()
    }

    /**
     * Public so other code can leave the tutorial the same way; any exception from building or
     * starting the intent is caught and ignored, leaving the user on this page.
     */
    fun gotoMainActivity() {
        try {
            val intent = Intent(activity, MainActivity::class.java)
            // NEW_TASK with CLEAR_TASK removes the tutorial activities from the task, so Back from
            // the main screen does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra(FROM_TUTORIAL, true)
            startActivity(intent)
        } catch (e: Exception) {
        }
    }

   /**
    * Hosts that page fragments call this on every page change, and it may arrive before
    * onCreateView; imageViewLogo is then null and both branches do nothing.
    */
   override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            startAnimation()
        } else {
            // Resetting alpha to 0 when the page is hidden lets the next visit fade the logo in
            // again instead of showing it at once.
            imageViewLogo?.alpha = 0f
        }
    }

    fun startAnimation() {
        imageViewLogo?.let {
            it.visibility = View.VISIBLE
            // The alpha animation runs for 2000 ms, and setting the view visible first makes sure
            // the fade can be seen.
            it.animate().alpha(0f).alphaBy(1f).setDuration(2000).start()
        }
    }
}
