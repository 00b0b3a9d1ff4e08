/*
 * Holds the views of one photo row, found once when the holder is created so that each bind reuses
 * them. The fields are public because the adapter sets them directly.
 */
package com.peltaza.app.gallery.viewer.adapter.holders

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.gallery.viewer.adapter.PhotoViewAdapterListener
import com.peltaza.app.ui.widget.ElasticDragDismissFrameLayout

class PhotoViewItemVH(
  itemView: View,
  val listener: PhotoViewAdapterListener
) : RecyclerView.ViewHolder(itemView) {
  /**
   * This drag-to-dismiss root is where the adapter registers its drag callback.
   */
  val photoViewRoot: ElasticDragDismissFrameLayout = itemView.findViewById(R.id.photo_view_root)
  val photoContent: ConstraintLayout = itemView.findViewById(R.id.content)
  val photoCheckBox: CheckBox = itemView.findViewById(R.id.checkBox)
  val photoView: ImageView = itemView.findViewById(R.id.image)
}
