/*
 * Shows one image of a class banner carousel per page and opens the full image viewer at that
 * image when tapped. Each page fragment keeps the whole path array and its own position in its
 * arguments bundle, and onCreateView reads them back from there. The nested
 * FragmentStatePagerAdapter builds one page per array entry. When the array is replaced,
 * getItemPosition keeps existing pages by finding their image path in the new array and rewrites
 * their arguments to match.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.views.GlideWrapper;

import java.util.ArrayList;
import java.util.Arrays;

public class ClassTopBannerFragment extends BaseFragment {

    private static final String ARG_IMAGE_PATHS = "ARG_IMAGE_PATHS";
    private static final String ARG_INDEX = "ARG_INDEX";
    /**
     * Read from the arguments in onCreateView and replaced by the adapter's getItemPosition when
     * the array changes.
     */
    String[] imgPathes;
    int      imgIndex;

    public static ClassTopBannerFragment newInstance(String[] imagePathes, int index) {

        ClassTopBannerFragment frag = new ClassTopBannerFragment();
        Bundle args = new Bundle();
        args.putStringArray(ARG_IMAGE_PATHS, imagePathes);
        args.putInt(ARG_INDEX, index);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageViewTopBanner;

        // the layout's root view is the banner image itself
        imageViewTopBanner = (ImageView) inflater.inflate(R.layout.fragment_class_top_carousel, container, false);

        // newInstance always sets the arguments; the index must lie inside the array, since it
        // picks the image to load.
        imgPathes = getArguments().getStringArray(ARG_IMAGE_PATHS);
        imgIndex  = getArguments().getInt(ARG_INDEX);
        GlideWrapper.LoadImageNoPlaceHolder(this, imgPathes[imgIndex], imageViewTopBanner);

        imageViewTopBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the whole array so the viewer can page through every banner, starting at
                // this page's index.
                ArrayList<String> args = new ArrayList<>(Arrays.asList(imgPathes));
                SingleFragmentActivity.startImageViewer(getActivity(), args, imgIndex);
            }
        });

        return imageViewTopBanner;
    }

    public static class ClassTopBannerPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Starts empty, but the constructor and setImagePathes may store null, which getCount
         * treats as zero pages.
         */
        String [] imagePathes = new String[0];

        public ClassTopBannerPagerAdapter(FragmentManager fm, String [] imagePathes) {
            super(fm);
            this.imagePathes = imagePathes;
        }

        public void setImagePathes(String [] imagePathes) {
            this.imagePathes = imagePathes;
            // Makes the pager call getItemPosition for each existing page to keep, move or drop
            // it.
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int i) {
            return ClassTopBannerFragment.newInstance(imagePathes, i);
        }

        @Override
        public int getCount() {
            if(imagePathes == null)
                return 0;

            return imagePathes.length;
        }

        /**
         * Maps an existing page to its own position if the path there still equals the page's
         * image, else to the position whose path equals it when that path occurs once in both
         * arrays. A missing or repeated path, or any exception such as a null entry, gives
         * POSITION_NONE, and the pager then rebuilds that page. A kept page takes the new array
         * and position.
         */
        @Override
        public int getItemPosition(Object object) {
            try {
                ClassTopBannerFragment frag = (ClassTopBannerFragment)object;
                String path = frag.imgPathes[frag.imgIndex];

                int index = -1;
                int i = 0;
                while(i < imagePathes.length) {
                    if(imagePathes[i].equals(path)) {
                        index = i;
                        break;
                    }
                    i++;
                }

                // Checking the page's own position first keeps a page in place while its spot
                // still holds its image. Old [a, b, c] with the page at 1 against new [b, c]:
                // position 1 holds c, and b occurs once in each array, so the page moves to 0.
                if(frag.imgIndex < imagePathes.length && imagePathes[frag.imgIndex].equals(path))
                    index = frag.imgIndex;
                else if(countOf(imagePathes, path) > 1 || countOf(frag.imgPathes, path) > 1)
                    index = -1;

                if(index >= 0) {
                    // Writing back into the arguments keeps the new array and index if the
                    // fragment's state is saved and restored.
                    frag.imgPathes = imagePathes;
                    frag.imgIndex = index;
                    frag.getArguments().putStringArray(ARG_IMAGE_PATHS, imagePathes);
                    frag.getArguments().putInt(ARG_INDEX, index);
                    return index;
                }
            }
            catch(Exception e) {

            }

            return POSITION_NONE;
        }

        /**
         * A null entry makes equals throw, which getItemPosition catches and answers with
         * POSITION_NONE.
         */
        private static int countOf(String[] pathes, String path) {
            int count = 0;
            for(String p : pathes) {
                if(p.equals(path))
                    count++;
            }
            return count;
        }
    }
}
