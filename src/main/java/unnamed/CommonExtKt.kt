/*
 * Extension functions that start an Activity, given either by a reified type or by a ready Intent,
 * optionally with extras, a shared-element transition, or result callbacks. The result variants
 * find or add one headless EmptyFragment, tagged with its simple class name, in the
 * FragmentActivity's supportFragmentManager. They hand it the Intent and a lambda that always
 * calls resultAll first, then resultOk when the code is RESULT_OK, and resultElse otherwise.
 * Because the tag is fixed, later calls on the same activity reuse that fragment.
 */
package unnamed

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.mivato.pub.ext.EmptyFragment

/**
 * 启动一个Activity
 *
 * @param bundle 跳转所携带的输入参数
 * @param T      要跳转的目标Activity
 */
inline fun <reified T : Activity> Context.startActivityExt(bundle: Bundle? = null) {
    Intent(this, T::class.java).apply {
        // A null bundle leaves the Intent with no extras; otherwise every key is copied into it.
        bundle?.let { putExtras(bundle) }
        startActivity(this)
    }
}

/**
 * 启动一个Activity
 *
 * @param bundle 跳转所携带的输入参数
 * @param T      要跳转的目标Activity
 */
inline fun <reified T : Activity> ComponentActivity.startActivityExt(bundle: Bundle? = null) {
    // Kotlin picks this overload over the Context one when the receiver is statically a
    // ComponentActivity, because its receiver type is more specific; the behaviour is the same.
    Intent(this, T::class.java).apply {
        bundle?.let { putExtras(bundle) }
        startActivity(this)
    }
}

/**
 * 以共享元素转场动画启动一个Activity
 *
 * @param view   参与转场的共享元素View，其transitionName会被设置为name
 * @param name   共享元素的transitionName
 * @param bundle 跳转所携带的输入参数
 * @param T      要跳转的目标Activity
 */
inline fun <reified T : Activity> Context.startActivityTransitionExt(view: View, name: String, bundle: Bundle? = null) {
    // The name is written onto the view before the options are built, so the view's transitionName
    // matches the shared element name given to makeSceneTransitionAnimation.
    view.transitionName = name
    // The receiver must be an Activity; any other Context fails this cast with a
    // ClassCastException.
    val options = ActivityOptions.makeSceneTransitionAnimation(
        this as Activity?,
        view,
        name
    ).toBundle()
    val intent = Intent(this, T::class.java)
    if (bundle != null) {
        intent.putExtras(bundle)
    }
    // The transition options go in the second argument and stay separate from the Intent's extras.
    startActivity(intent, options)
}

/**
 * 启动一个Activity
 *
 * @param bundle 跳转所携带的输入参数
 * @param resultOk    相应的处理结果，将执行成功结果 回调的输出参数加到回调
 * @param resultElse  相应的处理结果，将执行非成功结果 回调的状态码、输出参数加到回调
 * @param resultAll   相应的处理结果，将所有结果 回调的请求码、状态码、输出参数加到回调
 * @param T           要跳转的目标Activity
 */
inline fun <reified T : Activity> Context.startActivityForResultExt(
    bundle: Bundle? = null,
    crossinline resultOk: (data: Intent) -> Unit = {},
    crossinline resultElse: (resultCode: Int, data: Intent?) -> Unit = { _, _ -> },
    crossinline resultAll: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit = { _, _, _ -> },
) {
    // This cast is a precondition: a non-FragmentActivity receiver throws here. After it, the
    // smart cast makes supportFragmentManager usable below.
    this as FragmentActivity
    val intent = Intent(this, T::class.java).apply {
        bundle?.let { putExtras(bundle) }
    }
    // The tag lookup lets repeated calls share one EmptyFragment instead of adding a new one each
    // time.
    var fragment =
        supportFragmentManager.findFragmentByTag(EmptyFragment::class.java.simpleName)
    if (fragment == null) {
        fragment = EmptyFragment()
        supportFragmentManager.beginTransaction()
            .add(fragment, EmptyFragment::class.java.simpleName).commitAllowingStateLoss()
        // Running pending transactions now attaches the fragment synchronously, so it is already
        // added when startActivityForResult is called on it below.
        supportFragmentManager.executePendingTransactions()
    }
    (fragment as EmptyFragment).startActivityForResult(intent)
    { requestCode, resultCode, data ->
        resultAll(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // A null result Intent on success becomes an empty Intent, so resultOk's non-null
            // parameter always gets a value.
            resultOk(data ?: Intent())
        } else {
            resultElse(resultCode, data)
        }
    }
}

