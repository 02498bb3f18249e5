/*
 * Binds studio rows to a RecyclerView. Each entry is id to (name to status), and each row shows
 * the name, a status and a delete button that passes the row's id to the callback. The list is
 * only read here, so the row count follows its size.
 */
package app.studios

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.landenia.camo.R

internal class StudioAdapter(
    private val studios: ArrayList<Pair<String, Pair<String, String>>>,
    private val onDeleteStudioClicked: (String) -> Unit,
    private val studioStatus: String,
    private val currentStudioId: String,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = studios.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as StudioViewHolder).run {
            // The current studio shows the shared status instead of its own
            if (currentStudioId == studios[position].component1()) {
                nameText.text = studios[position].component2().component1()
                statusText.text = studioStatus
            } else {
                nameText.text = studios[position].component2().component1()
                statusText.text = studios[position].component2().component2()
            }
            // The id is captured on each bind, so a recycled holder's button reports the row it
            // currently shows.
            val studioId = studios[position].component1()
            deleteButton.setOnClickListener { onDeleteStudioClicked(studioId) }
        }
    }

    /**
     * attachToRoot is false because the RecyclerView adds the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_studio, parent, false)
        return StudioViewHolder(itemView)
    }
}
