/*
 * Feeds a two-page pager. Page 0 lists purchased items whose itemState is 0, and page 1 lists all
 * others. Each page is built as a new MyVodClassListFragment from an array copied from its list.
 * setMyStoreItemInfos has to run before pages are created, because getItem reads the lists only at
 * that moment.
 */
package com.belvotia.app.sssd.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belvotia.app.sssd.fragments.store.MyVodClassListFragment;
import com.belvotia.lib.network.packet.model.MyStoreItemInfo;

import java.util.ArrayList;

public class MyVodClassViewPagerAdapter extends FragmentStatePagerAdapter {


    private ArrayList<MyStoreItemInfo> contiuneMyStoreItemList = new ArrayList<>();
    private ArrayList<MyStoreItemInfo> completeMyStoreItemList = new ArrayList<>();

    public MyVodClassViewPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    public void setMyStoreItemInfos(MyStoreItemInfo[] myStoreItemInfos) {
        // 0 진행중
        // 그 외 기간만료
        contiuneMyStoreItemList.clear();
        // Both lists are cleared first, so a null argument leaves both pages empty.
        completeMyStoreItemList.clear();

        if(myStoreItemInfos != null) {
            for (MyStoreItemInfo myStoreItemInfo : myStoreItemInfos) {
                // Any state other than 0, including unexpected values, goes to the second page.
                if (myStoreItemInfo.itemState == 0) {
                    contiuneMyStoreItemList.add(myStoreItemInfo);
                } else {
                    completeMyStoreItemList.add(myStoreItemInfo);
                }
            }
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if(position == 0){
            // toArray copies the current list into a new array, so a later setMyStoreItemInfos
            // call does not change an array already handed to a page.
            return MyVodClassListFragment.newInstance(contiuneMyStoreItemList.toArray(new MyStoreItemInfo[contiuneMyStoreItemList.size()]), "구매하신 온라인클래스가 없어요:,(");
        }else{
            return MyVodClassListFragment.newInstance(completeMyStoreItemList.toArray(new MyStoreItemInfo[completeMyStoreItemList.size()]), "구매하신 온라인클래스가 없어요:,(");
        }
    }

    @Override
    public int getCount() {
        // Always two pages, whatever the data holds; positions other than 0 also read the second
        // list.
        return 2;
    }
}