/**
 * 启动一个Activity
 *
 * @param bundle 跳转所携带的输入参数
 * @param resultOk    相应的处理结果，将执行成功结果 回调的输出参数加到回调
 * @param resultElse  相应的处理结果，将执行非成功结果 回调的状态码、输出参数加到回调
 * @param resultAll   相应的处理结果，将所有结果 回调的请求码、状态码、输出参数加到回调
 * @param T           要跳转的目标Activity
 */
inline fun <reified T : Activity> FragmentActivity.startActivityForResultExt(
    bundle: Bundle? = null,
    crossinline resultOk: (data: Intent) -> Unit = {},
    crossinline resultElse: (resultCode: Int, data: Intent?) -> Unit = { _, _ -> },
    crossinline resultAll: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit = { _, _, _ -> },
) {
    // Same flow as the Context overload, but no cast is needed because the receiver is already a
    // FragmentActivity.
    val intent = Intent(this, T::class.java).apply {
        bundle?.let { putExtras(bundle) }
    }
    var fragment =
        supportFragmentManager.findFragmentByTag(EmptyFragment::class.java.simpleName)
    if (fragment == null) {
        fragment = EmptyFragment()
        supportFragmentManager.beginTransaction()
            .add(fragment, EmptyFragment::class.java.simpleName).commitAllowingStateLoss()
        // Makes the newly added fragment take effect before it is used to launch the Intent.
        supportFragmentManager.executePendingTransactions()
    }
    (fragment as EmptyFragment).startActivityForResult(intent)
    { requestCode, resultCode, data ->
        resultAll(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            resultOk(data ?: Intent())
        } else {
            resultElse(resultCode, data)
        }
    }
}

/**
 * 启动一个Activity
 *
 * @param intent     跳转意图
 * @param resultOk   相应的处理结果，将执行成功结果 回调的输出参数加到回调
 * @param resultElse 相应的处理结果，将执行非成功结果 回调的状态码、输出参数加到回调
 * @param resultAll  相应的处理结果，将所有结果 回调的请求码、状态码、输出参数加到回调
 */
fun Context.startActivityForResultExt(
    intent: Intent,
    resultOk: (intent: Intent?) -> Unit = {},
    resultElse: (resultCode: Int, data: Intent?) -> Unit = { _, _ -> },
    resultAll: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit = { _, _, _ -> },
) {
    // This overload takes a prebuilt Intent, so the caller sets the target and extras; the
    // receiver must still be a FragmentActivity.
    this as FragmentActivity
    var fragment =
        supportFragmentManager.findFragmentByTag(EmptyFragment::class.java.simpleName)
    if (fragment == null) {
        fragment = EmptyFragment()
        supportFragmentManager.beginTransaction()
            .add(fragment, EmptyFragment::class.java.simpleName).commitAllowingStateLoss()
        supportFragmentManager.executePendingTransactions()
    }
    (fragment as EmptyFragment).startActivityForResult(intent)
    { requestCode, resultCode, data ->
        resultAll(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Unlike the reified variants, data is passed through unchanged here, so resultOk may
            // receive null.
            resultOk(data)
        } else {
            resultElse(resultCode, data)
        }
    }
}

/**
 * 启动一个Activity
 *
 * @param intent     跳转意图
 * @param resultOk   相应的处理结果，将执行成功结果 回调的输出参数加到回调
 * @param resultElse 相应的处理结果，将执行非成功结果 回调的状态码、输出参数加到回调
 * @param resultAll  相应的处理结果，将所有结果 回调的请求码、状态码、输出参数加到回调
 */
fun FragmentActivity.startActivityForResultExt(
    intent: Intent,
    resultOk: (intent: Intent?) -> Unit = {},
    resultElse: (resultCode: Int, data: Intent?) -> Unit = { _, _ -> },
    resultAll: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit = { _, _, _ -> },
) {
    // Same find-or-add step as the other result variants, keyed by the same tag.
    var fragment =
        supportFragmentManager.findFragmentByTag(EmptyFragment::class.java.simpleName)
    if (fragment == null) {
        fragment = EmptyFragment()
        supportFragmentManager.beginTransaction()
            .add(fragment, EmptyFragment::class.java.simpleName).commitAllowingStateLoss()
        supportFragmentManager.executePendingTransactions()
    }
    (fragment as EmptyFragment).startActivityForResult(intent)
    { requestCode, resultCode, data ->
        resultAll(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // data may be null here as well; resultOk takes an Intent? parameter.
            resultOk(data)
        } else {
            resultElse(resultCode, data)
        }
    }
}
