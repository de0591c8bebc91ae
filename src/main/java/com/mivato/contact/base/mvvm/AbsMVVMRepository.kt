package com.mivato.contact.base.mvvm

/**
 *desc   :MVVM模式的父类仓库
 */
open class AbsMVVMRepository
