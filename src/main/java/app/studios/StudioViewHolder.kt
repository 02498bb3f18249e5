/*
 * Holds one studio row's name, status and delete-button views, looked up once on creation. A
 * missing id throws at that point.
 */
package app.studios

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.landenia.camo.R

internal class StudioViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val nameText: TextView = view.findViewById<TextView>(R.id.name)!!
    val statusText: TextView = view.findViewById<TextView>(R.id.status)!!
    val deleteButton: ImageButton = view.findViewById<ImageButton>(R.id.imgbtn_delete)!!
}
