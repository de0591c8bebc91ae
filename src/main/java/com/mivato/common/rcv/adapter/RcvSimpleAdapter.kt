package com.mivato.common.rcv.adapter

import android.content.Context

/**
 * Desc: 基本的都为 单个type的ViewHolder设计
 */

abstract class RcvSimpleAdapter<T> constructor(context: Context, layoutId: Int) : RcvBaseAdapter<T>(context,layoutId) {
}
