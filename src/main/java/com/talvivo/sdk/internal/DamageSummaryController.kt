/*
 * Builds a view listing the damages recorded on each process of a report, for display inside a
 * ProcessFragment. getView chooses, for each process, either its drop-in or its drop-off damages
 * based on the report's flags. It fills one cell per damage with a label, the process title and
 * the first photo, then returns the single reusable root binding. Cell bindings are cached by
 * position and reused across calls. Each cell's overflow icon opens a menu: history reports can
 * only view the damage, while other reports can remove or edit it, and viewing and editing both
 * open PhotoDamageAnnotationActivity.
 */
package com.talvivo.sdk.internal

import android.content.DialogInterface
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.talvivo.sdk.R
import com.talvivo.sdk.databinding.WprvDamageCellBinding
import com.talvivo.sdk.databinding.WprvViewDamageSummaryBinding
import com.talvivo.sdk.internal.damage_annotation.PhotoDamageAnnotationActivity
import com.talvivo.sdk.internal.models.DamageChoiceLabels
import com.talvivo.sdk.internal.models.IProcess
import com.talvivo.sdk.internal.models.IProcessInfos
import com.talvivo.sdk.internal.models.IReport

class DamageSummaryController(val fragment: ProcessFragment) {

    /**
     * Inflated once without a parent; getView detaches it from any earlier parent before returning
     * it again, because a view can have only one parent.
     */
    val binding = DataBindingUtil.inflate<WprvViewDamageSummaryBinding>(fragment.layoutInflater, R.layout.wprv_view_damage_summary, null, false)
    /**
     * Cell bindings are reused by list position, and a reused cell keeps its earlier text, photo
     * and listener until getView overwrites them.
     */
    private val cells = ArrayList<WprvDamageCellBinding>()
    val TAG = "DamageSummaryController"

    data class DamageViewModel(val info: IProcessInfos, val process: IProcess)

    /**
     * getView requests indices in ascending order from 0, so a missing index always equals
     * cells.size and the new cell is appended at the end.
     */
    private fun getCell(index: Int): WprvDamageCellBinding {
        return if (index >= cells.size) {
            val cell = DataBindingUtil.inflate<WprvDamageCellBinding>(fragment.layoutInflater, R.layout.wprv_damage_cell, null, false)
            cells.add(index, cell)
            cell
        } else {
            cells[index]
        }
    }

