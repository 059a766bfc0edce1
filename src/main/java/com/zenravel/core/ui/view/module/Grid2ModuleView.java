/*
 * Shows entities as a vertical RecyclerView list whose adapter class can be swapped through custom
 * properties. draw builds the list, with a pull-to-refresh wrapper when configured, and must run
 * before updateViewWithMobyts or refreshDisplay, which use mRecyclerView. Scrolling to the end
 * dispatches ON_REQUEST_NEXT_PAGE, and the mIsLoading flag blocks further requests until
 * updateViewWithMobyts delivers the next list. The adapter reports taps through
 * publishEventOnCell, which records the selected cell and entity id that getElementContainer,
 * getSelectedMobytId and drawCellBGColor then use.
 */
package com.zenravel.core.ui.view.module;

import android.content.Context;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.enums.CustomType;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.utils.CustomProperties;
import com.zenravel.client.android.mobyk.utils.ModuleUtils;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.client.android.mobyk.view.module.ModuleEvent;
import com.zenravel.core.ui.view.module.grid.GridModuleAdapter;

import java.lang.reflect.Constructor;

public class Grid2ModuleView extends BodyModuleView {

    private static final String TAG = "Grid2ModuleView";
    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Set when a next-page request goes out and cleared when updateViewWithMobyts arrives, so
     * scroll callbacks send at most one request at a time.
     */
    private boolean mIsLoading = false;

    /**
     * Set only by publishEventOnCell. It is both the element container and the target of
     * drawCellBGColor, and it is null until the first cell event.
     */
    private RelativeLayout mSelectedCell;
    private String selectedMobytId;
    private int waitingSkinId = 0;

    /**
     * Construction without a module always ends in UnsupportedOperationException.
     */
    public Grid2ModuleView(IMobyActivity context) {
        super(context);
        throw new UnsupportedOperationException();
    }

    public Grid2ModuleView(IMobyActivity context, ListModuleVo module) {
        super(context, module);
    }

    @Override
    public RelativeLayout getElementContainer() {
        return mSelectedCell;
    }

    @Override
    public String getSelectedMobytId() {
        return selectedMobytId;
    }

    @Override
    public void setSelectedMobyt(String mobytId) {
        selectedMobytId = mobytId;
    }

    /**
     * The adapter class is looked up by custom class first, then by module uid. A null or empty
     * name falls back to GridModuleAdapter. The class needs a public constructor taking
     * Grid2ModuleView. Any failure is logged and GridModuleAdapter is used instead.
     */
    public GridModuleAdapter loadAdapter(Context context, ListModuleVo cfg) {
        GridModuleAdapter ret = null;
        String adapterClass = null;
        if (cfg.getCustomClass() != null) {
            adapterClass = CustomProperties.getInstance().getAdapterClassName(CustomType.MODULE, cfg.getCustomClass());
        }

        if (adapterClass == null) {
            adapterClass = CustomProperties.getInstance().getAdapterClassName(CustomType.MODULE, cfg.getUid());
        }

        try {
            Class<?> myClass = GridModuleAdapter.class;
            if (adapterClass != null && !adapterClass.equals("")) {
                myClass = Class.forName(adapterClass);
            }
            Constructor<?> ct = myClass.getConstructor(Grid2ModuleView.class);
            // A class that is not a GridModuleAdapter fails this cast, and that falls into the
            // same catch as a missing class or constructor.
            ret = (GridModuleAdapter) ct.newInstance(this);
        } catch (Exception e) {
            Log.e(TAG, "[loadAdapter] failed to get GridAdapter ", e);
            ret = new GridModuleAdapter(this);
        }
        return ret;
    }

