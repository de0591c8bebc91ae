/*
 * Holds one selected chat or group target and carries it between components as a Parcelable.
 * writeToParcel and the Parcel constructor must use the same order: id, user, group chat, type,
 * then state.
 */
package com.mivato.contact.ui.bean

import android.os.Parcel
import android.os.Parcelable

import com.mivato.im.bean.po.GroupChatBean
import com.mivato.im.bean.po.UserBean
import com.mivato.im.enums.MsgType

class OperationSelectedBean(var id: Long = 0, var jeeUser: UserBean? = null, var jeeGroupChat: GroupChatBean? = null, var type: MsgType? = null) : Parcelable {
    /**
     * state is not a constructor parameter, so the Parcel constructor restores it after
     * delegating.
     */
    var state = 0

    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readParcelable(UserBean::class.java.classLoader),
            parcel.readParcelable(GroupChatBean::class.java.classLoader),
            parcel.readSerializable() as MsgType?
    ) {
        state = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeParcelable(jeeUser, flags)
        parcel.writeParcelable(jeeGroupChat, flags)
        parcel.writeSerializable(type)
        parcel.writeInt(state)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion must be named CREATOR so Android can find the static creator when
     * unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<OperationSelectedBean> {
        override fun createFromParcel(parcel: Parcel): OperationSelectedBean {
            return OperationSelectedBean(parcel)
        }

        override fun newArray(size: Int): Array<OperationSelectedBean?> {
            return arrayOfNulls(size)
        }
    }
}
