/*
 * Declares a LifecycleOwner that also hands out a SavedStateRegistryController.
 */
package app.savedstate

import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistryController

/**
 * Owner of a [SavedStateController].
 */
interface SavedStateOwner : LifecycleOwner {

    fun getSavedStateController(): SavedStateRegistryController
}
