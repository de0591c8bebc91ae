/*
 * Generic message pairing a Type tag with an optional payload, both nullable. The no-argument
 * constructor leaves both unset until the setters run. setData takes a non-null T, yet getData can
 * still return null.
 */
package com.mivato.device.bean

class Event<T> {
    private var mType: Type? = null
    private var mData: T? = null

    constructor() {}
    constructor(type: Type?) {
        mType = type
    }

    constructor(type: Type?, data: T?) {
        mType = type
        mData = data
    }

    fun getType(): Type? {
        return mType
    }

    fun setType(type: Type?) {
        mType = type
    }

    fun getData(): T? {
        return mData
    }

    fun setData(data: T) {
        mData = data
    }

    enum class Type {
        WIFI_SCAN_RESULT
    }
}
