/*
 * Payment requests are shown as a RecyclerView list through ListAdapter, which compares each
 * submitted list with the previous one using DIFF. onCreateViewHolder inflates one row layout and
 * caches its two text views. onBindViewHolder fills a row from the item at its position and
 * forwards taps to the Listener.
 */
package com.peltaza.app.streams.components.center.diamonds.presentation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.streams.components.center.diamonds.data.model.MyDiamondsInfoModel
import com.peltaza.app.ui.anko.onSingleClick

/**
 * Rows of the payment requests card: the requested amount and its status. Tapping a row asks
 * support about that request.
 */
class MyDiamondsPaymentRequestAdapter(private val listener: Listener) :
    ListAdapter<MyDiamondsInfoModel.PaymentRequest, MyDiamondsPaymentRequestAdapter.PaymentRequestViewHolder>(DIFF) {

    /**
     * The host implements this and receives the exact request object bound to the tapped row.
     */
    interface Listener {
        fun onClickPaymentRequest(request: MyDiamondsInfoModel.PaymentRequest)
    }

    class PaymentRequestViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvPrice: TextView = view.findViewById(R.id.tvPrice)
        val tvStatus: TextView = view.findViewById(R.id.tvStatus)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentRequestViewHolder {
        return PaymentRequestViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_my_diamonds_payment_request, parent, false)
        )
    }

    override fun onBindViewHolder(holder: PaymentRequestViewHolder, position: Int) {
        val item = getItem(position)
        holder.tvPrice.text = item.price
        // The when has no else branch, so it must cover every status value; a new status will not
        // compile until it is given a string here.
        holder.tvStatus.setText(
            when (item.status) {
                MyDiamondsInfoModel.PaymentRequest.STATUS.IN_PROGRESS -> R.string.my_diamonds_payment_request_in_progress
                MyDiamondsInfoModel.PaymentRequest.STATUS.FAILED -> R.string.my_diamonds_payment_request_failed
                MyDiamondsInfoModel.PaymentRequest.STATUS.SUCCESS -> R.string.my_diamonds_payment_request_success
            }
        )
        // The listener is set again on every bind and replaces the old one, so a recycled row
        // reports the request it now shows.
        holder.itemView.onSingleClick { listener.onClickPaymentRequest(item) }
    }

    companion object {
        /**
         * Rows are matched by id and their contents by equals. A request whose status goes from
         * IN_PROGRESS to SUCCESS under the same id keeps its row and is rebound.
         */
        private val DIFF = object : DiffUtil.ItemCallback<MyDiamondsInfoModel.PaymentRequest>() {
            override fun areItemsTheSame(
                oldItem: MyDiamondsInfoModel.PaymentRequest,
                newItem: MyDiamondsInfoModel.PaymentRequest
            ): Boolean = oldItem.id == newItem.id

            override fun areContentsTheSame(
                oldItem: MyDiamondsInfoModel.PaymentRequest,
                newItem: MyDiamondsInfoModel.PaymentRequest
            ): Boolean = oldItem == newItem
        }
    }
}
