/*
 * Clicks the holder_layout view of one item in each of four RecyclerViews looked up directly on
 * the ImageEdit owner, in the order rv_text_bg, rv_font, rv_text_font, rv_text_shadow. Index 0
 * targets the positions saved on currentSticker, and index 1 targets adapter position 0 of each
 * list. Items without a bound view holder are skipped.
 */
package com.scanlibrary.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solutioncat.docscanner.R

/**
 * Clicks the holder layout of the current sticker's item (or of the first item) in each text style list.
 */
internal class ClickHoldersTask(private val index: Int, private val owner: ImageEdit) : Runnable {


    override fun run() {
        // Dispatches on the constructor's index; any value other than 0 or 1 reaches the else
        // branch and throws NullPointerException.
        fun clickHolders(action: Int) {
            when (action) {
                0 -> {
                    // currentSticker must be non-null here or the not-null assertion throws; a
                    // null view holder for a position skips that list silently.
                    owner.findViewById<RecyclerView>(R.id.rv_text_bg)!!.
                    findViewHolderForAdapterPosition(owner.currentSticker!!.textBgPosition)
                        ?.itemView?.findViewById<View>(R.id.holder_layout)
                        ?.performClick()

                    // A missing RecyclerView id throws at its !!, after the clicks on the lists
                    // above have already been delivered.
                    owner.findViewById<RecyclerView>(R.id.rv_font)!!.
                    findViewHolderForAdapterPosition(owner.currentSticker!!.fontPosition)
                        ?.itemView?.findViewById<View>(R.id.holder_layout)
                        ?.performClick()

                    owner.findViewById<RecyclerView>(R.id.rv_text_font)!!.
                    findViewHolderForAdapterPosition(owner.currentSticker!!.textFontPosition)
                        ?.itemView?.findViewById<View>(R.id.holder_layout)
                        ?.performClick()

                    owner.findViewById<RecyclerView>(R.id.rv_text_shadow)!!.
                    findViewHolderForAdapterPosition(owner.currentSticker!!.textShadowPosition)
                        ?.itemView?.findViewById<View>(R.id.holder_layout)
                        ?.performClick()
                }
                1 -> {
                    // Here a bound holder whose item lacks holder_layout throws through !!, where
                    // branch 0 would skip it through ?.
                    owner.findViewById<RecyclerView>(R.id.rv_text_bg)!!.findViewHolderForAdapterPosition(0)
                        ?.run { itemView.findViewById<View>(R.id.holder_layout)!!.performClick() }

                    owner.findViewById<RecyclerView>(R.id.rv_font)!!.findViewHolderForAdapterPosition(0)
                        ?.run { itemView.findViewById<View>(R.id.holder_layout)!!.performClick() }

                    owner.findViewById<RecyclerView>(R.id.rv_text_font)!!.findViewHolderForAdapterPosition(0)
                        ?.run { itemView.findViewById<View>(R.id.holder_layout)!!.performClick() }

                    owner.findViewById<RecyclerView>(R.id.rv_text_shadow)!!.findViewHolderForAdapterPosition(0)
                        ?.run { itemView.findViewById<View>(R.id.holder_layout)!!.performClick() }
                }
                else -> throw NullPointerException()
            }
        }
        clickHolders(index)
    }
}
