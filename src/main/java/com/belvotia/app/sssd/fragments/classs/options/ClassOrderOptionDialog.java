/*
 * Shows the ordered main and add-on options in a transparent, title-less dialog whose content view
 * is created in code. newInstance stores the arrays both in fields, for the first display, and in
 * the argument bundle, so that onCreateView can read them back after the system recreates the
 * fragment and the fields start out empty. onResume sets the window width each time the dialog
 * comes back.
 */
package com.belvotia.app.sssd.fragments.classs.options;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.belvotia.app.sssd.views.ClassOrderOptionPopupView;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.ClassAddOptionInfo;
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo;

/**
 * 참여자가 주문한 클래스 옵션 (필수 옵션, 추가 옵션) 을 보여주는 팝업. 내용은
 * ClassOrderOptionPopupView 이고, 바깥을 누르면 닫힌다.
 */
public class ClassOrderOptionDialog extends DialogFragment {

    private ClassMainOptionInfo[] mMainOptionInfos;
    private ClassAddOptionInfo[] mAddOptionInfos;

    public static ClassOrderOptionDialog newInstance(ClassMainOptionInfo[] mainOptionInfos, ClassAddOptionInfo[] addOptionInfos) {
        ClassOrderOptionDialog dialog = new ClassOrderOptionDialog();
        dialog.mMainOptionInfos = mainOptionInfos;
        dialog.mAddOptionInfos = addOptionInfos;
        Bundle args = new Bundle();
        // Both arrays are put into the arguments as Serializable, so their elements have to be
        // serializable when the fragment state is saved.
        args.putSerializable("main_options", mainOptionInfos);
        args.putSerializable("add_options", addOptionInfos);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before the dialog's content is set, which is why the
        // title is removed here.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Width is the device width less a 40 dp margin; for example, 1080 pixels less a 120-pixel
        // margin gives 960. It is applied again on every resume.
        params.width = DisplayHelper.getDeviceWidth(getActivity()) - DisplayHelper.pxFromDp(getActivity(), 40);
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 시스템이 다시 만든 팝업은 인자에서 옵션을 다시 읽는다
        if (savedInstanceState != null) {
            mMainOptionInfos = (ClassMainOptionInfo[]) requireArguments().getSerializable("main_options");
            mAddOptionInfos = (ClassAddOptionInfo[]) requireArguments().getSerializable("add_options");
        }
        // 세 인자 생성자만 레이아웃을 붙인다
        ClassOrderOptionPopupView popupView = new ClassOrderOptionPopupView(requireContext(), null, 0);
        popupView.setSelectedClassOptionInfo(mMainOptionInfos, mAddOptionInfos, null);
        return popupView;
    }
}
