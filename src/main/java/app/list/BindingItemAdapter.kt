package app.list

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import viewholder.BindingViewHolder

/**
 * Shows a list of [BaseModel]s: each model's layout is its view type, and the holder's binding
 * is the one the binding mapper gives for that layout (DataBindingUtil).
 */
class BindingItemAdapter : RecyclerView.Adapter<BindingViewHolder>() {
    private var models: List<BaseModel> = emptyList()

    @SuppressLint("NotifyDataSetChanged")
    fun submit(newModels: List<BaseModel>) {
        models = newModels
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = models.size

    override fun getItemViewType(position: Int): Int = models[position].getLayoutResId()

    override fun getItemId(position: Int): Long = models[position].getId()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val binding: ViewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context), viewType, parent, false)
        return BindingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        models[position].bind(holder, position, emptyList())
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int, payloads: List<Any>) {
        models[position].bind(holder, position, payloads)
    }
}
