package com.braradex.app.device.activity.binding

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.braradex.app.device.databinding.LayoutBindingPopupItemBinding
import com.braradex.app.device.utils.ChooseEntity
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * The screen that chooses how to add a device; here only its list adapter, which the bind popup
 * and the bind fragment use.
 */
class AddMainChooseActivity : AppCompatActivity() {

    /** One card per binding way: its icon, label and explanation. */
    class MainBindAdapter : BaseQuickAdapter<ChooseEntity, MainBindAdapter.VH>() {
        /**
         * Each holder inflates its own card from the parent's context.
         */
        override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int) = VH(parent)

        override fun onBindViewHolder(holder: VH, position: Int, item: ChooseEntity?) {
            // A null item binds nothing, so the holder keeps whatever it showed before.
            item ?: return
            holder.binding.icon.setImageResource(item.icon)
            holder.binding.text1.setText(item.labelResId)
            holder.binding.text2.setText(item.summaryResId)
        }

        /**
         * The binding defaults to a fresh inflate with attachToParent false, as RecyclerView
         * requires: it attaches item views itself.
         */
        class VH(parent: ViewGroup, internal val binding: LayoutBindingPopupItemBinding
                 = LayoutBindingPopupItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            : RecyclerView.ViewHolder(binding.root)
    }
}
