package com.mivato.common.util.device

import android.content.Context
import android.telephony.TelephonyManager

/**
 * 手机信息工具类
 */
object PhoneUtil {

    /**
     * The SIM's country code in upper case ("CN"), or "" when there is no SIM.
     */
    fun getSimCountryIso(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return tm?.simCountryIso?.uppercase() ?: ""
    }
}
