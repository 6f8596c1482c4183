/*
 * Manages the strip above the keyboard, showing one of several panels: the conversion candidates,
 * a tab list, a clipboard menu or an AI navigation bar. initialize must run once after inflation.
 * It looks up the child views, makes this class the touch listener for the arrow, close, encrypt
 * and clipboard buttons, builds the tab RecyclerView and leaves the strip empty with the AI bar
 * showing. showCandidates then stores the DecodingInfo and renders the first batch of candidates
 * into a horizontal scroller. The rest load when the user scrolls to the end, and button touches
 * go to the CandidateViewListener.
 */
package com.lanvero.imemodule.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvero.imemodule.R;
import com.lanvero.imemodule.adapter.RecyclerCandidatesTabItemAdapter;
import com.lanvero.imemodule.callback.ArrowUpdater;
import com.lanvero.imemodule.callback.CandidateViewListener;
import com.lanvero.imemodule.constant.CustomConstant;
import com.lanvero.imemodule.entity.SkbTabItem;
import com.lanvero.imemodule.listener.OnRecyclerItemClickListener;
import com.lanvero.imemodule.manager.InputModeSwitcherManager;
import com.lanvero.imemodule.manager.SkbContainer;
import com.lanvero.imemodule.manager.SkbInitBuilderManager;
import com.lanvero.imemodule.service.DecodingInfo;
import com.lanvero.imemodule.service.PinyinIME;
import com.lanvero.imemodule.singleton.EnvironmentSingleton;
import com.lanvero.imemodule.singleton.InputSettingsSingleton;
import com.lanvero.imemodule.skin.SkinManager;

