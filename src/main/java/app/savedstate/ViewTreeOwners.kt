package app.savedstate

import android.view.View
import androidx.savedstate.R

/**
 * A function to set the [SavedStateOwner] of a view.
 *
 * @param owner The [SavedStateOwner] to set on this view.
 */
fun View.setSavedStateOwner(owner: SavedStateOwner?) {
    // Stored as a view tag; passing null clears any owner set before.
    setTag(R.id.view_tree_saved_state_registry_owner, owner)
}
