/*
 * Shows the completion screen for a group reservation suggestion and handles its two buttons. Each
 * button sends the finish broadcast, opens group reservation management and finishes the host
 * activity. The close button opens management at the stored tab, while the next button opens tab 1
 * and then the suggestion detail for the stored number. newInstance sets the fields directly, and
 * onCreateView reads them back from the arguments when the fragment is restored.
 */
package com.belvotia.app.sssd.group

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.fragments.common.BaseFragment

class GroupRevSuggestCompleteFragment : BaseFragment(), View.OnClickListener {

    companion object{
        /**
         * tabIndex => 닫기를 눌렀을 때 다시 열 그룹 예약 관리 탭 페이지
         * Both values also go into the arguments, which bring them back when the screen is recreated.
         */
        @JvmStatic
        fun newInstance(tabIndex: Int, suggestNumber: String?) = GroupRevSuggestCompleteFragment().apply {
            this.mTabIndex = tabIndex
            this.mSuggestNumber = suggestNumber
            arguments = Bundle().apply {
                putInt("TAB_INDEX", tabIndex)
                putString("SUGGEST_NUMBER", suggestNumber)
            }
        }
    }

    /**
     * Assigned in onCreateView before initView and setListener run; setListener reads it, so it
     * must run after the inflate.
     */
    private lateinit var mThisView: View
    private var mTabIndex = 0
    private var mSuggestNumber: String? = null

    /***************************************************************************************************************************************
     *  UI 관련 블럭
     **************************************************************************************************************************************/
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // On first creation the fields already hold what newInstance set; on restore they are back
        // at 0 and null, so they are reloaded from the arguments.
        if (savedInstanceState != null) {
            mTabIndex = requireArguments().getInt("TAB_INDEX")
            mSuggestNumber = requireArguments().getString("SUGGEST_NUMBER")
        }
        mThisView =
            inflater.inflate(R.layout.fragment_group_rev_suggest_complete_layout, container, false)
        initView()
        setListener()
        return mThisView
    }

    private fun setListener() {
        mThisView.findViewById<View>(R.id.layoutBtnClose).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.textViewNext).setOnClickListener(this)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initView() {
    }

    /***************************************************************************************************************************************
     *  Function(Util, ETC...)
     **************************************************************************************************************************************/

    override fun onClick(v: View?) {
        // A null view or any other id matches no branch, and nothing happens.
        when(v?.id){
            R.id.layoutBtnClose -> {
                // 이 sheet 뷰를 띄운 그룹 목록을 스택 자르기로 없앰
                finishBroadCast()
                SingleFragmentActivity.startGroupReservationManage(context, mTabIndex)
                activity?.finish()
            }
            R.id.textViewNext -> { //해당 제안번호 상세로 이동
                finishBroadCast()
                // Tab 1 is used here whatever mTabIndex holds, and the suggestion detail is
                // started after it, so it opens on top of the management screen.
                SingleFragmentActivity.startGroupReservationManage(context, 1)
                SingleFragmentActivity.startClassSuggest(context, mSuggestNumber)
                activity?.finish()
            }
        }
    }

    /**
     * Sends an implicit broadcast that carries only the action string. requireActivity throws if
     * the fragment is no longer attached; in both branches this is called before activity?.finish.
     */
    private fun finishBroadCast(){
        val intent = Intent()
        intent.apply {
            action = "BROADCAST_FINISH_RECEIVER_ACTION"
        }
        requireActivity().sendBroadcast(intent)
    }
}
