/*
 * Shows a preview of the keyboard by inflating the IME's sdk_skb_container layout into a
 * FrameLayout and reconfiguring it. On attach it forces the input view and the keyboard container
 * to fill the area, with the keyboard aligned to the bottom, and then posts initializePreview.
 * That method hides the guide, countdown-pay and symbol views and switches SkbContainer to preview
 * mode. Over two later main-thread passes it shows AI container type 1 and requests layout again.
 * mInitialized keeps that setup to one run per view instance, and detaching dismisses the
 * SkbContainer's popups.
 */
package com.lanvero.imemodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lanvero.imemodule.R;
import com.lanvero.imemodule.manager.SkbContainer;

public class KeyboardPreviewView extends FrameLayout {

    private SkbContainer mSkbContainer;
    private CandidatesContainer mCandidatesContainer;
    private RelativeLayout mInputView;
    private AINavigationBar mAINavigationBar;
    /**
     * Set at the end of initializePreview; if setup throws before that point it stays false, and
     * the next attach tries again.
     */
    private boolean mInitialized = false;

    public KeyboardPreviewView(Context context) {
        super(context);
        init(context);
    }

    public KeyboardPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KeyboardPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The children are looked up once here; any of them is null if the layout lacks that id, and
     * every later use checks for null first.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.sdk_skb_container, this, true);
        
        mInputView = findViewById(R.id.inputView);
        mSkbContainer = findViewById(R.id.skb_input_keyboard_view);
        mCandidatesContainer = findViewById(R.id.candidates_container);
    }

    /**
     * Runs on every attach. The keyboard container is resized only when its params are
     * RelativeLayout params; otherwise it keeps its inflated size.
     */
    private void setupPreviewLayoutParams() {
        // 让 inputView 填充整个预览区域
        if (mInputView != null) {
            ViewGroup.LayoutParams inputParams = mInputView.getLayoutParams();
            if (inputParams != null) {
                inputParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                inputParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mInputView.setLayoutParams(inputParams);
            }
        }

        // 让键盘占满整个预览区域
        // 在预览模式下，调整键盘容器的布局参数使其填满预览区域
        if (mSkbContainer != null) {
            ViewGroup.LayoutParams layoutParams = mSkbContainer.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                // 确保键盘从底部开始显示
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                mSkbContainer.setLayoutParams(params);
            }
        }

        requestLayout();
    }

    /**
     * 初始化预览（只调用一次）
     */
    public void initializePreview() {
        // 避免重复初始化
        if (mInitialized) {
            return;
        }
        
        try {
            // 隐藏其他组件，只显示候选词和键盘
            View guideView = findViewById(R.id.ly_guide_view);
            View autoPayView = findViewById(R.id.container_countdown_pay);
            View symbolLayout = findViewById(R.id.rl_symbol_layout);
            
            if (guideView != null) {
                guideView.setVisibility(View.GONE);
            }
            
            if (autoPayView != null) {
                autoPayView.setVisibility(View.GONE);
            }
            
            if (symbolLayout != null) {
                symbolLayout.setVisibility(View.GONE);
            }
            
            // 获取SkbContainer并进行预览模式配置
            if (mSkbContainer != null) {
                // 设置SkbContainer为预览模式
                mSkbContainer.setPreviewMode(true);
                
                // 初始化预览所需的组件
                mSkbContainer.initializePreviewComponents();
                
                // 延迟确保所有布局完成后再显示导航栏
                post(() -> {
                    // The outer post runs after messages already queued on the UI thread, and the
                    // inner one runs after that, so the three requestLayout calls follow the AI
                    // container change.
                    if (mSkbContainer != null) {
                        // 显示AINavigationBar
                        showAIContainer(1);

                        // 再次延迟确保布局稳定
                        post(() -> {
                            //确保inputview重新计算布局参数
                            if (mInputView != null) {
                                mInputView.requestLayout();
                            }

                            // 确保键盘容器重新计算布局
                            if (mSkbContainer != null) {
                                mSkbContainer.requestLayout();
                            }
                            // 最后确保整个预览视图也重新计算布局
                            requestLayout();
                        });
                    }
                });
            }
            
            // Set even when mSkbContainer is null, so a view without a keyboard container is not
            // set up again.
            mInitialized = true;
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示AI容器
     * @param type AI导航栏类型
     */
    public void showAIContainer(int type) {
        if (mSkbContainer != null) {
            mSkbContainer.showAIContainer(type);
        }
    }

    /**
     * 隐藏AI容器
     */
    public void hideAIContainer() {
        if (mSkbContainer != null) {
            mSkbContainer.hideAIContainer();
        }
    }

    /**
     * 获取SkbContainer实例
     */
    public SkbContainer getSkbContainer() {
        return mSkbContainer;
    }

    /**
     * 获取AI导航栏实例
     */
    public AINavigationBar getAINavigationBar() {
        // Looked up lazily inside the candidates container and cached once found; a null result is
        // looked up again on the next call.
        if (mAINavigationBar == null && mCandidatesContainer != null) {
            mAINavigationBar = mCandidatesContainer.findViewById(R.id.ai_navigation_bar);
        }
        return mAINavigationBar;
    }

    /**
     * 设置预览交互模式
     * @param enabled 是否允许交互
     */
    public void setInteractionEnabled(boolean enabled) {
        // Only the two containers' own clickable and enabled flags change; ViewGroup.setEnabled
        // does not pass the state on to children.
        if (mSkbContainer != null) {
            // 启用或禁用键盘的点击交互
            mSkbContainer.setClickable(enabled);
            mSkbContainer.setEnabled(enabled);
        }
        
        if (mCandidatesContainer != null) {
            // 启用或禁用候选词容器的交互
            mCandidatesContainer.setClickable(enabled);
            mCandidatesContainer.setEnabled(enabled);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 如果父容器给出了明确的高度,使用它
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Any bounded height becomes an exact one, so the preview fills what the parent offers.
        // Under wrap_content in a 600 px parent (AT_MOST 600) it measures 600 px tall; an
        // UNSPECIFIED or zero height falls back to normal measuring.
        if (heightMode != MeasureSpec.UNSPECIFIED && heightSize > 0) {
            // 父容器给出了明确高度,使用它
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
        } else {
            // 父容器没有给出明确高度,使用默认测量
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // 重置预览布局参数
        setupPreviewLayoutParams();

        // 延迟初始化
        if (!mInitialized) {
            // Setup is posted so it runs after attachment finishes. initializePreview checks
            // mInitialized again, so two attaches before it runs still set up only once.
            post(() -> {
                initializePreview();
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        
        // 清理popup
        if (mSkbContainer != null) {
            // 使用SkbContainer的公共方法来清理popup
            mSkbContainer.dismissPopups();
        }
    }

}
