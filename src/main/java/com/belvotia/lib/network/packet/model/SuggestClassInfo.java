/*
 * Serializable holder for a suggested class, with its thumbnail and title, a suggested main and
 * additional option each with its full option list, and the prices and state of the suggestion.
 * All fields are public. isSelected starts false, and the boxed fields stay null until set.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class SuggestClassInfo implements Serializable {
    public Integer classIdx ;
    public String classThumbUrl;
    public String classTitle;
    public String suggestMainOptionDesc;
    public ClassMainOptionInfo classMainOptionInfo;//추천옵션
    public ClassMainOptionInfo[] classMainOptionInfoList;

    public String suggestAddOptionDesc;
    public boolean isSelected = false;
    public ClassAddOptionInfo classAddOptionInfo;
    public ClassAddOptionInfo[] classAddOptionInfoList;
    public Integer price;
    public String saleLabel;
    //추천정보.
    public Integer userSuggestPrice;
    public Integer userSuggsetNumberOf;
    public boolean acceptFromUser;
    public String state;
    public boolean isExpired; //추천 만료

    public Integer basePrice;
    public Integer totalCheapPrice; //최대 할인된 가격
    public Integer authorSuggestPrice;
    public String suggestNumber;
    public Boolean isPossibleWriteReply;
    public boolean isPayComplete;

}
