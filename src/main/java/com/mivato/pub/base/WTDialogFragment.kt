package com.mivato.pub.base

import com.mivato.common.base.AbsDialogFragment

/*
*
* Purpose 自定义应用基础DialogFragment
*
*/
abstract class WTDialogFragment : AbsDialogFragment() {
}
