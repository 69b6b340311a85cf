/*
 * Shows one numbered tutorial page and animates it with Lottie. The step index travels through the
 * fragment arguments and selects matching entries from the title and subtitle arrays, a Lottie
 * asset and a bottom margin. The first page starts playing as soon as its view is built. Later
 * pages play when setUserVisibleHint reports them visible and are rewound when hidden. The skip
 * button only notifies the completion listener and leaves navigation to it.
 */
package com.belvotia.app.sssd.fragments.tutorial

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.MainActivity
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.interfaces.OnCompleteListener
import com.belvotia.app.utility.DisplayHelper

class TutorialStepFragment : BaseFragment() {

    /**
     * It indexes the three-entry title and subTitle arrays, so only 0 to 2 are valid; any other
     * value throws in onCreateView.
     */
    private var step: Int = 0
    private var listener: OnCompleteListener? = null

    private var lottie: LottieAnimationView? = null

    /**
     * title and subTitle are parallel arrays: entry i of each belongs to step i.
     */
    var title = arrayOf("쏙싹닭이 까다롭게 선정한", "쏙싹닭 회원이라면 누구나!", "원데이클래스는 물론!")
    var subTitle = arrayOf(
        "우리 동네 인기 원데이클래스를 한눈에 확인하세요",
        "할인쿠폰은 물론 포인트까지 챙겨 받으세요",
        "온라인클래스와 실시간 라이브클래스까지!"
    )

    companion object {
        private const val ARG_STEP = "ARG_STEP"

        // The listener is kept only in a field; onCreate falls back to the parent fragment or
        // activity when that field is empty.
        fun newInstance(step: Int, listener: OnCompleteListener?): TutorialStepFragment {
            val fragment = TutorialStepFragment()
            fragment.listener = listener
            val args = Bundle()
            // This literal matches ARG_STEP, which onCreate reads back; a missing key yields step
            // 0.
            args.putInt("ARG_STEP", step)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            step = it.getInt(ARG_STEP)
        }
        // After recreation the field is empty, so the hosting fragment or activity is used.
        if (listener == null) {
            listener = parentFragment as? OnCompleteListener ?: activity as? OnCompleteListener
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_tutorial_step, container, false)

        val textViewTitle = view.findViewById<TextView>(R.id.textViewTitle)
        val textViewSubTitle = view.findViewById<TextView>(R.id.textViewSubTitle)
        textViewTitle.text = title[step]
        textViewSubTitle.text = subTitle[step]

        lottie = view.findViewById<View>(R.id.animation_view) as LottieAnimationView

        lottie?.let {
            val layoutParams = it.layoutParams as RelativeLayout.LayoutParams

            // The when has no else branch, so steps outside 0 to 2 would keep the layout's margin
            // and load no asset, but the array lookups above already fail for them.
            when(step){
                0 -> {
                    layoutParams.bottomMargin = 0
                    lottie?.setAnimation("tutorial_01.json")
                }
                1 -> {
                    layoutParams.bottomMargin = DisplayHelper.pxFromDp(activity, 50f)
                    lottie?.setAnimation("tutorial_02.json")
                }
                2 -> {
                    layoutParams.bottomMargin = DisplayHelper.pxFromDp(activity, 50f)
                    lottie?.setAnimation("tutorial_03.json")
                }
            }
            lottie?.layoutParams = layoutParams
        }
        // Only step 0 starts here; the other steps start from setUserVisibleHint(true) or
        // startAnimation.
        if (step == 0) {
            lottie?.playAnimation()
        }

        view.findViewById<View>(R.id.btnSkipTutorial).setOnClickListener {
            // With no listener found, the skip button does nothing.
            listener?.onComplete()
        }

        return view
    }

    fun gotoMainActivity() {
        try {
            val intent = Intent(activity, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // It uses TutorialLastStepFragment's FROM_TUTORIAL key, so MainActivity gets the same
            // extra from either page.
            intent.putExtra(TutorialLastStepFragment.FROM_TUTORIAL, true)
            startActivity(intent)
        } catch (e: Exception) {
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            lottie?.playAnimation()
        } else {
            // Cancelling and setting progress back to 0 rewinds the animation, so it replays from
            // its first frame the next time the page is visible.
            lottie?.let {
                it.cancelAnimation()
                it.progress = 0f
            }
        }
    }

    fun startAnimation() {
        lottie?.playAnimation()
    }
}
