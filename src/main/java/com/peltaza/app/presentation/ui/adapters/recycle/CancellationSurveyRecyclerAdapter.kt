/*
 * Lists cancellation survey options as title-and-emoji rows and reports row taps by position to an
 * optional listener, which can be replaced at any time because it is a var. There is only one view
 * type, so onCreateViewHolder ignores its second argument, which holds the view type despite its
 * name, and onBindViewHolder casts every holder to ItemViewHolder.
 */
package com.peltaza.app.presentation.ui.adapters.recycle

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.feedback.CancellationSurveyQuestionResponse

class CancellationSurveyRecyclerAdapter(
    val items: ArrayList<CancellationSurveyQuestionResponse.QuestionOptions>,
    var listener: OnCancellationSurveyAdapterEventListener?
):RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title = view.findViewById<TextView>(R.id.csTitle)
        val emoji = view.findViewById<TextView>(R.id.csEmj)
    }

    interface OnCancellationSurveyAdapterEventListener {
        fun onItemClick(position: Int)
    }

    override fun getItemCount(): Int  = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ItemViewHolder
        holder.title.text = items[holder.adapterPosition].value
        holder.emoji.text = items[holder.adapterPosition].emoji


        // The position is read when the tap happens rather than at bind time, so it reflects the
        // row's current adapter position.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(holder.adapterPosition)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_cancellation_survey, parent, false))

    }
}
