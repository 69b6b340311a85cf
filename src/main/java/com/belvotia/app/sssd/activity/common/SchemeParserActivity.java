/*
 * Activity with no UI that hands a scheme URI to SchemeParser and always finishes. The SCHEME_URL
 * extra is tried first; if it is missing, or parseAndRunFromActivity returns false, the intent's
 * data Uri is tried instead.
 */
package com.belvotia.app.sssd.activity.common;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belvotia.app.sssd.manager.SchemeParser;

public class SchemeParserActivity extends AppCompatActivity {

    static public final String SCHEME_URL = "SCHEME_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String shemeUrl = getIntent().getStringExtra(SCHEME_URL);
        if (shemeUrl != null) {
            Uri schemeUri = Uri.parse(shemeUrl);
            if (SchemeParser.parseAndRunFromActivity(this, schemeUri)) {
                finish();
                return;
            }
        }

        Uri url = getIntent().getData();
        if (url != null) {
            SchemeParser.parseAndRunFromActivity(this, url);
        }

        finish();
    }

}
