/*
 * Full-screen keyboard overlay that offers a list of products with a looping countdown and a pay
 * button. The constructor only inflates the layout and shows the loading state. The owner must
 * then call loadProductList, whose ProductService callbacks post back to the main-thread handler:
 * on success they render the items and start the countdown, and on error they show a retry view.
 * Selecting an item re-renders the whole list, and paying launches the configured payment activity
 * with the chosen product id. The countdown runnable shares countdownMillis across loads, and
 * window detach and attach pause and resume it.
 */
package com.torsarex.common.keyboard.container

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.torsarex.common.R
import com.torsarex.common.config.BaseAppConfig
import com.torsarex.common.keyboard.IInputService
import com.torsarex.common.models.Product
import com.torsarex.common.network.ProductService
import com.torsarex.common.prefs.AppPrefs
import com.torsarex.common.utils.AppUtils
import com.torsarex.common.utils.LogEventUtils
import com.torsarex.common.utils.ToastUtils

/**
 * AI倒计时支付覆盖层
 */
@SuppressLint("RestrictedApi,UseKtx")
class AiCountdownPayContainer(
    context: Context,
    private val inputView: IInputService
) : ConstraintLayout(context) {

    // UI组件
    private lateinit var itemsFrame: FrameLayout
    private lateinit var itemsContainer: LinearLayout
    private lateinit var minuteTv: TextView
    private lateinit var secondTv: TextView
    private lateinit var millisecondTv: TextView
    private lateinit var closeBtn: View
    private lateinit var payBtn: View
    private lateinit var loadingProgress: View
    private lateinit var errorRetryLayout: View

    // 数据
    private var productList: List<Product> = emptyList()
    private var selectedIndex = 0
    private var isLoading = false
    /**
     * This is only reset when it reaches zero, never by a new load, so a retry or a reshown panel
     * continues from the current value.
     */
    private var countdownMillis = 10 * 60 * 1000L // 10分钟倒计时
    private var countdownRunnable: Runnable? = null

    /**
     * The handler uses the main looper, so view updates from network callbacks and every countdown
     * tick run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    init {
        LayoutInflater.from(context).inflate(R.layout.ai_countdown_pay_layout, this, true)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Being clickable makes the overlay consume taps on its empty areas instead of passing
        // them to views drawn beneath it.
        isClickable = true
        isFocusable = true

        initViews()

        // 延迟检查对齐，确保布局完成后再检查
        post {
            checkAndAdjustAlignment()
        }
    }

    private fun initViews() {
        itemsFrame = findViewById(R.id.items_frame)
        itemsContainer = findViewById(R.id.items_container)
        minuteTv = findViewById(R.id.minute_tv)
        secondTv = findViewById(R.id.second_tv)
        millisecondTv = findViewById(R.id.millisecond_tv)
        closeBtn = findViewById(R.id.close_btn)
        payBtn = findViewById(R.id.pay_btn)
        loadingProgress = findViewById(R.id.loading_progress)
        errorRetryLayout = findViewById(R.id.error_retry_layout)

        // 默认显示加载状态
        findViewById<View>(R.id.items_scroll_view).visibility = GONE
        payBtn.visibility = GONE
        errorRetryLayout.visibility = GONE
        loadingProgress.visibility = VISIBLE

        // 关闭按钮
        closeBtn.setOnClickListener {
            hideOverlay()
        }

        // 支付按钮
        payBtn.setOnClickListener {
            // While loading, or when every product was filtered out, nothing is launched, but the
            // overlay is still hidden below.
            if (productList.isNotEmpty()) {
                val selectedProduct = productList[selectedIndex]
                // 跳转支付页面，传递产品ID
                AppUtils.launchActivity(
                    context,
                    BaseAppConfig.paymentActivity,
                    mapOf("DIRECT_PAY_PRODUCT_ID" to selectedProduct.id)
                )
            }
            hideOverlay()
        }

        // 点击重试
        errorRetryLayout.setOnClickListener {
            errorRetryLayout.visibility = GONE
            loadingProgress.visibility = VISIBLE
            loadProductList()
        }
    }

    /**
     * 加载产品列表
     */
    fun loadProductList() {
        // The event is logged on every call, including retries from the error view.
        LogEventUtils.onEvent("kb_pay_countdown", mapOf("action" to "kb_pay_countdown_show"))
        isLoading = true
        val scrollView = findViewById<View>(R.id.items_scroll_view)
        loadingProgress.visibility = VISIBLE
        scrollView.visibility = GONE
        payBtn.visibility = GONE
        errorRetryLayout.visibility = GONE

        ProductService.getProductList(
            onSuccess = { products ->
                android.util.Log.d(
                    "AiCountdownPayContainer",
                    "loadProductList: received ${products.size} products"
                )
                // 非测试用户时过滤掉测试产品
                val filteredProducts = if (AppPrefs.getInstance().ime.isTestUser.value) {
                    products
                } else {
                    // The match is case-sensitive, so a product named "test plan" is dropped while
                    // "Test plan" is kept.
                    products.filter { product ->
                        !product.name.contains("测试") && !product.name.contains("test")
                    }
                }
                productList = filteredProducts
                android.util.Log.d(
                    "AiCountdownPayContainer",
                    "loadProductList: filtered to ${filteredProducts.size} products"
                )
                handler.post {
                    isLoading = false
                    loadingProgress.visibility = GONE
                    findViewById<View>(R.id.items_scroll_view).visibility = VISIBLE
                    payBtn.visibility = VISIBLE
                    renderItems()
                    // The countdown starts only after a successful load, and the error path leaves
                    // any earlier countdown as it was.
                    startCountdown()
                }
            },
            onError = { error ->
                handler.post {
                    isLoading = false
                    loadingProgress.visibility = GONE
                    errorRetryLayout.visibility = VISIBLE
                    ToastUtils.show(context, "网络出现问题，请稍后重试")
                }
                android.util.Log.e("AiCountdownPayContainer", "加载产品列表失败: $error")
            }
        )
    }

    /**
     * 渲染产品项
     */
    private fun renderItems() {
        android.util.Log.d(
            "AiCountdownPayContainer",
            "renderItems: productList size = ${productList.size}"
        )
        // The list is rebuilt from scratch on every render, so the selected look comes only from
        // which layout is inflated.
        itemsContainer.removeAllViews()

        productList.forEachIndexed { index, product ->
            android.util.Log.d(
                "AiCountdownPayContainer",
                "renderItems: processing item $index: ${product.name}"
            )
            val isSelected = index == selectedIndex
            val layoutId = if (isSelected) {
                R.layout.ai_countdown_selected_item_layout
            } else {
                R.layout.ai_countdown_unselected_item_layout
            }

            val itemView = LayoutInflater.from(context).inflate(layoutId, itemsContainer, false)

            // 设置数据
            itemView.findViewById<TextView>(R.id.tip_tv).text = product.saleTip
            itemView.findViewById<TextView>(R.id.name_tv).text = product.name
            itemView.findViewById<TextView>(R.id.btn_tv).text = product.price2
            itemView.findViewById<TextView>(R.id.price_tv).text = product.price1
            // 当 saleTip 为空字符串时，隐藏前面的布局
            if (product.saleTip.isEmpty()) {
                itemView.findViewById<View>(R.id.tip_layout).visibility = GONE
            }

            // 点击选择
            itemView.setOnClickListener {
                // Each listener captures its own index, which stays valid until the next render
                // replaces every view.
                updateItemSelection(index)
            }

            itemsContainer.addView(itemView)
        }

        // 渲染完成后检查并调整对齐
        itemsContainer.post {
            checkAndAdjustAlignment()
        }
    }

    /**
     * 更新产品选择
     */
    private fun updateItemSelection(index: Int) {
        // Tapping the already selected item does nothing: no event is logged and no re-render
        // happens.
        if (selectedIndex != index) {
            selectedIndex = index
            // 上报事件
            LogEventUtils.onEvent(
                "kb_pay_countdown",
                mapOf("action" to "kb_pay_countdown_select_${productList[index].id}")
            )
            // 重新渲染
            renderItems()
        }
    }

    /**
     * 测量内容宽度，并将容器保持为左对齐
     */
    private fun checkAndAdjustAlignment() {
        // 确保itemsFrame已有宽度
        if (itemsFrame.width <= 0) {
            // The frame is not laid out yet, so the check is retried on a later message and only
            // goes on once a width exists.
            post { checkAndAdjustAlignment() }
            return
        }

        // 先强制布局计算
        itemsContainer.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        val contentWidth = itemsContainer.measuredWidth
        val containerWidth = itemsFrame.width

        // 保持FrameLayout为左对齐(start)
        //当商品多时，先从左面开始展示，回滚时也能看到第一个
        val frameLayoutParams = itemsFrame.layoutParams as FrameLayout.LayoutParams
        // Start gravity keeps the first item at the left edge even when the content overflows and
        // scrolls.
        frameLayoutParams.gravity = Gravity.START  // 保持左对齐
        itemsFrame.layoutParams = frameLayoutParams
    }

    /**
     * 开始倒计时
     */
    private fun startCountdown() {
        // A new load (a retry, the panel shown again) replaces the ticking runnable, never adds one.
        countdownRunnable?.let { handler.removeCallbacks(it) }
        countdownRunnable = object : Runnable {
            override fun run() {
                updateCountdownDisplay()
                // Each tick shows the current value and then subtracts 100 ms, so the display
                // steps by tenths of a second.
                countdownMillis -= 100
                // At 100 the display reads 00:00:10, then the value drops to 0 and is reset, so
                // the next tick shows 10:00:00 and 00:00:00 never appears.
                if (countdownMillis <= 0) {
                    countdownMillis = 10 * 60 * 1000L // 重置为10分钟
                }
                handler.postDelayed(this, 100)
            }
        }
        // When the view is detached, the runnable is only stored, and onAttachedToWindow starts it
        // later.
        if (isAttachedToWindow) handler.post(countdownRunnable!!)
    }

    /**
     * 更新倒计时显示
     */
    private fun updateCountdownDisplay() {
        // For 125300 ms, 125 s gives minutes 2 and seconds 5, and 300 / 10 gives 30, shown as
        // 02:05:30; the last field is hundredths of a second.
        val totalSeconds = countdownMillis / 1000
        val minutes = (totalSeconds / 60).toInt()
        val seconds = (totalSeconds % 60).toInt()
        val milliseconds = ((countdownMillis % 1000) / 10).toInt()

        minuteTv.text = String.format("%02d", minutes)
        secondTv.text = String.format("%02d", seconds)
        millisecondTv.text = String.format("%02d", milliseconds)
    }

    /**
     * 隐藏覆盖层
     */
    private fun hideOverlay() {
        // The input service decides how the overlay is removed; this view does not detach itself.
        inputView.hideCountdownPay()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing the runnable first keeps only one in the queue, so reattaching never doubles
        // the tick rate.
        countdownRunnable?.let {
            handler.removeCallbacks(it)
            handler.post(it)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ticking stops while the view is detached, but countdownMillis keeps its value, so the
        // countdown resumes where it stopped.
        countdownRunnable?.let { handler.removeCallbacks(it) }
    }
}
