/*
 * Hosts the keyboard's extra panel as a RecyclerView that swaps between four kinds of content:
 * symbol lists (type below 200), a grid of keyboard layouts (200), a settings grid (201), and a
 * candidates grid whose cells span 1 to 4 of 4 columns depending on text length. Each update
 * method builds a fresh adapter and layout manager and installs the caller's click listener. Touch
 * handling works in layers. The view's own intercept and touch overrides record gestures and queue
 * a 100 ms reset of child pressed state. An item touch listener, installed at construction, turns
 * short, nearly still taps into performClick on the tapped child. Span widths are computed into
 * position-keyed maps before the adapter is set.
 */
package com.lanvero.imemodule.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvero.imemodule.R;
import com.lanvero.imemodule.adapter.RecyclerCandidatesAdapter;
import com.lanvero.imemodule.adapter.RecyclerSkbSettingsAdapter;
import com.lanvero.imemodule.adapter.RecyclerSkbTypeAdapter;
import com.lanvero.imemodule.adapter.RecyclerSymbolAdapter;
import com.lanvero.imemodule.entity.SkbFunItem;
import com.lanvero.imemodule.entity.SkbInfoEntity;
import com.lanvero.imemodule.listener.OnRecyclerItemClickListener;
import com.lanvero.imemodule.manager.SkbInitBuilderManager;
import com.lanvero.imemodule.manager.SymbolsManager;
import com.lanvero.imemodule.utils.DevicesUtils;
import com.lanvero.imemodule.utils.KeyboardLoaderUtil;
import com.lanvero.imemodule.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class KeyboardExtraView extends RecyclerView {
    /**
     * Maps each candidate position to its span (1 to 4 of the 4 grid columns); it is rebuilt by
     * calculateColumn(LinkedList) and read by the span lookup installed in updateCandidates.
     */
    private final HashMap<Integer, Integer> mHashMapCandidates = new HashMap<>();

    /**
     * Maps each symbol position to a span width by the same rule; it is rebuilt by
     * calculateColumn(String[]) whenever updateSymbols receives a non-empty array.
     */
    private final HashMap<Integer, Integer> mHashMapSymbols;

    {
        mHashMapSymbols = new HashMap<>();
    }

    Context mContext;

    // 调试用TAG
    private final String TAG = "KeyboardExtraView";
    
    // 触摸状态管理
    private long lastTouchUpTime = 0;
    /**
     * Touch-down coordinates captured in onInterceptTouchEvent; each ACTION_MOVE is compared
     * against them to see whether the gesture has travelled more than 10 px.
     */
    private float lastDownX = 0;
    private float lastDownY = 0;
    /**
     * Set once a move exceeds 10 px on either axis, and cleared on the next ACTION_DOWN.
     */
    private boolean isScrolling = false;

    /**
     * Every constructor runs initRecyclerView, so the tap detector and the scroll cleanup are
     * installed whether the view is created in code or inflated.
     */
    public KeyboardExtraView(Context context) {
        super(context);
        mContext = context;
        initRecyclerView();
    }

    public KeyboardExtraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initRecyclerView();
    }

    public KeyboardExtraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initRecyclerView();
    }
    private ItemTouchHelper itemTouchHelper;
    private RecyclerSymbolAdapter mSymbolAdapter;
    private GridLayoutManager layoutManager;
    private PopupWindow mMPopupWindow;

    /**
     * 初始化RecyclerView配置
     */
    private void initRecyclerView() {
        // 禁用嵌套滚动，让RecyclerView独立处理触摸事件
        setNestedScrollingEnabled(false);
        // RecyclerView先于子View获取焦点
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        
        // 禁用长按
        setLongClickable(false);
        
        // 添加OnItemTouchListener来直接处理触摸事件
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            // Per-gesture state captured on ACTION_DOWN; downView is the child under the finger,
            // or null when the touch lands between items.
            private float downX, downY;
            private long downTime;
            private View downView;
            
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                int action = e.getAction();
                
                // RecyclerView consults item touch listeners from inside its own
                // onInterceptTouchEvent, so this runs during the super call in the override below,
                // after that override has already recorded the event.
                if (action == MotionEvent.ACTION_DOWN) {
                    downX = e.getX();
                    downY = e.getY();
                    downTime = System.currentTimeMillis();
                    downView = rv.findChildViewUnder(downX, downY);
                    Log.d(TAG, "OnItemTouchListener DOWN: view=" + downView);
                } else if (action == MotionEvent.ACTION_UP) {
                    if (downView != null) {
                        float upX = e.getX();
                        float upY = e.getY();
                        long upTime = System.currentTimeMillis();
                        
                        float dx = Math.abs(upX - downX);
                        float dy = Math.abs(upY - downY);
                        long duration = upTime - downTime;
                        
                        Log.d(TAG, "OnItemTouchListener UP: dx=" + dx + ", dy=" + dy + 
                              ", duration=" + duration + ", scrollState=" + rv.getScrollState());
                        
                        // 判断是否是点击:
                        // 1. 几乎没有移动 (dx < 5, dy < 5) 且时间短 (< 500ms)
                        // 2. 移动很小 (dx < 20, dy < 20) 且时间短 (< 500ms) 且scrollState是IDLE
                        boolean isClick = false;
                        // Both tap rules require under 500 ms. Under 5 px on each axis counts
                        // whatever the scroll state; under 20 px also needs an idle scroll state.
                        // For example, dx=12 and dy=3 after 200 ms is a tap when the list is idle
                        // but not while it is settling.
                        if (dx < 5 && dy < 5 && duration < 500) {
                            isClick = true;
                            Log.d(TAG, "Detected click: tiny movement");
                        } else if (dx < 20 && dy < 20 && duration < 500 && rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                            isClick = true;
                            Log.d(TAG, "Detected click: normal state");
                        }
                        
                        if (isClick) {
                            // 手动触发点击
                            View upView = rv.findChildViewUnder(upX, upY);
                            // The tap fires only when the finger lifts over the same child it went
                            // down on, so sliding from one cell to its neighbour clicks neither.
                            if (upView == downView) {
                                Log.d(TAG, "OnItemTouchListener triggering click!");
                                // 即使scrollState不是IDLE，也强制执行点击
                                // 但先尝试停止滚动
                                if (rv.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                                    Log.d(TAG, "ScrollState stuck at " + rv.getScrollState() + ", stopping scroll");
                                    rv.stopScroll();
                                }
                                // performClick会自动调用OnClickListener
                                if (upView.performClick()) {
                                    // The item took the click: intercept this UP so the child gets
                                    // CANCEL and does not click again.
                                    downView = null;
                                    return true;
                                }
                            }
                        }
                        // Clearing after every evaluated UP means a later UP that arrives without
                        // a DOWN finds no target.
                        downView = null;
                    }
                }
                
                // 返回false，不拦截事件，让点击能够传递到子View
                return false;
            }
        });
        
        // 添加OnScrollListener来监控滚动状态和清理
        addOnScrollListener(new OnScrollListener() {
            // Stays true from the first DRAGGING or SETTLING state until the next IDLE, so the
            // cleanup runs once per scroll rather than on every IDLE notification.
            private boolean wasScrolling = false;
            
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                
                Log.d(TAG, "ScrollState changed: " + newState);
                
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || 
                    newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    wasScrolling = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && wasScrolling) {
                    // 滚动结束后，延迟清理可能的残留状态
                    wasScrolling = false;
                    Log.d(TAG, "Scroll ended, cleaning up...");
                    
                    // Runs 100 ms after the scroll comes to rest. The loop reads getChildCount
                    // when it runs, not when it was queued, so it resets pressed and enabled on
                    // the children and gv_item views attached at that moment, then cancels pending
                    // input events on the list itself.
                    postDelayed(() -> {
                        // 清理所有子View的残留状态
                        for (int i = 0; i < getChildCount(); i++) {
                            View childView = getChildAt(i);
                            if (childView != null) {
                                // 清理View本身
                                childView.setPressed(false);
                                childView.setEnabled(true);
                                
                                // 同时清理条目内部的gv_item
                                View itemView = childView.findViewById(R.id.gv_item);
                                if (itemView != null) {
                                    itemView.setPressed(false);
                                    itemView.setEnabled(true);
                                }
                            }
                        }
                        
                        // 清理待处理的输入事件
                        cancelPendingInputEvents();
                        Log.d(TAG, "Cleanup done");
                    }, 100);
                }
            }
        });
    }

    /**
     * 冲突处理1
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        
        // 调试用
        Log.d(TAG, "onInterceptTouchEvent: action=" + action + ", scrollState=" + getScrollState());
        
        // 在触摸结束时记录时间戳
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Each UP or CANCEL records the time and queues a 100 ms reset that clears pressed
            // state and pending long-press callbacks on the children attached when it runs;
            // onTouchEvent may queue a second reset for the same event.
            lastTouchUpTime = System.currentTimeMillis();
            // 延迟清理确保按下状态被重置
            postDelayed(() -> {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child != null) {
                        child.setPressed(false);
                        // 清理可能的长按状态
                        child.cancelPendingInputEvents();
                    }
                }
            }, 100);
        }
        
        try {
            if (action == MotionEvent.ACTION_DOWN) {
                // 记录按下位置
                lastDownX = ev.getX();
                lastDownY = ev.getY();
                isScrolling = false;
            } else if (action == MotionEvent.ACTION_MOVE) {
                // 检查是否是滚动手势
                float dx = Math.abs(ev.getX() - lastDownX);
                float dy = Math.abs(ev.getY() - lastDownY);
                // The 10 px threshold belongs to this class and does not feed into the return
                // value; a 12 px move sets isScrolling even when super does not intercept.
                if (dx > 10 || dy > 10) {
                    isScrolling = true;
                }
            }
            
            // RecyclerView alone decides whether to intercept, and during this call it also runs
            // the item touch listener installed in initRecyclerView.
            boolean result = super.onInterceptTouchEvent(ev);
            Log.d(TAG, "onInterceptTouchEvent result: " + result + ", isScrolling=" + isScrolling);
            return result;
        } catch (Exception e) {
            // An exception from the framework handling is logged and reported as not intercepting,
            // so the children keep receiving the gesture.
            Log.e(TAG, "onInterceptTouchEvent error", e);
            return false;
        }
    }

    /**
     * 重写onTouchEvent处理触摸反馈
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getAction();
        
        Log.d(TAG, "onTouchEvent: action=" + action + ", scrollState=" + getScrollState());
        
        try {
            // 调用父类处理
            boolean handled = super.onTouchEvent(e);
            
            // 如果是抬起或取消事件，确保所有状态都被重置
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // The reset is queued after super has processed the UP or CANCEL. About 100 ms
                // later it clears pressed and enabled on the current children and calls stopScroll
                // if the state is not IDLE at that moment.
                Log.d(TAG, "Touch UP/CANCEL, result=" + handled);
                
                // 延迟清理确保上一个事件完全结束
                postDelayed(() -> {
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (child != null) {
                            // 重置按下状态
                            child.setPressed(false);
                            child.setEnabled(true);
                        }
                    }
                    
                    // 强制重置滚动状态
                    if (getScrollState() != SCROLL_STATE_IDLE) {
                        Log.w(TAG, "ScrollState not IDLE after touch end, stopping scroll");
                        stopScroll();
                    }
                }, 100);
            }
            
            return handled;
        } catch (Exception ex) {
            // 捕获异常
            Log.e(TAG, "onTouchEvent error", ex);
            return false;
        }
    }

    //设置extraview显示类型
    public void setKeyboardExtraViewType(OnRecyclerItemClickListener giptextListener, int skbType) {
        // A previously attached ItemTouchHelper is moved onto a throwaway RecyclerView, which
        // detaches it from this list before new content is installed.
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(new RecyclerView(getContext()));
        }
        // skbType chooses the content. Below 200 it is passed on as the symbol type, 200 shows
        // keyboard layouts and 201 shows settings; any value above 201 leaves the current adapter
        // in place.
        if (skbType < 200) {
            updateSymbols(giptextListener, skbType);
        } else if (skbType == 200) {
            updateSkbType(giptextListener);
        }else if(skbType==201){//设置
            updateSettings(giptextListener);
        }
    }


    private void updateSkbType(OnRecyclerItemClickListener giptextListener) {
        List<SkbInfoEntity> skbInfoEntities = KeyboardLoaderUtil
                .getKeyboardList();
        // When the loader returns null or an empty list, loadBaseSkb supplies the entries instead.
        if (skbInfoEntities == null || skbInfoEntities.isEmpty()) {
            skbInfoEntities = KeyboardLoaderUtil
                    .loadBaseSkb();
        }
        // These locals shadow the mSymbolAdapter and layoutManager fields, so moveToPosition keeps
        // using whatever updateSymbols last stored.
        RecyclerSkbTypeAdapter mSymbolAdapter = new RecyclerSkbTypeAdapter(getContext(), skbInfoEntities);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        setPadding(0, 0, 0, 0);
        setLayoutManager(layoutManager);
        mSymbolAdapter.setOnItemClickLitener(giptextListener);
        setAdapter(mSymbolAdapter);
    }

    private void updateSymbols(OnRecyclerItemClickListener giptextListener, int symbolType) {
        // symbols may be null or empty; in that case span widths are not recomputed, and the
        // adapter receives the array as it is.
        String[] symbols = SymbolsManager.getInstance().getmSymbolsData(symbolType);
        if (symbols != null && symbols.length > 0) {
            //提前生成那个字符占几个格子的map
            calculateColumn(symbols);
        }
        // Stored in the field so that moveToPosition can read the item count later.
        mSymbolAdapter = new RecyclerSymbolAdapter(getContext(), symbols, symbolType);
        setPadding(0, 0, 0, 0);
        int viewType = mSymbolAdapter.getItemViewType();
        // The adapter's view type picks the layout. 0 gives a single vertical list; any other
        // value gives a grid of getSpanCount columns, which is also kept in the layoutManager
        // field for paging.
        if (viewType == 0) {
            LinearLayoutManager horizontalLayout = new LinearLayoutManager(
                    getContext(),
                    LinearLayoutManager.VERTICAL,
                    false);
            setLayoutManager(horizontalLayout);
        } else {
            int column = getSpanCount(symbolType);
            layoutManager = new GridLayoutManager(getContext(), column);
            setLayoutManager(layoutManager);
        }
        mSymbolAdapter.setOnItemClickLitener(giptextListener);
        setAdapter(mSymbolAdapter);
    }

    /**
     * Gives each symbol a span so that no row of 4 overflows: if the current item plus the next
     * one would not fit, the current item is stretched to fill the rest of its row. For example,
     * widths 1 then 4 give 0+1+4>4, so the 1-wide item takes all 4 cells and the 4-wide item
     * starts the next row. Widths 1,2,1,1 give a row of 1+2+1, then a row holding the last 1.
     */
    private void calculateColumn(String[] symbols) {
        int spanTotal = 0;
        int nextSpanSize;
        mHashMapSymbols.clear();
        for (int index = 0; index < symbols.length; index++) {
            int column = getSymbolCount(symbols[index]);
            nextSpanSize = symbols.length > index + 1 ? getSymbolCount(symbols[index + 1]) : 0;
            if (spanTotal + column + nextSpanSize > 4) {
                column = 4 - spanTotal;
                spanTotal = 0;
            } else {
                // Modulo 4 returns the running total to 0 when a row is filled exactly; a final 2
                // after a 2 gives (2+2)%4 = 0.
                spanTotal = (spanTotal + column) % 4;
            }
            mHashMapSymbols.put(index, column);
        }
    }

    /**
     * Width in grid cells by string length: null or up to 6 characters takes 1, 7 to 12 characters
     * take 2, and over 12 take the whole row of 4; 3 is never returned.
     */
    private int getSymbolCount(String str) {
        int count = 1;
        if (!TextUtils.isEmpty(str)) {
            if (str.length() > 12) {
                count = 4;
            } else if (str.length() > 6) {
                count = 2;
            }
        }
        return count;
    }


    /**
     * Pages the symbol grid by 16 items (four rows of four) in the chosen direction. It returns
     * true when the target lands on the first or last item. For example, with 30 items, the last
     * visible at 19 and moving right, 19+16=35 is clamped to 29, so it scrolls there and returns
     * true. If updateSymbols has not stored an adapter and a grid manager, it returns false
     * without scrolling.
     */
    public boolean moveToPosition(boolean isRight) {
        if (mSymbolAdapter != null && layoutManager != null) {
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            int size = mSymbolAdapter.getItemCount() - 1;
            if (isRight) {
                int position = lastVisibleItemPosition + 4 * 4;
                if (position >= size) {
                    position = size;
                }
                scrollToPosition(position);
                if (position == size) {
                    return true;
                }
            } else {
                int position = firstVisibleItemPosition - 4 * 4;
                if (position <= 0) {
                    position = 0;
                }
                scrollToPosition(position);
                if (position == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns 4 for every type, which matches the 4-column arithmetic in calculateColumn and
     * moveToPosition.
     */
    private int getSpanCount(int type) {
        int spanCount;
        //默认都是四个
        spanCount = 4;
        return spanCount;
    }

    public void updateCandidates(OnRecyclerItemClickListener onClickListener, LinkedList<String> candidatesList, int skbType) {
        // Candidate spans are written to mHashMapCandidates before the adapter is set, so the
        // lookup below finds an entry for every position from 0 to size-1 of this list.
        calculateColumn(candidatesList);
        RecyclerCandidatesAdapter itemAdapter = new RecyclerCandidatesAdapter(getContext(), candidatesList, skbType);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Integer integer = mHashMapCandidates.get(position);
                return integer == null ? 0 : integer;
            }
        });
        setPadding(0, 0, 0, 0);
        setLayoutManager(layoutManager);
        itemAdapter.setOnItemClickListener(onClickListener);
        setAdapter(itemAdapter);
    }

    /**
     * Same row-fitting rule as the String[] version, but the widths come from getCandidateCount.
     * Candidates of widths 3 then 2 give 0+3+2>4, so the first is stretched to 4 and the second
     * starts a new row.
     */
    private void calculateColumn(LinkedList<String> candidatesList) {
        int spanTotal = 0;
        int nextSpanSize;
        mHashMapCandidates.clear();
        for (int index = 0; index < candidatesList.size(); index++) {
            int column = getCandidateCount(candidatesList.get(index));
            nextSpanSize = candidatesList.size() > index + 1 ? getCandidateCount(candidatesList.get(index + 1)) : 0;
            if (spanTotal + column + nextSpanSize > 4) {
                column = 4 - spanTotal;
                spanTotal = 0;
            } else {
                spanTotal = (spanTotal + column) % 4;
            }
            mHashMapCandidates.put(index, column);
        }
    }

    //计算候选词占用的格子数，最多四个
    private int getCandidateCount(String x) {
        // Strings that StringUtils.isLetterDigit accepts gain a cell per 8 characters; other text
        // gains one per 3, starting at 1 and capped at 4. An accepted 17-character string gives
        // 17/8+1 = 3 cells. Other text of 4 characters gives 4/3+1 = 2, and 9 or more characters
        // give 4. Null or empty text stays at 1.
        int count = 1;
        if (!TextUtils.isEmpty(x)) {
            if (StringUtils.isLetterDigit(x)) {
                count = x.length() / 8;
                if (count < 3) {
                    count = count + 1;
                } else {
                    count = 4;
                }
            } else {
                count = x.length() / 3;
                if (count < 3) {
                    count = count + 1;
                } else {
                    count = 4;//四个
                }
            }
        }
        return count;
    }

    /**
     * Settings use a 4-column grid in which view type 1 spans a full row and every other item
     * takes one cell. The side padding is 16 dp; the bottom padding is 24 unconverted pixels.
     */
    public void updateSettings(OnRecyclerItemClickListener onClickListener) {
        // Item clicks go to the shared candidate listener; the listener passed in here is set
        // separately as the adapter's item click callback.
        RecyclerSkbSettingsAdapter mSkbSettingsAdapter = new RecyclerSkbSettingsAdapter(getContext(), getSettingsItems(), SkbInitBuilderManager.getCandidateItemOnClickListener());
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = mSkbSettingsAdapter.getItemViewType(position);
                if (itemViewType == 1) {
                    return 4;
                } else {
                    return 1;
                }
            }
        });
        setPadding(DevicesUtils.dip2px(getContext(), 16), 0, DevicesUtils.dip2px(getContext(), 16), 24);
        setLayoutManager(layoutManager);
        mSkbSettingsAdapter.setOnItemClickLitener(onClickListener);
        setAdapter(mSkbSettingsAdapter);
    }

    /**
     * The settings grid, in the positions the item listener acts on: 0 safe mode, 1 number row.
     */
    private List<SkbFunItem> getSettingsItems() {
        List<SkbFunItem> items = new ArrayList<>();
        // Each row pairs a label string resource with a mipmap icon; the loop keeps array order,
        // so appending rows adds positions without moving existing ones.
        int[][] entries = {{R.string.skb_item_safety_mode, R.mipmap.sdk_safe_mode},
                {R.string.skb_item_full_keyboard_array_row, R.mipmap.sdk_shuzihang}};
        for (int[] entry : entries) {
            SkbFunItem item = new SkbFunItem();
            item.setFunName(getContext().getString(entry[0]));
            item.setFunImgRecource(entry[1]);
            items.add(item);
        }
        return items;
    }

    /**
     * Acts only while the popup exists and is showing, so repeated calls do nothing.
     */
    public void disMissPop() {
        if (mMPopupWindow != null && mMPopupWindow.isShowing()) {
            mMPopupWindow.dismiss();
        }
    }

}
