/*
 * Reads prologue entries stored as JSON in the IME preferences, pages them through a ViewPager2
 * with ProloguePagerAdapter, and draws one dot per page in the indicator container. init() must
 * run first, and its steps must keep their order: the adapter has to exist before the dots are
 * built, because setupIndicators reads adapter.itemCount from the lateinit field. The indicators
 * list is filled once at setup and read later by the page callback, which dims every dot except
 * the one at the selected position. cleanup() detaches that callback from the pager.
 */
package com.torsarex.common.keyboard.manager

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager2.widget.ViewPager2

import com.alibaba.fastjson2.JSONArray
import com.torsarex.common.R
import com.torsarex.common.dto.PrologueData
import com.torsarex.common.keyboard.adapter.ProloguePagerAdapter
import com.torsarex.common.prefs.AppPrefs

class ProloguePagerManager(
    private val context: Context,
    private val viewPager: ViewPager2,
    private val indicatorContainer: FrameLayout,
    private val onButtonClick: (PrologueData) -> Unit
) {
    
    private lateinit var adapter: ProloguePagerAdapter
    /**
     * The index in this list equals the page position, which updateIndicators relies on.
     */
    private val indicators = mutableListOf<ImageView>()

    // Kept so that cleanup() can unregister the same callback instance
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            updateIndicators(position)
        }
    }
    
    fun init() {
        setupViewPager()
        setupIndicators()
        setupPageChangeCallback()
    }
    
    private fun setupViewPager() {
        // If parsing gives null, an empty list is used, which leaves zero pages and zero dots.
        val list = JSONArray.parseArray(AppPrefs.getInstance().ime.prologues.value, PrologueData::class.java)
        adapter = ProloguePagerAdapter(context, onButtonClick ,list ?: emptyList<PrologueData>())
        viewPager.adapter = adapter
    }
    
    private fun setupIndicators() {
        val indicatorLayout = createIndicatorLayout()
        indicatorContainer.addView(indicatorLayout)
        
        val itemCount = adapter.itemCount
        for (i in 0 until itemCount) {
            // Only the first dot starts opaque, matching the pager's initial page 0.
            val indicator = createIndicator(i == 0)
            indicators.add(indicator)
            indicatorLayout.addView(indicator)
        }
    }
    
    private fun createIndicatorLayout(): LinearLayout {
        return LinearLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = android.view.Gravity.CENTER
            }
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER
        }
    }
    
    private fun createIndicator(isSelected: Boolean): ImageView {
        return ImageView(context).apply {
            // The size is 12dp converted to pixels, so density 2.75 gives 33px; the margins of 8
            // below are raw pixels, not dp.
            val params = LinearLayout.LayoutParams(
                (context.resources.displayMetrics.density * 12).toInt(),
                (12 * context.resources.displayMetrics.density).toInt()
            ).apply {
                marginStart = 8
                marginEnd = 8
            }
            layoutParams = params
            setImageResource(R.drawable.ic_circle)
            // These 1f and 0.3f values must match the ones in updateIndicators, so the selected
            // dot looks the same before and after the first swipe.
            alpha = if (isSelected) 1f else 0.3f
        }
    }
    
    private fun setupPageChangeCallback() {
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
    }
    
    private fun updateIndicators(selectedPosition: Int) {
        indicators.forEachIndexed { index, imageView->
            imageView.alpha = if (index == selectedPosition) 1f else 0.3f
        }
        
        Log.d(TAG, "Page changed to position: $selectedPosition")
    }
    
    fun cleanup() {
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
    }
    
    companion object {
        private const val TAG = "ProloguePagerManager"
    }
}
