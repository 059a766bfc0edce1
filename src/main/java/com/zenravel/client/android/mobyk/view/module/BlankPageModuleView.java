/*
 * Renders a body module as a vertical ScrollView whose RelativeLayout child holds the module's
 * elements, wrapped in a SwipeRefreshLayout when pull-to-refresh is enabled. draw builds the
 * scroll hierarchy once, then draws the elements and the sub-header on each call. On the first
 * ready call, the first entity is printed into the container and stretchable elements are resized;
 * the module is reported loaded only when stretching finishes. Later ready calls report loaded at
 * once. refresh and refreshDisplay clear the flag and restore element sizes, so the next ready
 * call prints again.
 */
package com.zenravel.client.android.mobyk.view.module;

import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.MediaDescriptorVo;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.client.android.mobyk.utils.ModuleStretchManager;
import com.zenravel.client.android.mobyk.utils.SizeUtils;

public class BlankPageModuleView extends BodyModuleView {

	private static final String TAG = "BlankPageView";

	protected ScrollView scroll;

	protected RelativeLayout scrollChild;

	protected SwipeRefreshLayout mSwipeRefreshLayout;

	public BlankPageModuleView(IMobyActivity activity) {
		this(activity,null);
	}

	public BlankPageModuleView(IMobyActivity activity, BlankPageModuleVo moduleVo) {
		super(activity,moduleVo);

	}

	@Override
	public RelativeLayout getElementContainer() {
		return scrollChild;
	}

	/**
	 * False until bodyIsReady has printed a mobyt. While it is true, further ready calls skip
	 * printing and report loaded at once.
	 */
	boolean refresh = false;

	@Override
	public void refresh() {
		refresh = false;
		// Restores model sizes before the parent refresh, so elements stretched for the old
		// content start again from their declared height and position.
		resetElementPosition();
		super.refresh();
	}

	public void refreshDisplay() {
		refresh = false;
		resetElementPosition();
		super.refreshDisplay();
	}

	/**
	 * Resets each element view's height and top margin to its model values scaled by SizeUtils.
	 * Each element must have a view in scrollChild tagged with its uid, which
	 * drawElementsInGroupView creates.
	 */
	public void resetElementPosition() {
		if (getModule().getElements() != null) {
			for (int i = 0; i < getModule().getElements().size(); i++) {
				ElementVo elementVo = getModule().getElements().get(i);
				View elementView = scrollChild.findViewWithTag(elementVo.getUid());
				LayoutParams layoutParams = (LayoutParams) elementView.getLayoutParams();
				layoutParams.height = SizeUtils.getOptimalHeight(getContext(), elementVo.getHeight());
		        layoutParams.topMargin = SizeUtils.getOptimalHeight(getContext(), elementVo.getY());
				elementView.setLayoutParams(layoutParams);
			}
		}
	}

	protected void resizeStretchableElements(ViewGroup viewGroup){
		// The stretch pass reports completion through the listener. Only then is the module
		// reported loaded, through resizeStretchableViewIsFinished.
		ModuleStretchManager moduleStretchManager = new ModuleStretchManager(getContext() ,getBodyModule());
		moduleStretchManager.resizeStretchableElements(viewGroup, new ModuleStretchManager.StretchListener() {
			@Override
			public void stretchIsFinish() {
				resizeStretchableViewIsFinished();
			}
		});
	}

	protected void resizeStretchableViewIsFinished(){
		notifyBodyModuleIsLoaded();
	}

	@Override
	public boolean draw() {
		if (super.draw()) {
			// The scroll hierarchy is built only on the first successful draw. Later draws reuse
			// it and only draw the elements and sub-header again.
			if (scroll == null) {
				scroll = new ScrollView(getContext());

				scrollChild = new RelativeLayout(getContext());

				scroll.addView(scrollChild);

				insertBlankPage();

			}
			drawElementsInGroupView(scrollChild);

			drawSubHeaderInView(bodyContainer);

			return true;
		} else {
			return false;
		}
	}

	protected void insertBlankPage() {

		// With pull-to-refresh enabled, the scroll sits inside the SwipeRefreshLayout, so only the
		// swipe layout is added to the body, filling it. A swipe dispatches ON_REQUEST_REFRESH
		// with no data.
		if(getBodyModule().getPullToRefreshVo().isEnabled()) {
			mSwipeRefreshLayout = new SwipeRefreshLayout(getContext());
			mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					Log.i(TAG, "onRefresh called from SwipeRefreshLayout");
					// Publish the event.
					getMobyContext().getEventDispatcher().dispatch(EventTypeEnum.ON_REQUEST_REFRESH.getValue(), null);
				}
			});
			mSwipeRefreshLayout.addView(scroll);
			addViewToBody(mSwipeRefreshLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}else{
			addViewToBody(scroll, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
	}

	protected void addViewToBody(View view, RelativeLayout.LayoutParams layoutParams) {
		// A null layoutParams falls back to the container's default addView.
		if (layoutParams != null) {
			bodyContainer.addView(view, layoutParams);
		} else {
			bodyContainer.addView(view);
		}
	}

	@Override
	public void updateViewWithMobyts(MobytListVo entities) {
		super.updateViewWithMobyts(entities);
	}

	@Override
	public void bodyIsReady() {
		// On the first ready call after a draw or refresh, this prints the first entity, or null
		// when the list is empty. The stretch callback then reports loaded.
		if (!refresh) {
			refresh = true;
			IEntity entity = null;
			if (getEntities() != null && getEntities().getMobytList().size() > 0) {
				entity = getEntities().getMobytList().get(0);
			}
			printMobyt(entity);
		} else {
			notifyBodyModuleIsLoaded();
		}
		// Stops the swipe spinner once the body has reloaded, whichever branch ran.
		if(mSwipeRefreshLayout!=null) {
			mSwipeRefreshLayout.setRefreshing(false);
		}
		super.bodyIsReady();
	}

	@Override
	public boolean hasInternalRefresh() {
		// True while the inherited empty view reports its own refresh or the swipe spinner is
		// still showing.
		if((empty != null && empty.hasInternalRefresh()) || (mSwipeRefreshLayout!=null && mSwipeRefreshLayout.isRefreshing())) {
			return true;
		}else {
			return false;
		}
	}

	public void printMobyt(IEntity entity) {
        updateMobytContentOfView(scrollChild, entity);
        resizeStretchableElements(scrollChild);
	}

	@Override
	public String getSelectedMobytId() {
		// Returns the first entity's uid, or null when there are no entities.
		String uid = null;
		if (getEntities() != null && getEntities().size() > 0) {
			IEntity entity = getEntities().getMobytList().get(0);
			uid = entity.getUid();
		}
		return uid;
	}

	protected RelativeLayout getMasterView() {
		return scrollChild;
	}

	@Override
	public void loadSelectedMediaPicker(String mediaId, MediaDescriptorVo mediaDescriptorVo) {
		super.loadSelectedMediaPicker(mediaId, mediaDescriptorVo);
		// After the parent handling, the picker is also applied to the elements inside
		// scrollChild.
		loadSelectedMediaPicker(scrollChild, mediaId, mediaDescriptorVo);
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
