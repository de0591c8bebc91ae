/*
 * Empty implementation of IUserSettingContract.IModel that declares no members of its own.
 */
package ts.MivatoWuTongAndroid.me.src.main.java.com.mivato.me.model

import ts.MivatoWuTongAndroid.me.src.main.java.com.mivato.me.contract.IUserSettingContract

class UserSettingModel: IUserSettingContract.IModel{
    

}