import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class CandidatesContainer extends RelativeLayout implements View.OnTouchListener,
        Animation.AnimationListener, ArrowUpdater {

    private RecyclerView tablistView;
    private RecyclerView mCandidatesMenusmileType;
    private ImageView mRightArrowBtn;

    private ImageView clipboard_back;
    private ImageView mEncryBtn;
    /**加密相关*/
    SkbTabItem mSkbTabItem;

    private ImageView unLoginArrowRightBtn;
    private ViewFlipper mFlipper;
    private CandidateViewListener mCvListener;
    private InputModeSwitcherManager mSwitcherManager;
    private DecodingInfo mDecInfo;
    private RelativeLayout mCandidatesData;
    private RelativeLayout mCandidatesMenu;
    private RelativeLayout mCandidatesMenuClipBoard;
    private AINavigationBar mAINavigationBar;
    /**
     * Set to 0 by each non-empty showCandidates and not changed anywhere else here, so it reads -1
     * until candidates have been shown once.
     */
    private int mCurrentPage = -1;
    private List<SkbTabItem> list;


    /**
     * translate Animation for pushing left action show
     */
    private Animation mInAnimPushLeft;
    /**
     * translate Animation for pushing left action hide
     */
    private Animation mOutAnimPushLeft;
    /**
     * translate Animation for pushing right action show
     */
    private Animation mInAnimPushRight;
    /**
     * translate Animation for pushing right action hide
     */
    private Animation mOutAnimPushRight;

    private Animation mInAnimPushUp;
    private Animation mOutAnimPushUp;
    private Animation mInAnimPushDown;
    private Animation mOutAnimPushDown;

    RecyclerCandidatesTabItemAdapter tabItemAdapter;

    public CandidatesContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called after the layout is inflated, because every child is resolved with
     * findViewById. The listener is stored before initTabView runs, since the tab adapter is built
     * with mCvListener.
     */
    public void initialize(CandidateViewListener listener, InputModeSwitcherManager switcherManager) {
        mCvListener = listener;
        mSwitcherManager = switcherManager;
        mRightArrowBtn = findViewById(R.id.arrow_right_btn);
        mRightArrowBtn.setOnTouchListener(this);

        mEncryBtn = findViewById(R.id.encry_btn);
        mEncryBtn.setOnTouchListener(this);

        clipboard_back = findViewById(R.id.iv_candidates_menu_clipboard_back);
        clipboard_back.setOnTouchListener(this);
        View clipboardEdit = findViewById(R.id.iv_candidates_menu_clipboard_edit);
        clipboardEdit.setOnTouchListener(this);

        unLoginArrowRightBtn = (ImageView) findViewById(R.id.iv_unlogin_close_grey);
        unLoginArrowRightBtn.setOnTouchListener(this);
        mCandidatesData = (RelativeLayout) findViewById(R.id.rl_candidates_data);
        mCandidatesMenu = (RelativeLayout) findViewById(R.id.ll_candidates_menu);
        mCandidatesMenuClipBoard = (RelativeLayout) findViewById(R.id.ll_candidates_menu_clipboard);

        // 初始化 AI 导航栏
        mAINavigationBar = (AINavigationBar) findViewById(R.id.ai_navigation_bar);

        mCandidatesMenusmileType = findViewById(R.id.rv_symbols_candidates_menu_emoji_type);

        horizontalScrollView = (HorizontalScrollView) this.findViewById(R.id.candidates_horizontal_scrollView);
        container = (LinearLayout) this.findViewById(R.id.candidates_item);
        horizontalScrollView.setOnTouchListener(new OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The scroller's single child is the candidate row, whose measured width tells how
                // far the content extends.
                View childView = ((HorizontalScrollView) v).getChildAt(0);
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // HorizontalScrollView滚动的X轴坐标 + HorizontalScrollView控件本身的长度 >=
                    // 子控件的长度，说明水平滚动条滚动到底了。
                    if (childView.getMeasuredWidth() <= v.getScrollX() + v.getWidth()) {
                        // Lazy loading: the row starts with at most perSize candidates. The
                        // correction marker is subtracted when present, so only candidate
                        // TextViews are compared with the list. For example, 10 texts plus the
                        // marker make 11 children, and 11 - 1 = 10 differs from 25 candidates, so
                        // all 25 are rebound without resetting the scroll. Once every candidate is
                        // shown the counts match and nothing is rebuilt.
                        if(container.getChildCount() - (container.indexOfChild(ivCorrent) >= 0 ? 1 : 0) != mDecInfo.mCandidatesList.size()){
                            bindHZSWData(getContext(), mDecInfo.mCandidatesList.size(), false);
                        }
                    }
                }
                // Returning false leaves the actual scrolling to the HorizontalScrollView.
                return false;
            }
        });

        initTabView();

        // Puts the strip in its empty state: candidate and menu panels hidden, AI bar visible.
        upDateCandidatesView();

        invalidate();
        requestLayout();
    }

    private LinearLayout container;
    /**
     * Correction marker, recreated on every bind; the scroll listener checks whether it is in the
     * row to count candidates correctly.
     */
    private View ivCorrent;

    private HorizontalScrollView horizontalScrollView;

    public void initTabView(){
        list = SkbInitBuilderManager.getTabItemListUnLogin();

        tablistView = findViewById(R.id.container_unlogin_list);
        OnRecyclerItemClickListener listener = SkbInitBuilderManager.getCandidateItemOnClickListener();
        LinearLayoutManager linearLayoutManagerClipboard = new LinearLayoutManager(getContext());
        linearLayoutManagerClipboard.setOrientation(RecyclerView.HORIZONTAL);
        tablistView.setLayoutManager(linearLayoutManagerClipboard);
        tabItemAdapter = new RecyclerCandidatesTabItemAdapter(getContext(), list, mCvListener, this);
        tabItemAdapter.setOnItemClickLitener(listener);
        tablistView.setAdapter(tabItemAdapter);

        // If several items carry the encrypt flag, the last one is kept; if none does, mSkbTabItem
        // keeps its previous value.
        for (SkbTabItem item:list) {
            if(item.isEncryIcon())
                mSkbTabItem = item;
        }
    }

    /**
     * Number of candidates rendered when a list is first shown; the rest are added when the
     * scroller reaches its end.
     */
    final int perSize = 10;

    /**
     * Rebuilds the row from scratch with the first size entries of mDecInfo.mCandidatesList, so
     * size must not exceed that list's length. Each candidate becomes a single-line TextView, and
     * a click reports its index to onClickChoice.
     */
    private void bindHZSWData(Context context, int size, boolean resetScrollX) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        param.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout.LayoutParams candidatesRealSelectParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        candidatesRealSelectParam.gravity = Gravity.CENTER;
        // The negative left margin shifts the marker 10 px onto the preceding candidate's padding
        // and leaves 30 px before the next one.
        candidatesRealSelectParam.setMargins(-10 , 0 , 30, 0);

        // Clearing first makes a rebind with a larger size replace the row instead of appending
        // duplicates.
        container.removeAllViews();

        if (resetScrollX)
            horizontalScrollView.scrollTo(0, (int) horizontalScrollView.getY());

        ivCorrent = new TextView(context);
        ivCorrent.setBackgroundResource(R.mipmap.sdk_candi_correct_icon);
        ivCorrent.setLayoutParams(candidatesRealSelectParam);
        //正常候选字颜色

        int normalTextColor = SkinManager.getInstance().getColorByRes(R.color.sdk_composing_color_normal_idle);
        int actTextColor = SkinManager.getInstance().getColorByRes(R.color.sdk_active_candidate_select_color);
        // A non-zero colour from SkbInitBuilderManager overrides the skin's active colour; 0
        // leaves the skin colour in place.
        if(SkbInitBuilderManager.getActColor() != 0)
            actTextColor = SkbInitBuilderManager.getActColor();
        PinyinIME imeService = PinyinIME.getPinyinIME();
        SkbContainer skbContainer = imeService.getSkbContainer();
        if (skbContainer != null)
            skbContainer.getCurrentType();

        if (mDecInfo.mCandidatesList.size() > 0) {
            for (int i = 0; i < size; i++) {
                TextView tv = new TextView(context);
                tv.setText(mDecInfo.mCandidatesList.get(i));
                tv.setTextColor(normalTextColor);
                tv.setLayoutParams(param);
                tv.setMaxLines(1);
                // Caps each candidate at the screen width minus the close button's measured width
                // minus 15 px, e.g. 1080 - 120 - 15 = 945 px. Because of TruncateAt.START, a
                // longer text loses its beginning and keeps its end visible.
                tv.setMaxWidth(EnvironmentSingleton.getInstance().getScreenWidth() - unLoginArrowRightBtn.getMeasuredWidth() - 15);
                tv.setEllipsize(TextUtils.TruncateAt.START);
                tv.setTextSize(InputSettingsSingleton.getCandidateTextSize());
                tv.setPadding(30, 0, 50, 0);
                tv.setGravity(Gravity.CENTER);
                container.addView(tv);
                // The loop index is copied into a final local so each click listener reports its
                // own candidate position.
                final int position = i;
                // The correction marker goes directly after the first candidate, and only when
                // getmCorrectPosition() is above 0.
                if(i == 0 && mDecInfo.getmCorrectPosition() > 0)
                    container.addView(ivCorrent);
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mCvListener.onClickChoice(position);
                    }
                });
            }
        }
        container.invalidate();
    }

    /**
     * 显示 AI 导航栏
     */
    public void showAINavigationBar() {
        // Hides the candidate, menu and clipboard panels so only the AI bar shows; if the layout
        // has no AI bar, nothing changes.
        if (mAINavigationBar != null) {
            mCandidatesMenu.setVisibility(View.GONE);
            mCandidatesMenuClipBoard.setVisibility(View.GONE);
            mCandidatesData.setVisibility(View.GONE);
            mAINavigationBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏 AI 导航栏
     */
    public void hideAINavigationBar() {
        if (mAINavigationBar != null) {
            mAINavigationBar.setVisibility(View.GONE);
        }
    }

    public void showCandidates(DecodingInfo decInfo) {
        // 检查当前输入模式，如果是AI模式则不显示候选区域
        PinyinIME imeService = PinyinIME.getPinyinIME();
        SkbContainer skbContainer = imeService.getSkbContainer();
        if (skbContainer != null && skbContainer.getCurrentType() == 160) {
            Log.d("CandidatesContainer", "In AI mode, skipping candidate display");
            return; // AI模式下完全不处理候选区域显示
        }
        
        // A null or empty list hides the candidate panels and shows the AI bar, but leaves
        // mDecInfo at its previous value.
        if (decInfo == null || decInfo.isCandidatesListEmpty()) {
            showArrow(mRightArrowBtn, false);
            mCandidatesMenu.setVisibility(View.GONE);
            mCandidatesData.setVisibility(View.GONE);

            // 只有在没有候选时才显示 AI 导航栏
            if (mAINavigationBar != null) {
                Log.d("CandidatesContainer", "No candidates, showing AI navigation bar");
                mAINavigationBar.setVisibility(View.VISIBLE);
            }

            unLoginArrowRightBtn.getDrawable().setLevel(2);
            mEncryBtn.setVisibility(View.GONE);
            return;
        }

        mDecInfo = decInfo;
        mCurrentPage = 0;
        refreshArrowLevel();

        mCandidatesMenu.setVisibility(View.GONE);
        mCandidatesMenuClipBoard.setVisibility(View.GONE);

        // 有候选时隐藏 AI 导航栏
        if (mAINavigationBar != null) {
            Log.d("CandidatesContainer", "Has candidates, hiding AI navigation bar");
            mAINavigationBar.setVisibility(View.GONE);
        }

        mCandidatesData.setVisibility(View.VISIBLE);
        // E.g. 3 candidates render all 3, while 25 render 10 and the scroll listener adds the
        // remaining 15 later.
        int show_size = Math.min(mDecInfo.mCandidatesList.size(), perSize);
        // Passing true scrolls back to the start so a new list is not displayed from the previous
        // scroll offset.
        bindHZSWData(getContext(), show_size, true);

        updateArrowStatus();

        invalidate();
    }

    /**
     * 刷新右箭头状态
     */
    public void refreshArrowLevel() {
        // Sets level 4 for finished or associate states. Otherwise it sets level 0 unless the
        // arrow is already at 1, so the toggle made in onTouch survives a refresh. Also hides the
        // encrypt button, and requires mDecInfo to be set.
        showArrow(mRightArrowBtn, true);
        if (mDecInfo.isFinish()) {
            mRightArrowBtn.getDrawable().setLevel(4);
        } else if (mDecInfo.isAssociate()) {
            mRightArrowBtn.getDrawable().setLevel(4);
        } else if (mRightArrowBtn.getDrawable().getLevel() != 1) {
            mRightArrowBtn.getDrawable().setLevel(0);
        }
        mEncryBtn.setVisibility(GONE);
    }

    /**
     * After a commit the arrow follows the new decoding state (predictions show level 4).
     */
    public void resetArrow() {
        // Does nothing until a non-empty showCandidates call has stored a DecodingInfo.
        if (mDecInfo != null) {
            refreshArrowLevel();
        }
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to the configured candidate height plus top padding with EXACTLY,
        // ignoring the parent's height spec, while the width spec passes through unchanged. For
        // example, 120 px plus 8 px padding measures 128 px tall.
        EnvironmentSingleton envSingleton = EnvironmentSingleton.getInstance();
        int width = envSingleton.getScreenWidth();
        int height = envSingleton.getHeightForCandidates();

        height = height + getPaddingTop();
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
                MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void showArrow(ImageView arrowbtn, boolean show) {
        if (show) {
            // Reapplies the skin's level-list drawable so the arrow follows the current skin each
            // time it is shown.
            mRightArrowBtn.setImageDrawable(SkinManager.getInstance().getDrawableByRes(R.drawable.sdk_level_list_candidates_display));
            arrowbtn.setVisibility(View.VISIBLE);
        } else {
            arrowbtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only on ACTION_DOWN and returns false, so the touched view still receives the rest
        // of the gesture.
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                int id = v.getId();
                if (id == R.id.arrow_right_btn) {
                    // A finished decode or level 4 makes the arrow clear the candidates. Otherwise
                    // the current level is sent with onToLeftGesture and then flipped with 1 -
                    // level: 0 becomes 1 and 1 becomes 0.
                    if (mDecInfo.isFinish() || mRightArrowBtn.getDrawable().getLevel() == 4) {
                        mCvListener.onClickClearCandidate();
                    } else {
                        int clickLevel = mRightArrowBtn.getDrawable().getLevel();
                        mCvListener.onToLeftGesture(clickLevel);
                        mRightArrowBtn.getDrawable().setLevel(1 - clickLevel);
                    }
                } else if (id == R.id.iv_unlogin_close_grey) {
                    mCvListener.onClickCloseKeyboard();
                } else if (id == R.id.iv_candidates_menu_clipboard_back) {
                    // Leaving the clipboard menu restores the AI bar before the listener is
                    // notified.
                    mCandidatesMenuClipBoard.setVisibility(GONE);
                    // 显示 AI 导航栏
                    mAINavigationBar.setVisibility(VISIBLE);
                    mCvListener.onClickClipboard();
                } else if (id == R.id.iv_candidates_menu_clipboard_edit) {
                    mCvListener.onClipboardEditClick();
                } else if (id == R.id.encry_btn) {
                    mCvListener.onClickEncrypt();
                }
                break;
        }
        return false;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!mRightArrowBtn.isPressed()) {
            ((CandidateView) mFlipper.getCurrentView()).
                    enableActiveHighlight(true);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void updateArrowStatus() {

    }

    /**
     * Returns the strip to its empty state: close button drawable at level 2, candidate, menu and
     * clipboard panels hidden, AI bar visible.
     */
    public void upDateCandidatesView() {
        if (unLoginArrowRightBtn != null) {
            unLoginArrowRightBtn.setImageDrawable(SkinManager.getInstance().getDrawableByRes(R.drawable.sdk_level_list_candidates_display));
            unLoginArrowRightBtn.getDrawable().setLevel(2);
        }
        setCandidatesMenusmileGone();
        if (null != mCandidatesData) {
            mCandidatesData.setVisibility(View.GONE);
        }
        if (null != mCandidatesMenu) {
            mCandidatesMenu.setVisibility(View.GONE);
        }
        // 当清空候选时，显示 AI 导航栏
        if (null != mAINavigationBar) {
            mAINavigationBar.setVisibility(View.VISIBLE);
        }
        if (mCandidatesMenuClipBoard != null) {
            mCandidatesMenuClipBoard.setVisibility(View.GONE);
        }
    }

    public void setCandidatesMenusmileGone() {
    }

    public void setEncryptSelectStatue(int statue, boolean select){
      // Maps each selection state to a fixed tab position (keyboard to 2, more to 0, record to 3);
      // any other value changes nothing.
      if(statue == CustomConstant.SELECT_KEYBOARD_STATUE){
            setStatueChage(2,select);
        }else if(statue == CustomConstant.SELECT_MORE_STATUE){
            setStatueChage(0 ,select);
        }else if(statue == CustomConstant.SELECT_RECORD_STATUE){
            setStatueChage(3 ,select);
      }
    }

    /**
     * 取消状态栏按钮选中狀態
     */
    public void resetSelectStatue(){
        tabItemAdapter.retsetStatue();
    }

    public void resetEncrySelectStatue(){
        tabItemAdapter.retsetEncryStatue();
    }

    public void setStatueChage(int position ,boolean select){
        // Ignored until initTabView has created the adapter.
        if(this.tabItemAdapter != null){
            tabItemAdapter.setStatueChage(position ,select);
        }

    }
}
