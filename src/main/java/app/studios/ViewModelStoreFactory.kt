package app.studios

import androidx.lifecycle.ViewModelStoreOwner

import org.koin.androidx.viewmodel.ViewModelOwner

// Kind 0 uses the activity as the view model owner, any other kind the fragment itself
class ViewModelStoreFactory(val fragment: PairedStudiosFragment, val kind: Int) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return when(kind){
            // An activity-owned view model outlives this fragment and is shared with other
            // fragments of the same activity.
            0 -> ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity()).storeOwner
            else -> ViewModelOwner.from(fragment, fragment).storeOwner
        }
    }

}
