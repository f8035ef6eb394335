package tv.vhx.ui

/**
 * A custom view that draws itself from one immutable state object at a time.
 */
interface StatefulView<S> {

    fun render(state: S)

    fun setState(state: S) = render(state)
}
