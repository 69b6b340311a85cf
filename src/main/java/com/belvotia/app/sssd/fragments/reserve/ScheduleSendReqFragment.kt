/*
 * Shows a summary of a pending schedule reservation (date, headcount, total price, class
 * thumbnail, category and title) and submits it when next is tapped. onCreate takes a ReserveBean
 * from the arguments under "RESERVE_BEAN". onCreateView inflates the layout into mThisView, then
 * wires the listeners and fills the views, and both steps read that view and the bean. Tapping
 * next logs an analytics event, builds a smart reservation request from the bean and sends it
 * through mRequestCommon. A valid reply finishes the host activity with RESULT_OK; otherwise a
 * toast shows the server message.
 */
package com.belvotia.app.sssd.fragments.reserve

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.classs.ClassDetailFragment
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response

import java.text.DecimalFormat
import java.text.SimpleDateFormat

/**
 * 일정 요청 제출 화면.
 *
 * */
class ScheduleSendReqFragment : ScheduleBaseFragment(), View.OnClickListener{
    /**
     * Set only from the arguments in onCreate and stays null without them; setData and the next
     * handler dereference it with !!, so callers must pass a ReserveBean under "RESERVE_BEAN" with
     * firstSelectDate set.
     */
    var mReserveBean : ReserveBean? = null

    private lateinit var mThisView : View


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var bundle = arguments
        if(bundle!=null){
            mReserveBean = bundle.getSerializable("RESERVE_BEAN") as ReserveBean?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // mThisView must be assigned before setListener and setData, since both look up their
        // views through it.
        mThisView = inflater.inflate(R.layout.fragment_schedule_send_req_layout, container, false) as View
        initView()

        setListener()

        setData()

        mThisView.findViewById<View>(R.id.textViewNext).setSelected(true)

        return mThisView
    }

    private fun initView(){

    }

    private fun setListener(){
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener { goBack() }

        mThisView.findViewById<View>(R.id.textViewNext).setOnClickListener {
            /**
             * 일정 선택 요청 analytics 보내기.
             *
             * */

            try{
                // Any exception here, including a null sClassDetailInfoRes, is caught and ignored,
                // so the reservation request is still sent.
                Analytics.send(context, ClassDetailFragment.sClassDetailInfoRes!!.classDetailInfo, Bundle(), "item_detail_ask_schedule_send")
            }catch (e : Exception){

            }


            var reservation = Request.ReqUserRegistSmartReservation();
            reservation.numberOf = mReserveBean!!.numberOf
            reservation.userId = UserInfoManager.getUserId(context)
            reservation.classIdx = mReserveBean!!.classDetailInfo.idx

            // The first selected date becomes the lesson date; a null value throws here before the
            // loading dialog appears or any request goes out.
            reservation.lessonDate = mReserveBean!!.firstSelectDate!!

            mRequestCommon?.showLoadingDlg()
            mRequestCommon.send(reservation, object : Handler() {
                override fun handleMessage(msg: Message) {
                    var response = msg.obj as? Response.DefaultRes
                    // A msg.obj that isn't a Response.DefaultRes becomes null through as?, so
                    // Const.isResponseValidate then receives a null result.
                    if (Const.isResponseValidate(response?.result)) {
                        activity?.setResult(Activity.RESULT_OK)
                        activity?.finish()

                    } else {
                        var message = response?.message
                        Toast.makeText(context, response?.message, Toast.LENGTH_SHORT).show()
                    }
                }
            })
        }
    }

    private  fun setData(){
        val formatter = DecimalFormat("#,###")

        var textViewDate = mThisView.findViewById<TextView>(R.id.textViewDate)
        var textViewRegNumber = mThisView.findViewById<TextView>(R.id.textViewRegNumber)

        // The day name and AM/PM marker follow the device's default locale.
        val formatDate = String.format("MM-dd (E) a h시 mm분")
        val sdfDate = SimpleDateFormat(formatDate)

        textViewDate.text = sdfDate.format(mReserveBean!!.firstSelectDate!!)
        textViewRegNumber.text = "${mReserveBean?.numberOf}명"

        var textViewTotalPaymentPrice = mThisView.findViewById<TextView>(R.id.textViewTotalPaymentPrice)
        // The total is unit price times headcount, grouped by thousands: a price of 15000 with 2
        // people gives "30,000원".
        textViewTotalPaymentPrice.text = formatter.format(mReserveBean!!.classDetailInfo.price * mReserveBean!!.numberOf) +"원"

        var thumbnailImageView = mThisView.findViewById<RoundedImageView>(R.id.imageViewThumbnail) as ImageView

        var classInfo = mReserveBean!!.classDetailInfo!!
        classInfo.let {
            // The thumbnail is the first entry of mainImageList, so an empty list throws here.
            GlideWrapper.LoadImage(getContext(), it.mainImageList[0]!!.toString(), thumbnailImageView)
            mThisView.findViewById<TextView>(R.id.textViewCategoryName).text = it.categoryName
            mThisView.findViewById<TextView>(R.id.textViewTitle).text = it.title
        }

    }

    override fun onClick(v: View?) {
        val id = v?.id

        // Only the back button id is handled; any other id does nothing.
        when (id) {
            R.id.imageViewBack ->{
                goBack()
            }
        }
    }
}
