package tv.vhx.ui.access

import androidx.annotation.AnimRes
import tv.vhx.R

/**
 * How a gate or a step comes in over the current screen, and how it leaves when popped.
 */
enum class LaunchAnimation(
    @AnimRes val enter: Int,
    @AnimRes val exit: Int,
    @AnimRes val popEnter: Int,
    @AnimRes val popExit: Int
) {
    SLIDE(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_right, R.anim.slide_left),
    FADE(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out),
    PUSH_UP(R.anim.push_up_in, R.anim.fade_out_fast, R.anim.fade_in_fast, R.anim.push_down_out),
    NONE(0, 0, 0, 0)
}
