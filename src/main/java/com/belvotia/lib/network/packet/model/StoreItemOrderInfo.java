/*
 * Serializable holder for one cart line being ordered, with item details, delivery fee figures,
 * quantity, coupon choices and chosen class options. simpleCopy gives a fresh object with only the
 * item, delivery and quantity fields, and addClassMainOption grows the main option array one entry
 * at a time.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StoreItemOrderInfo implements Serializable {
    public long cartIdx;
    public int itemIdx;
    public boolean soldOut;
    public String thumbUrl;
    public String title;
    public String categoryName;
    public boolean isCashOnDelivery; // true - 현장결제
    public Integer deliveryFee;
    public Integer deliveryFeeFreePrice;
    public Integer defaultDeliveryFee;

    public Integer subCategoryId;
    public Integer mainCategoryId;

    public int orderPrice;
    public int numberOf;
    public boolean possibleBundled; //해당 order에 대해 묶음 설치가 가능한가?
    public String memo;
    //쿠폰 적용 관련
    public Integer maxUseHoldCouponIdx = null;
    public Integer maxUseDuplicateCouponIdx = null;
    public List<UseCouponInfo> usedCouponList = new ArrayList<>();
    public boolean isHoldCouponUsed = false;
    public CouponInfo[] holdCouponList;
    public CouponInfo[] duplicateCouponList;
    //쿠폰 적용관련

    public ClassMainOptionInfo[] mainOptionList; //사용자가 선택한 옵션리스트
    public int mainOptionIndex = -1; // 옵션중 어떤옵션이 선택되있는지

    public ClassAddOptionInfo[] addOptionList; //사용자가 선택한 추가옵션 리스트
    //end 옵션 정보

    public StoreItemOrderInfo simpleCopy() {
        // Only item, category, delivery and quantity fields are copied. orderPrice, memo, coupons
        // and options keep their defaults, so the copy starts with an empty usedCouponList and
        // mainOptionIndex -1. Strings and boxed values are shared, not cloned.
        StoreItemOrderInfo newObj = new StoreItemOrderInfo();
        newObj.cartIdx = this.cartIdx;
        newObj.itemIdx = this.itemIdx;
        newObj.soldOut = this.soldOut;
        newObj.thumbUrl = this.thumbUrl;
        newObj.title = this.title;
        newObj.categoryName = this.categoryName;
        newObj.isCashOnDelivery = this.isCashOnDelivery; // true - 현장결제
        newObj.deliveryFee = this.deliveryFee;
        newObj.deliveryFeeFreePrice = this.deliveryFeeFreePrice;
        newObj.defaultDeliveryFee = this.defaultDeliveryFee;
        newObj.numberOf = this.numberOf;
        newObj.subCategoryId = this.subCategoryId;
        newObj.mainCategoryId = this.mainCategoryId;
        return newObj;
    }

    private ArrayList<CouponInfo> useAllCoupon;


    /**
     * Arrays have a fixed length, so the old entries and the new item are gathered in a list and
     * turned into a new array. A null array counts as empty, so the first call gives a one-element
     * array.
     */
    public void addClassMainOption(ClassMainOptionInfo item) {
        ArrayList<ClassMainOptionInfo> list = new ArrayList<>();
        if (mainOptionList != null) {
            for (ClassMainOptionInfo obj : mainOptionList) {
                list.add(obj);
            }
        }
        list.add(item);

        mainOptionList = list.toArray(new ClassMainOptionInfo[list.size()]);
    }

}
