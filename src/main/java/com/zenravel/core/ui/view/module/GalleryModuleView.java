/*
 * Shows a horizontally paged image gallery with one cell per entity and a footer that shows the
 * current entity's content with previous and next buttons. draw() builds the footer, then the
 * adapter, then the pager, in that order, because createViewPager hands the existing adapter to
 * the pager. updateViewWithMobyts gives the entity list to the adapter, and
 * DetailOnPageChangeListener tracks the current page, refreshes the footer, publishes ON_LOAD_CELL
 * and asks for the next page at the end of the list. The views array links adapter positions to
 * live cells, so touch handling can find the selected cell. Touches drive double-tap zoom and
 * pinch zoom on that cell. Orientation changes rebuild the pager at the current item with new
 * image request sizes.
 */
package com.zenravel.core.ui.view.module;

import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.facade.accessor.EntityContentAccessorFacade;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.object.modules.GalleryModuleVo;
import com.zenravel.client.android.mobyk.utils.AnimationUtils;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.utils.TouchViewPager;
import com.zenravel.client.android.mobyk.utils.ViewUtils;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.client.android.mobyk.view.module.ModuleEvent;
import com.zenravel.core.ui.view.module.gallery.FooterGalleryView;
import com.zenravel.core.ui.view.module.gallery.GalleryJBCellView;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.path.parser.PathParser;

import java.util.List;

public class GalleryModuleView extends BodyModuleView implements View.OnTouchListener {

    protected TouchViewPager   viewPager;
    protected MyPagerAdapter   adapter;
    protected DetailOnPageChangeListener pageListener;
    /**
     * Maps adapter position to the cell instantiated there. instantiateItem fills it and
     * destroyItem empties it, so it only holds pages the pager keeps alive.
     */
    SparseArray<GalleryJBCellView> views = new SparseArray();

    public FooterGalleryView footerGallery = null;

    /**
     * When true, the image request size is 0 by 0, because setOriginaleSize zeroes widthImage and
     * heightImage.
     */
    private boolean originaleSize = false;
    /**
     * widthImage and heightImage are the size passed to the media loader for each new cell.
     * Portrait uses screen width for both, and landscape uses screen height by screen width.
     */
    private int widthImage;
    private int heightImage;
    private boolean portraitMode;
    private GestureDetector gestureDetector;

    /**
     * Passes a null module and skips the image size, cache and gesture detector setup done by the
     * other constructor.
     */
    public GalleryModuleView(IMobyActivity context) {
        super(context, null);
    }

    /**
     * Image requests default to a square of the screen width, the media loader keeps at most 10
     * images, and a double tap zooms the selected cell to 1.5 at the raw touch point.
     */
    public GalleryModuleView(IMobyActivity context, GalleryModuleVo vo) {
        super(context, vo);
        widthImage = SizeUtils.getScreenWidth(getContext());
        heightImage = SizeUtils.getScreenWidth(getContext());
        getMediaLoader().setMaxCache(10); //max image loaded
        gestureDetector = new GestureDetector(context.getActivity(), new GestureDetector.SimpleOnGestureListener() {
            public boolean onDoubleTap(MotionEvent e) {
                GalleryJBCellView cell = getSelectedView();
                if (cell != null) {
                    cell.zoomToScale(1.5f, e.getRawX(), e.getRawY());
                }
                return true;
            }
        });
    }

    @Override
    public RelativeLayout getElementContainer() {
        return footerGallery;
    }

    @Override
    public void clearModule() {
        super.clearModule();
    }

