/*
 * Extension functions that flag views as pooling containers and make each view's ListenerHolder,
 * which is kept in a view tag, dispatch release.
 */
package app.pooling

import android.view.View
import android.view.ViewGroup
import androidx.core.view.allViews
import androidx.core.view.descendants
import androidx.customview.poolingcontainer.R

private val listenerHolderTag = R.id.pooling_container_listener_holder_tag

fun View.releaseDescendants() {
    // allViews includes this view itself; descendants in releaseGroupDescendants leaves the group
    // itself out.
    val descendants = this.allViews

    descendants.forEach { descendant -> descendant.listenerHolder.dispatchRelease() }
}

fun ViewGroup.releaseGroupDescendants() {
    val descendants = this.descendants

    descendants.forEach { descendant -> descendant.listenerHolder.dispatchRelease() }
}

private val View.listenerHolder: ListenerHolder
    get() {
        // When the tag is unset, reading the holder attaches a new empty one, so releasing tags
        // every visited view.
        val holder = getTag(listenerHolderTag) as ListenerHolder?
        return if (holder != null) { holder } else {
            ListenerHolder().also { setTag(listenerHolderTag, it) }
        }
    }

private val isPoolingContainerTag = R.id.is_pooling_container_tag

/**
 * Marks whether this view is a pooling container.
 */
fun View.setPoolingContainer(isPoolingContainer: Boolean) {
    setTag(isPoolingContainerTag, isPoolingContainer)
}
