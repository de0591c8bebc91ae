package com.mivato.login.model

import com.mivato.login.contract.IGuideContract

/**
 *  GuideActivity逻辑实现类
 */
class GuideModel: IGuideContract.IModel