    /**
     * Builds the footer once, then only reopens it on later calls. The footer spans the screen
     * width at the optimal footer height and sits at the bottom of the body: with a body of 1000
     * and a footer of 120, the top margin is 880. It is added as GONE so that openFooter runs the
     * slide-in animation. The previous button starts hidden because the pager opens on page 0.
     */
    protected void footerDidUpdated(IEntity node) {

        if (footerGallery == null) {
            footerGallery = new FooterGalleryView(getMobyContext(), SizeUtils.getOptimalHeight(getContext(), getGalleryModuleFacade().getFooterHeight()));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(getContext()), SizeUtils.getOptimalHeight(getContext(), getGalleryModuleFacade().getFooterHeight()));
            lp.leftMargin = SizeUtils.getOptimalWidth(getContext(), 0);
            lp.topMargin = bodyContainer.getLayoutParams().height - SizeUtils.getOptimalHeight(getContext(), getGalleryModuleFacade().getFooterHeight());
            // The background depends on the cell background type: "cellbgcolor" gives a flat
            // color, "cellbgskin" a skin drawable (only when a skin path exists and resolves), and
            // "cellbgshade" a gradient.
            if (getGalleryModuleFacade().getCellBgType().equals("cellbgcolor")) {
                footerGallery.setBackgroundColor(getGalleryModuleFacade().getCellBackgroundColor());
            }
            if (getGalleryModuleFacade().getFooterSkinPath() != null && getGalleryModuleFacade().getCellBgType().equals("cellbgskin")) {

                Drawable d = getMobyContext().getResourcesResolver().getSkin(getContext(), getGalleryModuleFacade().getFooterSkinPath(), -1, -1);
                if (d != null) {
                    CompatibilityUtils.setDrawable(footerGallery, d);
                }
            }
            if (getGalleryModuleFacade().getCellBgType().equals("cellbgshade")) {
                BGShadeVo shade = getGalleryModuleFacade().getCellBGShade();
                ViewUtils.addGradientToView(footerGallery, shade);
            }
            drawElementsInGroupView(footerGallery);
            updateMobytContentOfView(footerGallery, node);
            bodyContainer.addView(footerGallery, lp);
            footerGallery.setVisibility(View.GONE);
            hidePreviousButton(footerGallery, true);
            refreshFooterButtonVisibility();
        }
        openFooter();
    }

    /**
     * Acts only while the footer is GONE, so repeated calls from footerDidUpdated do not replay
     * the 350 ms animation.
     */
    protected void openFooter() {
        if (footerGallery != null && footerGallery.getVisibility() == View.GONE) {
            footerGallery.setVisibility(View.VISIBLE);
            AnimationUtils.animateTranslateDown(footerGallery, 350, null);
        }
    }

    /**
     * Visibility becomes GONE only in onAnimationEnd, so the footer stays visible while it slides
     * out.
     */
    protected void hideFooter() {
        if (footerGallery != null && footerGallery.getVisibility() == View.VISIBLE && footerGallery != null) {
            AnimationUtils.animateBackToDown(footerGallery, 350, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    footerGallery.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    public DetailOnPageChangeListener createViewPageListener() {
        return new DetailOnPageChangeListener();
    }

    /**
     * Does nothing if a pager already exists, so the orientation handlers set viewPager to null
     * before calling it. The pager keeps 3 pages alive on each side of the current one, and each
     * page gets itself as touch listener and pageListener as page listener. The adapter field must
     * already be set.
     */
    private void createViewPager(int viewPagerHeight, int initial) {
        if (viewPager == null) {
            viewPager = new TouchViewPager(getContext());
            viewPager.setOffscreenPageLimit(3);
            viewPager.setPageMargin(15);
            pageListener = createViewPageListener();
            viewPager.setOnPageChangeListener(pageListener);
            viewPager.setOnTouchListener(this);
            viewPager.setClipChildren(false);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(initial);
            bodyContainer.addView(viewPager, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, viewPagerHeight));
        }
    }

    protected MyPagerAdapter createPagerAdapter() {
        return new MyPagerAdapter();
    }

    /**
     * Only the first successful draw creates the adapter and pager. The pager height is the body
     * height minus the footer height, so the pager sits above the footer.
     */
    @Override
    public boolean draw() {
        if (super.draw()) {
            footerDidUpdated(null);

            if (viewPager == null) {

                adapter = createPagerAdapter();
                createViewPager(bodyContainer.getLayoutParams().height - SizeUtils.getOptimalHeight(getContext(), getGalleryModuleFacade().getFooterHeight()), 0);
            }

            return true;
        }
        return false;
    }

    @Override
    public void bodyIsReady() {
        // The module reports itself loaded before the base class handles readiness.
        notifyBodyModuleIsLoaded();
        super.bodyIsReady();
    }

    /**
     * Ignored until draw has created the adapter. The footer shows the entity at the current page,
     * or the first entity when that index is out of range: with the page at 5 and a new list of 3,
     * getMobyt returns null and entity 0 is shown.
     */
    @Override
    public void updateViewWithMobyts(MobytListVo mobyts) {
        super.updateViewWithMobyts(mobyts);
        if (adapter != null && mobyts != null) {
            adapter.setMobyts(mobyts.getMobytList());

            if(mobyts.getMobytList().size()>0) {
                IEntity node = adapter.getMobyt(pageListener != null ? pageListener.getCurrentPage() : 0);
                updateMobytContentOfView(footerGallery, node != null ? node : mobyts.getMobytList().get(0));
            }

            refreshFooterButtonVisibility();
        }

    }

    /**
     * With 4 pages, page 0 hides previous and page 3 hides next. With 1 page both are hidden, and
     * without a listener or adapter both are hidden too.
     */
    protected void refreshFooterButtonVisibility() {
        if (pageListener != null && adapter != null) {
            int currentPage = pageListener.getCurrentPage();
            if (currentPage == 0) {
                hidePreviousButton(footerGallery, true);
            } else {
                hidePreviousButton(footerGallery, false);
            }
            if (currentPage + 1 == adapter.getCount()) {
                hideNextButton(footerGallery, true);
            } else {
                hideNextButton(footerGallery, false);
            }
        } else {
            hideNextButton(footerGallery, true);
            hidePreviousButton(footerGallery, true);
        }
    }

    public GalleryModuleVo getGalleryModuleFacade() {
        return (GalleryModuleVo) getModule();
    }

    /**
     * A pager always exists together with pageListener, so no null check is needed here. Moves
     * outside 0 to count-1 are ignored, and onPageSelected later updates the current page.
     */
    @Override
    public void selectPreviousMobyt() {
        if (viewPager != null) {
            int position = pageListener.getCurrentPage() - 1;
            if (position >= 0 && position < adapter.getCount()) {
                viewPager.setCurrentItem(position);
            }
        }
    }

    @Override
    public void selectNextMobyt() {
        if (viewPager != null) {
            int page = pageListener.getCurrentPage() + 1;
            if (page >= 0 && page < adapter.getCount()) {
                viewPager.setCurrentItem(page);
            }
        }
    }

    /**
     * Returns null when there is no listener or adapter, or when no entity sits at the current
     * index.
     */
    @Override
    public String getSelectedMobytId() {
        if (pageListener != null && adapter != null) {
            int page = pageListener.currentPage;
            IEntity node = adapter.getMobyt(page);
            if (node != null) {
                return node.getUid();
            }
        }
        return null;
    }

    /**
     * The gesture detector sees every event first, and a consumed double tap stops handling here.
     * One finger with no active zoom leaves paging on. A second finger or an active zoom turns
     * zoom on, sends the event to the cell's image view and locks paging. Returning false lets the
     * pager's own touch handling still run.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        GalleryJBCellView cell = getSelectedView();
        if (cell != null) {
            if (event.getPointerCount() < 2 && !cell.zoomIsActive()) {
                viewPager.setPagingEnabled(true);
            } else {
                cell.activateZoom(true);
                cell.getTouchImageView().dispatchTouchEvent(event);
                viewPager.setPagingEnabled(false);
            }
        }
        return false;
    }

    /**
     * Returns null when the current page has no live cell in views. Without a listener, page 0 is
     * used.
     */
    private GalleryJBCellView getSelectedView() {
        int page = pageListener != null ? pageListener.currentPage : 0;
        return views.get(page);
    }

    /**
     * Without a listener, both this method and getPreviousView look up page 0. A position with no
     * live cell, including -1, gives null.
     */
    protected GalleryJBCellView getNextView() {
        int page = pageListener != null ? pageListener.currentPage + 1 : 0;
        return views.get(page);
    }

    protected GalleryJBCellView getPreviousView() {
        int page = pageListener != null ? pageListener.currentPage - 1 : 0;
        return views.get(page);
    }

    /**
     * Unless original size is on, later image requests use screen height by screen width. The
     * pager is rebuilt at the full HeightPx, with no footer space subtracted, and keeps the
     * current item.
     */
    @Override
    public void changeOrientationToLanscape(int WidthPx, int HeightPx) {
        super.changeOrientationToLanscape(WidthPx, HeightPx);
        if (!originaleSize) {
            widthImage = SizeUtils.getScreenHeight(getContext());
            heightImage = SizeUtils.getScreenWidth(getContext());
        }
        portraitMode = false;
        int mvt = 0;
        if (viewPager != null) {
            bodyContainer.removeView(viewPager);
            // The current item is read before viewPager is cleared, so the rebuilt pager reopens
            // on the same page.
            mvt = viewPager.getCurrentItem();
            viewPager = null;
        }
        createViewPager(HeightPx, mvt);
    }

    /**
     * Unless original size is on, later requests return to a square of the screen width. The
     * rebuilt pager leaves room for the footer: with HeightPx 1200 and a footer of 150, it is 1050
     * high.
     */
    @Override
    public void changeOrientationToPortrait(int WidthPx, int HeightPx) {
        super.changeOrientationToPortrait(WidthPx, HeightPx);
        if (!originaleSize) {
            widthImage = SizeUtils.getScreenWidth(getContext());
            heightImage = SizeUtils.getScreenWidth(getContext());
        }
        portraitMode = true;
        int mvt = 0;
        if (viewPager != null) {
            bodyContainer.removeView(viewPager);
            mvt = viewPager.getCurrentItem();
            viewPager = null;
        }
        createViewPager(HeightPx - SizeUtils.getOptimalHeight(getContext(), getGalleryModuleFacade().getFooterHeight()), mvt);
    }

    /**
     * Only cells instantiated afterwards are affected, because instantiateItem reads widthImage
     * and heightImage when it queues a load. Turning original size off restores the size for the
     * current orientation flag.
     */
    public void setOriginaleSize(boolean originale) {
        originaleSize = originale;
        if (originaleSize) {
            widthImage = 0;
            heightImage = 0;
        } else {
            if (!portraitMode) {
                widthImage = SizeUtils.getScreenHeight(getContext());
                heightImage = SizeUtils.getScreenWidth(getContext());
            } else {
                widthImage = SizeUtils.getScreenWidth(getContext());
                heightImage = SizeUtils.getScreenWidth(getContext());
            }
        }
    }

    @Override
    public boolean allowOrientationChange() {
        return true;
    }

    @Override
    public RelativeLayout getBackgroundContainer() {
        return this;
    }

    @Override
    public boolean internalBack() {
        return false;
    }

    // pager adapter backed by the list of mobyts, one gallery cell per mobyt
    protected class MyPagerAdapter extends PagerAdapter {

        private List<IEntity> mobyts;

        /**
         * Replaces the list reference and tells the pager to recount and rebind its pages.
         */
        private void setMobyts(List<IEntity> mobyts) {
            this.mobyts = mobyts;
            notifyDataSetChanged();
        }

        public List<IEntity> getMobyts() {
            return mobyts;
        }

        /**
         * Returns null for a null list or an index outside the list. updateViewWithMobyts and
         * getSelectedMobytId rely on this.
         */
        public IEntity getMobyt(int mobytIndex) {
            if (mobyts != null && mobytIndex >= 0 && mobytIndex < mobyts.size()) {
                return mobyts.get(mobytIndex);
            }
            return null;
        }

        protected GalleryJBCellView createJBCellInstance() {
            return new GalleryJBCellView(getMobyContext());
        }

        /**
         * Points the shared content accessor at this position's entity before parsing the
         * gallery's media field path, so the path resolves against that entity. A null or empty
         * media uid leaves the cell without an image. Otherwise the load goes in at the current
         * request size. The cell is registered in views so touch handling can find it.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GalleryJBCellView cellView = createJBCellInstance();
            if (mobyts != null && position < mobyts.size()) {
                IEntity mobyt = mobyts.get(position);
                IContentAccessor resolver = getMobyContext().getContentAccessor();
                resolver.setRelativeAccessor(new EntityContentAccessorFacade(mobyt));
                String mediaUid = new PathParser(resolver).parseString(getGalleryModuleFacade().getGalleryMediaField());

                if (mediaUid != null && !mediaUid.equals("")) {
                    cellView.mediaId = mediaUid;
                    getMediaLoader().addRequest(getContext(), mediaUid, widthImage, heightImage, cellView.getTouchImageView());
                }
            }
            container.addView(cellView);
            views.put(position, cellView);

            return cellView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cell leaves views before it is cleared, so getSelectedView never returns a
            // cleared cell.
            views.remove(position);
            GalleryJBCellView cellView = (GalleryJBCellView) object;
            cellView.clearCell();
            container.removeView(cellView);
        }

        @Override
        public int getCount() {
            return mobyts != null ? mobyts.size() : 0;
        }

        /**
         * instantiateItem returns the cell view itself as the page key, so identity comparison is
         * enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public class DetailOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        /**
         * Starts at 0, matching the initial item draw passes to createViewPager.
         */
        private int currentPage;

        @Override
        public void onPageSelected(int position) {
            currentPage = position;

            IEntity node = adapter.getMobyt(currentPage);
            updateMobytContentOfView(footerGallery, node);
            refreshFooterButtonVisibility();

            // publish that a cell is loaded
            ModuleEvent evt = new ModuleEvent(EventTypeEnum.ON_LOAD_CELL, GalleryModuleView.this);
            publish(getMobyContext(), evt, null);

            // With 10 entities, selecting position 9 asks for the next page, but only while the
            // entity list is not yet fully loaded.
            if (((position + 1) == adapter.getCount()) && getEntities() != null && !getEntities().allMobytLoad()) {
                getMobyContext().getEventDispatcher().dispatch(EventTypeEnum.ON_REQUEST_NEXT_PAGE.getValue(), null);
            }
        }

        public int getCurrentPage() {
            return currentPage;
        }
    }
}
