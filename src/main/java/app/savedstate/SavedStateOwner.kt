package app.savedstate

import androidx.lifecycle.LifecycleOwner

/**
 * Owner of a [SavedStateController].
 */
interface SavedStateOwner : LifecycleOwner {

    /**
     * Returns the controller that stores and restores this owner's saved state.
     */
    fun getSavedStateController(): SavedStateController
}
