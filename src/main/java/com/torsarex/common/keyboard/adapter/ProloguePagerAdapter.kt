/*
 * Shows PrologueData entries through a RecyclerView adapter, nine per page. The list is split into
 * fixed chunks once at construction, and each page is a three-column GridLayout that
 * onBindViewHolder fills through setupPageContent. Each entry is inflated from the tag item
 * layout, and touching it dims it and calls onButtonClick on release. Short pages are padded with
 * invisible cells so every cell keeps the same size.
 */
package com.torsarex.common.keyboard.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout

import androidx.recyclerview.widget.RecyclerView

import com.torsarex.common.databinding.AiKbTagItemBinding
import com.torsarex.common.dto.PrologueData

/**
 * 开场白ViewPager适配器
 * 用于开场白数据的分页显示
 * 每页固定显示9个开场白，使用3x3网格布局
 */
class ProloguePagerAdapter(
    private val context: Context,
    private val onButtonClick: (PrologueData) -> Unit,
    private val dataList: List<PrologueData> = emptyList()
) : RecyclerView.Adapter<ProloguePagerAdapter.PrologueViewHolder>() {
    
    companion object {
        private const val TAG = "ProloguePagerAdapter"
        private const val BUTTONS_PER_PAGE = 9 // 每页固定9个按钮
        private const val COLUMNS_PER_ROW = 3  // 3列x3行布局
    }
    
    // 所有按钮数据
    private val allButtons = dataList
    
    // 按页面分组的按钮数据（每页9个）
    private val pages = allButtons.chunked(BUTTONS_PER_PAGE)
    
    /**
     * ViewHolder类
     */
    inner class PrologueViewHolder(itemView: View, private val pageIndex: Int) : RecyclerView.ViewHolder(itemView) {
        
        // Rebuilds the grid from scratch for the page at position; old children are removed first
        // because a holder may be bound again.
        fun setupPageContent(position: Int) {
            val gridLayout = itemView as GridLayout
            gridLayout.removeAllViews()
            
            // 设置网格布局为3列
            gridLayout.columnCount = COLUMNS_PER_ROW
            
            val pageButtons = pages[position]
            pageButtons.forEach { buttonData ->
                createButton(buttonData, gridLayout)
            }
            
            // 如果这一页不足9个按钮，添加占位视图保持布局一致性
            val remainingSlots = BUTTONS_PER_PAGE - pageButtons.size
            // For example, 20 entries chunk into pages of 9, 9 and 2, so the last page gets 7
            // invisible placeholders.
            repeat(remainingSlots) {
                val placeholder = View(context)
                // Zero size plus weight 1 on both axes lets GridLayout share space equally among
                // all nine cells.
                val layoutParams = GridLayout.LayoutParams().apply {
                    width = 0
                    height = 0
                    rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
                    columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
                }
                placeholder.layoutParams = layoutParams
                placeholder.visibility = View.INVISIBLE
                gridLayout.addView(placeholder)
            }
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrologueViewHolder {
        val pageView = createGridLayout()
        // viewType equals the adapter position, so the holder records its own page index.
        return PrologueViewHolder(pageView, viewType)
    }
    
    override fun onBindViewHolder(holder: PrologueViewHolder, position: Int) {
        holder.setupPageContent(position)
    }
    
    override fun getItemCount(): Int {
        // There is one item per page, so 20 entries give 3 items and an empty list gives 0.
        return pages.size
    }
    
    /**
     * 创建GridLayout（3列xN行布局）
     */
    private fun createGridLayout(): GridLayout {
        return GridLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            columnCount = COLUMNS_PER_ROW
            useDefaultMargins = true
        }
    }
    
    /**
     * 创建开场白按钮 - 使用ai_kb_tag_item模板
     */
    private fun createButton(buttonData: PrologueData, parent: GridLayout): View {
        // 使用ViewBinding创建按钮
        val binding = AiKbTagItemBinding.inflate(
            LayoutInflater.from(context),
            parent,
            true
        )
        
        // 设置按钮文字
        binding.tagTextView.text = buttonData.name
        
        // 设置点击事件
        binding.root.setOnTouchListener { v, event ->
            when (event.action) {
                // Press feedback dims the item to 60% opacity while it is touched.
                MotionEvent.ACTION_DOWN -> {
                    v.isPressed = true
                    v.alpha = 0.6f
                }
                // The click fires on release and is passed the entry this view was built for.
                MotionEvent.ACTION_UP -> {
                    v.isPressed = false
                    v.alpha = 1.0f
                    onButtonClick(buttonData)
                }
                // Cancelled or outside touches restore the look without a click.
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                    v.isPressed = false
                    v.alpha = 1.0f
                }
            }
            // Returning true consumes every event, so this listener receives the whole gesture.
            true
        }
        
        // 设置布局参数
        val params = GridLayout.LayoutParams().apply {
            width = 0
            height = 0
            rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
            columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
        }
        // The view was already attached by inflate, so these params replace the inflated ones.
        binding.root.layoutParams = params
        
        return binding.root
    }
    
    override fun getItemViewType(position: Int): Int {
        // A distinct view type per position means RecyclerView only reuses a holder for the same
        // page.
        return position // 每个位置使用各自的ViewType
    }
}
