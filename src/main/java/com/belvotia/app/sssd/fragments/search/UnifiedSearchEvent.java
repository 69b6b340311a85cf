/*
 * Carries a search keyword as a public field set on construction.
 */
package com.belvotia.app.sssd.fragments.search;

public class UnifiedSearchEvent {

    public UnifiedSearchEvent(String text) {
        keyword = text;
    }

    public String keyword;
}
