package unnamed

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Base of the app's screens: each names its title and subtitle, and can open another screen in
 * its own place, with back returning to it.
 */
abstract class BaseFragment : Fragment() {
    abstract val title: String?

    open val subtitle: String?
        get() = null

    /** By default a screen shows its title. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val text = TextView(inflater.context)
        text.text = title
        text.gravity = Gravity.CENTER
        return text
    }

    /**
     * Replaces this screen with the given one in the same container, on the back stack. A tag lets
     * the activity find the new screen, as it finds "editAdvert" to hand it photo results.
     */
    @JvmOverloads
    fun showFragment(fragment: Fragment, tag: String? = null) {
        val containerId = (requireView().parent as View).id
        parentFragmentManager.beginTransaction()
            .replace(containerId, fragment, tag)
            .addToBackStack(fragment.javaClass.simpleName)
            .commit()
    }

    /** Hides the soft keyboard of the screen's activity. */
    fun hideKeyboard() {
        (activity as? au.com.daltatia.ui.common.BaseActivity)?.hideKeyboard()
    }

    /** Goes back to the screen before this one. */
    fun navigateBack() {
        parentFragmentManager.popBackStack()
    }

    fun clearBackStack() {
        parentFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
}
