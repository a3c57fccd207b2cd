/*
 * Clicks the holder_layout view of one item in each of four RecyclerViews reached through
 * owner.imageEdit, in the order rv_text_bg, rv_font, rv_text_font, rv_text_shadow. The index fixed
 * at construction picks the items: 0 uses the positions stored on currentSticker, and 1 uses
 * adapter position 0 of every list. Only items with a bound view holder can be clicked, so items
 * scrolled off or not yet laid out are passed over.
 */
package com.scanlibrary.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solutioncat.docscanner.R

/**
 * Clicks the holder layout of the current sticker's item (or of the first item) in each text style list.
 */
internal class ClickHoldersRunnable(private val index: Int, private val owner: ImageEditPanelHelper) : Runnable {


    /**
     * The local function only dispatches on the constructor's index, so one instance always
     * replays the same branch.
     */
    override fun run() {
        fun clickHolders(action: Int) {
            // An index other than 0 or 1 throws NullPointerException instead of doing nothing.
            when (action) {
                0 -> {
                    // currentSticker must be non-null here or the not-null assertion throws. If
                    // findViewHolderForAdapterPosition returns null for a position, for example one not laid out, that list is
                    // silently skipped.
                    owner.imageEdit.findViewById<RecyclerView>(R.id.rv_text_bg)!!.
                    findViewHolderForAdapterPosition(owner.imageEdit.currentSticker!!.textBgPosition)
                        ?.itemView?.findViewById<View>(R.id.holder_layout)
                        ?.performClick()

                    // Each list is looked up with !!, so a layout without one of these ids throws
                    // partway through, after the clicks on the earlier lists have already run.
                    owner.imageEdit.findViewById<RecyclerView>(R.id.rv_font)!!.
                    findViewHolderForAdapterPosition(owner.imageEdit.currentSticker!!.fontPosition)
                        ?.itemView?.findViewById<View>(R.id.holder_layout)
                        ?.performClick()

                    owner.imageEdit.findViewById<RecyclerView>(R.id.rv_text_font)!!.
                    findViewHolderForAdapterPosition(owner.imageEdit.currentSticker!!.textFontPosition)
                        ?.itemView?.findViewById<View>(R.id.holder_layout)
                        ?.performClick()

                    owner.imageEdit.findViewById<RecyclerView>(R.id.rv_text_shadow)!!.
                    findViewHolderForAdapterPosition(owner.imageEdit.currentSticker!!.textShadowPosition)
                        ?.itemView?.findViewById<View>(R.id.holder_layout)
                        ?.performClick()
                }
                1 -> {
                    // Unlike branch 0, a bound holder whose item view lacks holder_layout throws
                    // here through !! instead of being skipped.
                    owner.imageEdit.findViewById<RecyclerView>(R.id.rv_text_bg)!!.findViewHolderForAdapterPosition(0)
                        ?.run { itemView.findViewById<View>(R.id.holder_layout)!!.performClick() }

                    owner.imageEdit.findViewById<RecyclerView>(R.id.rv_font)!!.findViewHolderForAdapterPosition(0)
                        ?.run { itemView.findViewById<View>(R.id.holder_layout)!!.performClick() }

                    owner.imageEdit.findViewById<RecyclerView>(R.id.rv_text_font)!!.findViewHolderForAdapterPosition(0)
                        ?.run { itemView.findViewById<View>(R.id.holder_layout)!!.performClick() }

                    owner.imageEdit.findViewById<RecyclerView>(R.id.rv_text_shadow)!!.findViewHolderForAdapterPosition(0)
                        ?.run { itemView.findViewById<View>(R.id.holder_layout)!!.performClick() }
                }
                else -> throw NullPointerException()
            }
        }
        clickHolders(index)
    }
}
