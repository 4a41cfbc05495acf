package app.pooling

import androidx.customview.poolingcontainer.PoolingContainerListener

internal class ListenerHolder {
    private val listeners = ArrayList<PoolingContainerListener>()

    fun dispatchRelease() {
        // Walks the listeners from last to first.
        for (index in listeners.lastIndex downTo 0) {
            // The highest index is released first; an empty list dispatches nothing.
            listeners[index].onRelease()
        }
    }
}
