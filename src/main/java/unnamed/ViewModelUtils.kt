/*
 * Looks up a ViewModel class among the type arguments of the caller's direct generic superclass
 * and fetches its instance from a ViewModelProvider. Each function keeps only type arguments that
 * are plain classes, takes the one at position, and scopes the provider to the activity, the
 * fragment, or the fragment's host activity.
 */
package unnamed

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.ParameterizedType

object ViewModelUtils {
    fun <VM : ViewModel> createViewModel(activity: ComponentActivity, position: Int): VM {
        // The caller's class must directly extend a parameterized type, or this cast or the !!
        // throws.
        val genericType = (activity.javaClass.genericSuperclass as ParameterizedType?)!!.actualTypeArguments
        val actualTypeArguments: MutableList<Class<VM>> = ArrayList()
        for (type in genericType) {
            if (type is Class<*>) {
                // Unchecked cast: no ViewModel check happens until the provider's get.
                actualTypeArguments.add(type as Class<VM>)
            }
        }
        // For Base<Binding, MyVM>, position 1 gives MyVM; an out-of-range position throws.
        val clazz = actualTypeArguments[position]
        return ViewModelProvider(activity).get(clazz)
    }

    fun <VM : ViewModel> createViewModel(fragment: Fragment, position: Int): VM {
        val genericType = (fragment.javaClass.genericSuperclass as ParameterizedType?)!!.actualTypeArguments
        val actualTypeArguments: MutableList<Class<VM>> = ArrayList()
        for (type in genericType) {
            if (type is Class<*>) {
                actualTypeArguments.add(type as Class<VM>)
            }
        }
        val clazz = actualTypeArguments[position]
        return ViewModelProvider(fragment).get(clazz)
    }

    fun <VM : ViewModel> createActivityViewModel(fragment: Fragment, position: Int): VM {
        val genericType = (fragment.javaClass.genericSuperclass as ParameterizedType?)!!.actualTypeArguments
        val actualTypeArguments: MutableList<Class<VM>> = ArrayList()
        for (type in genericType) {
            if (type is Class<*>) {
                actualTypeArguments.add(type as Class<VM>)
            }
        }
        val clazz = actualTypeArguments[position]
        // Every fragment of one activity shares this instance; requireActivity throws when the
        // fragment is detached.
        return ViewModelProvider(fragment.requireActivity()).get(clazz)
    }
}
