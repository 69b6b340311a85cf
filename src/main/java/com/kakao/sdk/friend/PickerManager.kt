/*
 * Launches the friend, chat and tab picker flows by checking the parameters and then handing
 * filters and a callback wrapper onward. Parameter errors go back through a receiver built around
 * the caller's callback. That receiver sends code 0 and puts the throwable under "key.exception".
 */
package com.kakao.sdk.friend

import android.content.Context
import android.os.Bundle

import com.kakao.sdk.friend.internal.InternalChatParams
import com.kakao.sdk.friend.internal.InternalFriendsParams
import com.kakao.sdk.friend.internal.InternalTabParams
import com.kakao.sdk.friend.model.DefaultValues
import com.kakao.sdk.friend.model.PickerChatFilter
import com.kakao.sdk.friend.model.SelectedChat
import com.kakao.sdk.friend.model.SelectedUsers
import com.kakao.sdk.user.UserApiClient

import kakao.a.c
import kakao.a.e
import kakao.a.f
import kakao.a.g
import kakao.a.h
import kakao.a.i
import kakao.a.j

object PickerManager {

    @JvmStatic
    fun startActivity(
        isSingle: Boolean = false,
        isPopup: Boolean = false,
        context: Context,
        param: InternalFriendsParams,
        callback: (result: SelectedUsers?, error: Throwable?) -> Unit
    ) {
        // A non-null result is treated as an error.
        val error = i.a(param)

        val receiver = h("Friend Picker").apply { setEmitter(callback) }
        // Only non-single requests stop on an error. With isSingle true, the request goes ahead
        // anyway.
        if (!isSingle && error != null) {
            receiver.send(0, Bundle().apply {
                putSerializable("key.exception", error)
            })
        } else {
            // Null service-type and friend filters fall back to DefaultValues, and
            // countryCodeFilters is passed through as it is.
            j.a.a().a(
                (param.serviceTypeFilter ?: DefaultValues.DEFAULT_PICKER_SERVICE_TYPE_FILTER),
                (param.friendFilter ?: DefaultValues.DEFAULT_PICKER_FRIEND_FILTER),
                (param.countryCodeFilters),
                c(callback, isPopup, context, isSingle, param, receiver)
            )
        }
    }

    @JvmStatic
    fun startActivityForChat(
        isPopup: Boolean = false,
        param: InternalChatParams,
        context: Context,
        callback: (users: SelectedUsers?, chat: SelectedChat?, error: Throwable?) -> Unit
    ) {
        j.a.a().a(
            (param.chatFilters?.takeIf { it.isNotEmpty() }
                ?: listOf(PickerChatFilter.REGULAR)),
            f(callback, isPopup, context, param)
        )
    }

    @JvmStatic
    fun startActivity(
        isSingle: Boolean = false,
        isPopup: Boolean = false,
        context: Context,
        params: InternalTabParams,
        callback: (result: SelectedUsers?, chat: SelectedChat?, error: Throwable?) -> Unit
    ) {
        val receiver = g("Tab Picker").apply { setEmitter(callback) }
        listOf(
            i.a(params),
        ).forEach { error ->
            if (error != null) {
                receiver.send(0, Bundle().apply {
                    putSerializable("key.exception", error)
                })
                // Returns right after the first error, so the scope request is never made.
                return
            }
        }

        // Requests the friends and talk_chats scopes, and e receives the callback, the parameters
        // and the receiver.
        UserApiClient.instance.scopes(
            listOf("friends", "talk_chats"),
            e(callback, context, isSingle, isPopup, params, receiver)
        )
    }

}
