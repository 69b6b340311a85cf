/*
 * Starts the chat plugin session for the signed-in user from values kept in Pref, and finish shuts
 * that session down. loadIO reads the nickname, phone and user index, builds a profile from them
 * and boots with the user index as member id.
 */
package com.belvotia.app.sssd.utils

import android.content.Context
import com.belvotia.database.utils.Pref
import com.zoyi.channel.plugin.android.ChannelIO
import com.zoyi.channel.plugin.android.open.config.BootConfig
import com.zoyi.channel.plugin.android.open.model.Profile

object ChannelIOUtils {
    private const val PLUGIN_KEY = "YOUR_CHANNEL_IO_PLUGIN_KEY"

    @JvmStatic
    fun loadIO(context: Context) {
        try {
            val nickname = Pref.load(
                context,
                "key_str_user_nickname"
            ) as? String
            val phone = Pref.load(context, "KEY_STR_PHONE_NUMBER") as? String
            // Without a user index nothing is booted. Nickname and phone may still be null and are
            // passed to the profile as they are.
            val userIdx = Pref.load(context, "key_str_user_idx") as? String
                ?: return

            val profile = Profile
                .create()
                .setName(nickname)
                .setMobileNumber(phone)
                .setProperty("homePageUrl", "channel.io")

            ChannelIO.boot(
                BootConfig.create(PLUGIN_KEY)
                    .setMemberId(userIdx)
                    .setProfile(profile)
            ) { _, _ -> }
        } catch (e: Exception) {

        }
    }

    @JvmStatic
    fun finish() {
        ChannelIO.shutdown()
    }

}
