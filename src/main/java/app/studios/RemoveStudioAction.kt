/*
 * Removes one studio when the confirm dialog is accepted. It first posts the id to the parent as a
 * fragment result, then filters the list read from the loader in place and redraws the sheet's
 * list.
 */
package app.studios

import androidx.core.os.bundleOf

import common.Pair2

import java.util.ArrayList

class RemoveStudioAction(val owner: PairedStudiosFragment,
                         val studioId: String) : () -> Unit {

    override operator fun invoke() {
        owner.parentFragmentManager.setFragmentResult(
            "on_paired_studio_deleted",
            bundleOf("on_paired_studio_deleted_id" to studioId)
        )
        val studioList = owner.studioNamesLazy.value.getPairedStudioNames.pairedStudioAuths
        // Keep every studio except the removed one
        val tempList = ArrayList<Pair2>()
        for (i in studioList.indices) {
            if (studioId != studioList[i].first) {
                tempList.add(studioList[i])
            }
        }
        // The list is refilled in place, so that list object now holds only the kept studios, and
        // every entry with a matching id is dropped.
        studioList.clear()
        studioList.addAll(tempList)
        owner.showStudios(studioList)
    }

}
