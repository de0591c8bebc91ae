/*
 * Mutable article and card fields that all default to zero or an empty string, so a no-argument
 * constructor works.
 */
package com.mivato.discover.bean

class ArticleDetail(var icon:Int=0, var title:String="",var  author:String="",var createDate:String="",var subtitle:String=""
,var text1:String="",var text2:String="",var cardIcon:Int=0,var  cardTitle:String="",
var  cardSubtitle:String="",var cardInstallCount:String="")
