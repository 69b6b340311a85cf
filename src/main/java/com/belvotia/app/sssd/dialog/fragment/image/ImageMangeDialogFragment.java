/*
 * Shows a title-less dialog that can save the image at a given URL or close itself. newInstance
 * stores the URL in a public field. onCreateView sends the save button to onClick and makes the
 * close button dismiss the dialog. On save, onClick builds a one-entry permission list that
 * depends on the SDK level and has TedPermission check it. If the permission is granted, the
 * fragment and URL go to GlideWrapper.saveImage; if it is denied, the dialog is dismissed.
 */
package com.belvotia.app.sssd.dialog.fragment.image;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.views.GlideWrapper;

import java.util.ArrayList;

public class ImageMangeDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Set only by newInstance and read only in the permission-granted callback; it stays null if
     * the fragment was created any other way.
     */
    public String imageUrl;

    public static ImageMangeDialogFragment newInstance(String imageUrl) {
        ImageMangeDialogFragment fragment = new ImageMangeDialogFragment();
        fragment.imageUrl = imageUrl;
        return  fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the dialog's content is added, so it is done on the
        // freshly built dialog, before the view from onCreateView is attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_image_manage, container, false);
        view.findViewById(R.id.btnSaveImage).setOnClickListener(this::onClick);
        view.findViewById(R.id.btnCloseAlertDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onClick(View view) {
        // Only btnSaveImage is handled here; the close button has its own listener in
        // onCreateView.
        switch (view.getId()) {
            case R.id.btnSaveImage:
                PermissionListener permissionlistener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        GlideWrapper.saveImage(ImageMangeDialogFragment.this, imageUrl);
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        dismiss();
                    }
                };
                String[] permission_list = {};
                // On TIRAMISU (API 33) and later READ_MEDIA_IMAGES is requested; on older releases
                // WRITE_EXTERNAL_STORAGE is requested, so the list always holds exactly one
                // permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permission_list = new String[]{
                            android.Manifest.permission.READ_MEDIA_IMAGES,
                    };
                } else {
                    permission_list = new String[]{
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                }

                // check() starts the request, and the result comes back through
                // permissionlistener. The denied message tells the user that images can't be saved
                // and where in the app settings the permission can be turned on.
                TedPermission.with(this.getActivity())
                        .setPermissionListener(permissionlistener)
                        .setDeniedMessage("거부를 누르시면 이미지를 저장하실 수 없습니다.\n\n[설정] > [어플리케이션] > [예시앱] > [앱권한] 에서 설정하실 수 있습니다.")
                        .setPermissions(permission_list)
                        .check();
                break;
        }
    }
}
