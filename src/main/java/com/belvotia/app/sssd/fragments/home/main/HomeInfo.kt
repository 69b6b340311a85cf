/*
 * Loads the user's favorite class categories into a shared static field and then tells the
 * listener it is done. With a stored user index it sends a request to the main server and fills
 * the field from the reply inside the handler callback. Without one it takes the locally built
 * favorites at once. Callers read classCategoryInfosReq after onComplete fires.
 */
package com.belvotia.app.sssd.fragments.home.main

import android.content.Context
import android.os.Handler
import com.belvotia.app.sssd.fragments.interests.FavoriteClassCategoryInfoBuilder
import com.belvotia.app.sssd.interfaces.OnCompleteListener
import com.belvotia.app.sssd.manager.RequestCommon
import com.belvotia.database.utils.Pref
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.ClassCategoryInfo
import com.belvotia.lib.network.packet.model.RegionInfo

object HomeInfo {

    var regionInfosForReq:Array<RegionInfo>? = null
    var classCategoryInfosReq:Array<ClassCategoryInfo>? = null

    @JvmStatic fun reqHomeInfo(context:Context,requestCommon:RequestCommon?,listener: OnCompleteListener?){
        // A null requestCommon returns with no callback, so the listener is never called in that
        // case.
        if (requestCommon == null){
            return
        }

        val useridx = Pref.load(context,"key_str_user_idx")
        // The stored value is used only when it is a String; any other result, null included,
        // takes the local favorites branch.
        if (useridx is String){
            val req = Request.ReqGetFavoriteCategory()
            req.userId = useridx
            requestCommon.send(ServerList.URL_APP_MAIN,req, Handler(Handler.Callback {
                // A reply of another type, or no reply object, sets the field to null, but the
                // listener is still called.
                val res = it.obj as? Response.ClassCategoryRes
                HomeInfo.classCategoryInfosReq = res?.classCategoryInfo
                listener?.onComplete()
                false
            }))
        }else{
            classCategoryInfosReq = FavoriteClassCategoryInfoBuilder.getFavorites()
            listener?.onComplete()
        }
    }
}