    fun getView(report: IReport): View {
        if (binding.root.parent != null) (binding.root.parent as ViewGroup).removeView(binding.root)
        // Clearing the container first detaches the cached cells, so they can be added again below
        // without a parent conflict.
        binding.cellContainer.removeAllViews()
        val damages = ArrayList<DamageViewModel>()
        // Drop-in reports and non-drop-in history reports take each process's drop-in damages,
        // while non-drop-in reports that are not history take its drop-off damages. For example,
        // such a non-history report with two processes holding 1 and 2 drop-off damages yields
        // three cells.
        if (report.processCount() != 0) {
            for (i in 0..(report.processCount() - 1)) {
                if (report.isDropin()) {
                    for (j in 0..(report.getProcess(i).dropinDamageCount() - 1)) {
                        val item = DamageViewModel(report.getProcess(i).dropinDamageGet(j), report.getProcess(i))
                        damages.add(item)
                    }
                } else if (!report.isDropin() && report.isHistory()) {
                    for (j in 0..(report.getProcess(i).dropinDamageCount() - 1)) {
                        val item = DamageViewModel(report.getProcess(i).dropinDamageGet(j), report.getProcess(i))
                        damages.add(item)
                    }
                } else if (!report.isDropoff() && report.isHistory()) {
                    for (j in 0..(report.getProcess(i).dropinDamageCount() - 1)) {
                        val item = DamageViewModel(report.getProcess(i).dropoffDamageGet(j), report.getProcess(i))
                        damages.add(item)
                    }
                } else {
                    for (j in 0..(report.getProcess(i).dropoffDamageCount() - 1)) {
                        val item = DamageViewModel(report.getProcess(i).dropoffDamageGet(j), report.getProcess(i))
                        damages.add(item)
                    }
                }
            }
        }
        if (damages.isEmpty()) {
            binding.tvEmpty.visibility = View.VISIBLE
        } else {
            binding.tvEmpty.visibility = View.GONE
            for (i in damages.indices) {
                val cell = getCell(i)
                cell.tvType.text = DamageChoiceLabels.getLabel(fragment.context, damages[i].info.choice)
                cell.tvDescription.text = damages[i].process.titleTr()
                // Only the first picture is shown, and the 5 dp corner radius is converted to
                // pixels for the current screen density.
                if (damages[i].info.pictureCount > 0) {
                    val options = RequestOptions().transforms(CenterCrop(), RoundedCorners(DimenUtil.dpToPix(fragment.resources, 5).toInt()))
                    Glide.with(fragment)
                            .load(damages[i].info.getPicturePathAt(0))
                            .apply(options)
                            .into(cell.photo)
                } else {
                    // Also replaces any photo left from an earlier use of this cached cell, and
                    // cancels its load if still pending.
                    Glide.with(fragment).clear(cell.photo)
                    cell.photo.setImageResource(R.drawable.wprv_ic_damage_no_photo)
                }
                // The tint and listener are set on every call because a cached cell may still hold
                // values from an earlier report.
                cell.icOverflow.setColorFilter(WPTheme.getMainTint(fragment.context, report), PorterDuff.Mode.MULTIPLY)
                // The listener captures this call's damages list and index, so a click acts on the
                // data from the latest getView that used this cell.
                cell.icOverflow.setOnClickListener { view -> onOverflowClick(report, damages, i, view) }
                binding.cellContainer.addView(cell.root)
            }
        }
        return binding.root
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onOverflowClick(report: IReport, damages: ArrayList<DamageViewModel>, position: Int, view: View) {
        showActionMenu(report, damages[position])
    }

    private fun showActionMenu(report: IReport, damage: DamageViewModel) {
        // fragment.context must be non-null here, so the menu can only open while the fragment is
        // attached.
        val builder = AlertDialog.Builder(fragment.context!!)
        if (report.isHistory()) {
            builder.setItems(arrayOf<String>(fragment.getString(R.string.wprv_damage_summary_see_damage))) { dialog, which -> onHistoryMenuSelected(damage, dialog, which) }
        } else {
            builder.setItems(arrayOf<String>(fragment.getString(R.string.wprv_damage_summary_remove_damage), fragment.getString(R.string.wprv_damage_summary_edit_damage))) { dialog, which -> onActionMenuSelected(damage, dialog, which) }
        }
        builder.show()
    }

    /**
     * The indices follow the item array built in showActionMenu: 0 removes the damage from its
     * process, and 1 opens the editor for that damage using the process position and the damage
     * index.
     */
    private fun onActionMenuSelected(damage: DamageViewModel, dialog: DialogInterface, which: Int) {
        when (which) {
            0 -> damage.process.removeDamage(damage.info)
            1 -> {
                val intent = PhotoDamageAnnotationActivity.Factory.getIntent(fragment.context, damage.process.position, 1, -1, null, damage.info.index)
                fragment.startActivity(intent)
            }
        }
    }

    /**
     * The history menu has a single item, so only index 0 is handled, and it opens the same screen
     * as editing.
     */
    private fun onHistoryMenuSelected(damage: DamageViewModel, dialog: DialogInterface, which: Int) {
        when (which) {
            0 -> {
                val intent = PhotoDamageAnnotationActivity.Factory.getIntent(fragment.context, damage.process.position, 1, -1, null, damage.info.index)
                fragment.startActivity(intent)
            }
        }
    }

}
