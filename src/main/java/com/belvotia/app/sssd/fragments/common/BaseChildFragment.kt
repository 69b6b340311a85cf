/*
 * An open base fragment that adds nothing to Fragment; its onCreate only calls the superclass.
 */
package com.belvotia.app.sssd.fragments.common

import android.os.Bundle
import androidx.fragment.app.Fragment

open class BaseChildFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
