/*
 * Lets the user set how many people to register, shows the total price, and passes the reserve
 * bean with that count to the next step. onCreate reads the bean from arguments. onCreateView
 * wires the buttons and shows the price for the starting count of one. Each plus or minus tap
 * updates the count label and recomputes the price.
 */
package com.belvotia.app.sssd.fragments.reserve

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belvotia.app.sssd.R
import java.text.DecimalFormat
import java.text.NumberFormat

/**
 * 예약 - 등록인원설정.
 */
class ScheduleRegNumberFragment : ScheduleBaseFragment(), View.OnClickListener {
    private lateinit var mThisView: View
    private lateinit var mTvPersonNumber: TextView
    /**
     * The head count. The decrease handler keeps it at 1 or more, and nothing here sets an upper
     * limit.
     */
    private var mRegNumber = 1
    /**
     * Groups thousands with commas and drops any decimals.
     */
    private val formatter: NumberFormat = DecimalFormat("#,###")
    private var mReserveBean: ReserveBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            mReserveBean = bundle.getSerializable("RESERVE_BEAN") as ReserveBean?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        mThisView =
            inflater.inflate(R.layout.fragment_schedule_reg_number_layout, container, false)
        initView()
        setListener()
        setPrice()

        val mNext = mThisView.findViewById<View>(R.id.textViewNext)
        // Next is selected from the start because one person is already a valid choice.
        mNext.isSelected = true
        return mThisView
    }

    private fun initView() {
        mTvPersonNumber = mThisView.findViewById(R.id.textViewPersonNumber)
    }

    private fun setPrice() {
        val mTvTotalPaymentPrice = mThisView.findViewById<TextView>(R.id.textViewTotalPaymentPrice)
        // The arguments must carry a bean, or this throws. For example, a price of 15000 for 3
        // people gives 45000, shown as 45,000원.
        val totalPrice: Int = mReserveBean!!.classDetailInfo.price * mRegNumber
        val strTotalPrice: String = formatter.format(totalPrice) + "원"

        mTvTotalPaymentPrice.text = strTotalPrice
    }

    private fun setListener() {
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener { goBack() }

        mThisView.findViewById<View>(R.id.textViewNext).setOnClickListener {
            //인원수 업데이트
            mReserveBean?.apply {
                // The count is copied into the bean only when next is tapped, not on each plus or
                // minus tap.
                numberOf = mRegNumber
            }

            (Bundle().apply {
                putSerializable("RESERVE_BEAN", mReserveBean)
            }).also {
                mScheduleReserveController.moveFragment("FRAGMENT_SCHEDULE_SEND_FAQ", it)
            }
        }

        mThisView.findViewById<View>(R.id.btnIncreasePerson).setOnClickListener {
            mRegNumber++
            mTvPersonNumber.text = mRegNumber.toString()
            setPrice()
        }

        mThisView.findViewById<View>(R.id.btnDecreasePerson).setOnClickListener {
            // The count is lowered and then held at 1, so tapping minus at 1 leaves it at 1.
            mRegNumber--
            if (mRegNumber < 1) {
                mRegNumber = 1
            }
            mTvPersonNumber.text = mRegNumber.toString()
            setPrice()
        }
    }

    /**
     * Routes a click on the back view to goBack. The listener set in setListener also handles that
     * view directly.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageViewBack -> goBack()
        }
    }
}
