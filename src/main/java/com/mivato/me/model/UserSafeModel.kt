/*
 * Empty implementation of IUserSafeContract.IModel that declares no members of its own.
 */
package ts.MivatoWuTongAndroid.me.src.main.java.com.mivato.me.model

import ts.MivatoWuTongAndroid.me.src.main.java.com.mivato.me.contract.IUserSafeContract

class UserSafeModel : IUserSafeContract.IModel{


}
