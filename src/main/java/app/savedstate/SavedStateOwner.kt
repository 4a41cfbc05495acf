package app.savedstate

import androidx.lifecycle.m_2

/**
 * Owner of a [SavedStateController].
 */
interface SavedStateOwner : m_2 {

    /**
     * Returns the controller that stores and restores this owner's saved state.
     */
    fun getSavedStateController(): SavedStateController
}