    @Override
    public boolean draw() {
        // Builds the list only when the base draw succeeds. Each call that succeeds creates a new
        // RecyclerView and adds it to the body.
        boolean result = super.draw();
        if (result == true) {
            mRecyclerView = new RecyclerView(getContext());
            mLinearLayoutManager = new LinearLayoutManager(getContext());
            mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            mRecyclerView.setLayoutManager(mLinearLayoutManager);
            mRecyclerView.setAdapter(loadAdapter(getContext(), getGridModuleVo()));
            // API 23 and later use the view-level scroll change listener, and older versions use
            // RecyclerView's scroll listener. Both end in scrollChange.
            if (Build.VERSION.SDK_INT >= 23) {
                mRecyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        scrollChange();
                    }
                });
            } else {
                RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        scrollChange();
                    }
                };
                mRecyclerView.setOnScrollListener(mScrollListener);


            }
            // With pull-to-refresh on, the list sits inside a SwipeRefreshLayout. A pull
            // dispatches ON_REQUEST_REFRESH, and bodyIsReady stops the spinner.
            if (getBodyModule().getPullToRefreshVo().isEnabled()) {
                mSwipeRefreshLayout = new SwipeRefreshLayout(getContext());

                mSwipeRefreshLayout.setOnRefreshListener(
                        new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                Log.i(TAG, "onRefresh called from SwipeRefreshLayout");
                                getMobyContext().getEventDispatcher().dispatch(EventTypeEnum.ON_REQUEST_REFRESH.getValue(), null);
                            }
                        }
                );

                mSwipeRefreshLayout.addView(mRecyclerView);
                bodyContainer.addView(mSwipeRefreshLayout);
            } else {
                bodyContainer.addView(mRecyclerView);
            }
        }
        return result;
    }

    /**
     * Clears the selected id before requesting, so no stale selection survives the list update.
     */
    private void loadNextNodes() {
        if (!mIsLoading) {
            mIsLoading = true;
            selectedMobytId = null;
            getMobyContext().getEventDispatcher().dispatch(EventTypeEnum.ON_REQUEST_NEXT_PAGE.getValue(), null);
        }
    }

    /**
     * True once the last visible row reaches the end of the data: 5 rows visible from position 15
     * in 20 items gives 20 >= 20.
     */
    protected boolean isLastPage() {
        int visibleItemCount = mLinearLayoutManager.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        return (visibleItemCount + firstVisibleItemPosition) >= totalItemCount;
    }

    /**
     * Runs on every scroll callback, and the mIsLoading guard keeps this to one request per page.
     */
    protected void scrollChange() {
        if (isLastPage()) {
            loadNextNodes();
        }
    }

    @Override
    public void drawCellBGSkinId(int skinId) {
        Log.e(TAG, String.valueOf(this.getClass()) + " methods drawCellBGSkinId not fully implemented");
    }

    @Override
    public void drawCellBGColor(Integer argb) {
        if (mSelectedCell != null) {
            ModuleUtils.drawBGCellColor(getMobyContext().getContext(), argb, mSelectedCell, 0);
        }
    }

    @Override
    public void drawCellBGShade(BGShadeVo shade) {
        Log.e(TAG, String.valueOf(this.getClass()) + " methods drawCellBGShade not fully implemented");
    }


    /**
     * The cell and id are stored before publishing, so listeners that call getSelectedMobytId or
     * getElementContainer see the cell that raised the event.
     */
    public void publishEventOnCell(RelativeLayout selectedCell, String mobytId, EventTypeEnum ete) {
        mSelectedCell = selectedCell;
        selectedMobytId = mobytId;

        ModuleEvent evt = new ModuleEvent(ete, this);
        publish(getMobyContext(), evt, null);
    }

    @Override
    public void bodyIsReady() {
        notifyBodyModuleIsLoaded();
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        super.bodyIsReady();
    }

    @Override
    public void updateViewWithMobyts(MobytListVo mobyts) {
        super.updateViewWithMobyts(mobyts);
        // Clearing the flag allows the next scroll to the end to ask for another page. A null list
        // empties the adapter instead.
        mIsLoading = false;
        if (mobyts != null) {
            ((GridModuleAdapter) mRecyclerView.getAdapter()).setEntities(mobyts.getMobytList());
        } else {
            ((GridModuleAdapter) mRecyclerView.getAdapter()).setEntities(null);
        }
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public boolean hasInternalRefresh() {
        // True while the empty view reports its own refresh or the swipe spinner is still running.
        if ((empty != null && empty.hasInternalRefresh()) ||
                (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing())) {
            return true;
        }
        return false;
    }

    public ListModuleVo getGridModuleVo() {
        return (ListModuleVo) module;
    }

    @Override
    public void refreshDisplay() {
        // Rebinds every row before the base class refreshes the rest of the display.
        mRecyclerView.getAdapter().notifyDataSetChanged();
        super.refreshDisplay();
    }

    @Override
    public RelativeLayout getBackgroundContainer() {
        return this;
    }

    @Override
    public boolean internalBack() {
        return false;
    }
}
