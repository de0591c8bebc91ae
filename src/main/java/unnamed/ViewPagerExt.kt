/*
 * Lets callers register a ViewPager page-change listener with lambdas, where each omitted lambda
 * defaults to a no-op.
 */
package unnamed

import androidx.viewpager.widget.ViewPager

fun ViewPager.addOnPageChangeListener(
    onPageScrollStateChanged: (state: Int) -> Unit = {},
    onPageScrolled: (position: Int, positionOffset: Float, positionOffsetPixels: Int) -> Unit = { _, _, _ -> },
    onPageSelected: (position: Int) -> Unit = {}
) {
    // Each callback passes its arguments through unchanged, so callers see the ViewPager's own
    // values and call order.
    addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            onPageScrollStateChanged.invoke(state)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            onPageScrolled.invoke(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            onPageSelected.invoke(position)
        }

    })
}
