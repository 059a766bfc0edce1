/*
 * Shows a list module as a vertically scrolling ListView whose rows hold a fixed number of cells,
 * wrapped in a SwipeRefreshLayout when pull-to-refresh is enabled. draw builds the list through
 * initList, initAdapter and loadAdapter, and updateViewWithMobyts then gives each new page of
 * entries to the adapter. The selected cell and its entry id are shared state: cell clicks,
 * element events in publish and setSelectedCell all set them, and the drawCellBG methods,
 * getElementContainer and findElementViewInModule read them. When scrolling stops near the end,
 * one next-page request is sent, and lockLoadNext blocks further requests until the next update
 * arrives. The scroll position is saved on detach and restored on attach.
 */
package com.zenravel.core.ui.view.module.old;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.enums.CustomType;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.action.event.Event;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.utils.AnimationUtils;
import com.zenravel.client.android.mobyk.utils.CustomProperties;
import com.zenravel.client.android.mobyk.utils.ListViewUtils;
import com.zenravel.client.android.mobyk.utils.MediaUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.element.ElementEvent;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.client.android.mobyk.view.module.MobyKAdapterView;
import com.zenravel.client.android.mobyk.view.module.ModuleEvent;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;

@Deprecated
public class GridModuleView extends BodyModuleView
{
	private static final String TAG = "GridModuleView";

	protected ListView modeList = null;
	protected GridAdapter mobykAdapter = null;
	protected SwipeRefreshLayout mSwipeRefreshLayout; 

	/**
	 * Id of the entry behind the selected cell, kept apart from selectedCell so it can be set or
	 * cleared without a view.
	 */
	private String selectedMobytId = null;
	private MobyKAdapterView selectedCell = null;

	/**
	 * Set when a next-page request is sent and cleared when entries arrive, so each page is
	 * requested once.
	 */
	private boolean lockLoadNext = false;

	/**
	 * First visible row and its pixel offset, saved on detach and reapplied on attach.
	 */
	private int saveStateIndex = 0;
	private int saveTop = 0;

	public GridModuleView(IMobyActivity mobyActivity)
	{
		super(mobyActivity);
		// Always throws once super has run, so only the constructor that takes a module can build
		// this view.
		throw new UnsupportedOperationException();
	}

	public GridModuleView(IMobyActivity mobyActivity, ListModuleVo module)
	{
		super(mobyActivity, module);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		if(this.modeList != null && this.getEntities() != null)
		{
			// Index 0 is skipped, so a list saved at its first row is not repositioned.
			if(saveStateIndex > 0)
			{
				modeList.setSelectionFromTop(saveStateIndex, saveTop);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		if(this.modeList != null)
		{
			saveStateIndex = modeList.getFirstVisiblePosition();
			View v = modeList.getChildAt(0);
			// Offset below the padding: a first child at top -20 with padding-top 10 gives -30, so
			// setSelectionFromTop puts the row back at the same partly scrolled spot.
			saveTop = (v == null) ? 0: v.getTop()-modeList.getPaddingTop();

		}
		super.onDetachedFromWindow();
	}

	@Override
	public void setSelectedCell(MobyKAdapterView selectedCell_)
	{
		this.selectedCell = selectedCell_;
		// The argument must not be null, since its uid is read at once.
		this.selectedMobytId = this.selectedCell.getMobytUid();
	}

	@Override
	public RelativeLayout getElementContainer()
	{
		// Null until a cell is selected.
		return this.selectedCell;
	}

	@Override
	public ElementViewInterface findElementViewInModule(String refId) 
	{
		ElementViewInterface elementView = null;

		// The subheader is searched first, and rows only when nothing is found there.
		if(refId != null) 
		{
			// recherche parmi les elements du subHeader
			if( subheader != null ) {
				elementView = (ElementViewInterface)subheader.findViewWithTag(refId);
			}

			if( elementView == null && this.bodyContainer != null) 
			{
				for(int i = modeList.getFirstVisiblePosition() ; i<=modeList.getLastVisiblePosition() ; i++) 
				{
					// ListView children cover only the visible rows: positions 5 to 8 map to child
					// indexes 0 to 3.
					int viewIndex = i - modeList.getFirstVisiblePosition();
					// Exact class match, so subclasses of GridRowView are skipped here.
					if(modeList.getChildAt(viewIndex).getClass().equals(GridRowView.class)) 
					{
						GridRowView grListRow = (GridRowView) modeList.getChildAt(viewIndex);
						for(int j = 0; j < this.getListModule().getColumns(); j++) {

							// Only the cell showing the selected entry is searched, so several
							// cells holding the same tag cannot be confused.
							if (grListRow.getColumns(j).getMobytUid() != null && grListRow.getColumns(j).getMobytUid().equals(this.getSelectedMobytId()))
							{
								if(grListRow.getColumns(j).findViewWithTag(refId) != null) return (ElementViewInterface)grListRow.getColumns(j).findViewWithTag(refId);
							}
						}
					}
				}
			}
		}

		return elementView;
	}

	public ListModuleVo getListModule() {
		return (ListModuleVo)this.getModule();
	}

	@Override
	public void bodyIsReady() 
	{
		this.notifyBodyModuleIsLoaded();
		// Stops the pull-to-refresh spinner that onRefresh started.
		if(mSwipeRefreshLayout != null) mSwipeRefreshLayout.setRefreshing(false);
		super.bodyIsReady();
	}

	@Override public boolean draw()
	{
		boolean success =  super.draw();
		// The list is built only if super.draw succeeds.
		if(success)
		{ 
			initList();
		}
		return success;
	}

	@Override public void updateViewWithMobyts(MobytListVo mobytList)
	{
		super.updateViewWithMobyts(mobytList);
		// Clears the lock so that the next scroll stop may request another page.
		lockLoadNext = false;
		updateListContent(mobytList);
	}

	private void updateListContent(MobytListVo mobytList)
	{
		if(mobytList != null)
		{
			// A null list is passed on as null to the adapter.
			mobykAdapter.setMobyts(mobytList.getMobytList());
		}
		else mobykAdapter.setMobyts(null);
		mobykAdapter.notifyDataSetChanged();
	}

	@Override public void drawCellBGSkinId(int skinId)
	{   if(this.selectedCell != null)
		this.selectedCell.drawBGSkinId(skinId);
	}

	@Override public void drawCellBGColor(Integer color) 
	{
		if(this.selectedCell != null)
			this.selectedCell.drawBGColor(color);
	}

	@Override public void drawCellBGShade(BGShadeVo bgShade) 
	{
		if(this.selectedCell != null)
			this.selectedCell.drawBGShade(bgShade);
	}

	@Override
	public void refresh() 
	{
		super.refresh();
		if(mobykAdapter != null)
		{
			// A refresh drops the selection and empties the adapter before new entries arrive.
			selectedMobytId = null;
			mobykAdapter.setMobyts(null);
			mobykAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void refreshDisplay()
	{
		if(mobykAdapter != null){
			for(int i = modeList.getFirstVisiblePosition(); i <= modeList.getLastVisiblePosition(); i++){
				View currentView = ListViewUtils.getViewByPosition(i, modeList);
				if(currentView != null && GridRowView.class.isAssignableFrom(currentView.getClass()))
				{
					GridRowView currentListRow = (GridRowView)currentView;
					for(int j = 0; j < this.getListModule().getColumns(); j++){
						MobyKAdapterView cell = currentListRow.getColumns(j);
						// refresh cell
						cell.setMobytUid(null); 
					}
				}
			}
			mobykAdapter.notifyDataSetChanged();
		}
		super.refreshDisplay();
	}

	public GridAdapter loadAdapter(final Context context, final ListModuleVo listModule)
	{
		GridAdapter adapter = null;
		String gridAdapterCustomClassName = null;

		// The adapter class is looked up first by the module's custom class and then by its uid; a
		// null or empty name keeps the default GridAdapter.
		if(listModule.getCustomClass() != null) {
			gridAdapterCustomClassName = CustomProperties.getInstance().getAdapterClassName(CustomType.MODULE, listModule.getCustomClass());
		}

		if(gridAdapterCustomClassName == null){
			gridAdapterCustomClassName = CustomProperties.getInstance().getAdapterClassName(CustomType.MODULE, listModule.getUid());
		}

		try
		{
			Class<?> klass =  GridAdapter.class;

			if(gridAdapterCustomClassName != null && !gridAdapterCustomClassName.equals("")){
				// The named class must be a GridAdapter subclass with a public constructor taking
				// Context, List and int; otherwise the exception is logged and null is returned.
				klass = Class.forName(gridAdapterCustomClassName);
			}

			// résolution du constructeur et instanciation de l'adapter
			Constructor<?> constructor = klass.getConstructor(new Class[] { Context.class, List.class, int.class });
			// No entries at first, plus the column count.
			adapter = (GridAdapter) constructor.newInstance(new Object[] {context, null, listModule.getColumns()});
		}
		catch(Exception e){Log.e(TAG, "[loadAdapter] failed to get GridAdapter ",e);}

		return adapter;
	}

	protected void initAdapter() 
	{
		try
		{
			mobykAdapter = loadAdapter(getContext(), getListModule());
			// If loadAdapter returned null, this call throws and the catch below logs it, leaving
			// modeList without an adapter.
			mobykAdapter.setHeight(SizeUtils.getOptimalHeight(getContext(), getModuleList().getCellHeight()));

			mobykAdapter.setOnSelectItem(new GridAdapter.OnSelectItem() {

				@Override public void selectItem(MobyKAdapterView selectedView, String selectedMobytId) 
				{
					// Each cell click goes through publishEventOnCell as ON_CLICK.
					publishEventOnCell(selectedView, selectedMobytId, EventTypeEnum.ON_CLICK);
				}
			});

			//Appel la méthode pour afficher la couleur de fond
			if(this.getListModule().getCellBgType().equals("cellbgcolor"))
			{
				mobykAdapter.setBackgroundColor(this.getListModule().getCellBackgroundColor());
			}

			//Appel la méthode pour afficher le skin
			if(this.getListModule().getCellSkinPath()!= null && this.getListModule().getCellBgType().equals("cellbgskin"))
			{
				Drawable skin = MediaUtils.getSkinDrawable(this.getMobyContext(), this.getListModule().getCellSkinPath(), -1, -1);
				if(skin != null) mobykAdapter.setBackgroundCell(skin);
			}

			//Appel la méthode pour afficher le shade
			if(this.getListModule().getCellBgType().equals("cellbgshade"))
			{
				BGShadeVo bgShade = this.getListModule().getCellBGShade();
				mobykAdapter.setCellBGShade(bgShade);
			}

			// The adapter is attached only after it is fully configured.
			mobykAdapter.setParentModule(this);
			modeList.setAdapter(mobykAdapter);
		}

		catch(Exception e)
		{
			Log.e(TAG, "[initAdapter] Failed to init Adapter", e);
		}
	}

	public void publishEventOnCell(MobyKAdapterView selectedCell_, String selectedMobytId_, EventTypeEnum evType) {
		// The selection is stored before publishing, so handlers that read it see the clicked
		// cell.
		this.selectedMobytId = selectedMobytId_;
		this.selectedCell = selectedCell_;

		ModuleEvent evTopass = new ModuleEvent(evType, this);

		this.publish(getMobyContext(), evTopass, null);
	}

	@Override
	public void publish(IMobyContext imc, Event ev, Map<String,Object> variables)
	{
		if(ev != null)
		{
			if(ElementEvent.class.isAssignableFrom(ev.getClass()))
			{
				// Récupération de la cellule sur l'élément qui a été déclenché
				this.selectedCell = (MobyKAdapterView)((View)((ElementEvent)ev).getSender()).getParent();

				// Récupération de l'id du mobyt sur la cellule
				this.selectedMobytId = this.selectedCell.getMobytUid();
			}
		}

		// Every event, element event or not, reaches the base class.
		super.publish(imc, ev, variables);
	}

	protected void initList()
	{
		// Removes a list from an earlier draw before a new one is built.
		if(modeList != null && modeList.getParent() != null)
		{
			this.removeView(this.modeList);
		}

		this.modeList = new ListView(this.getContext());

		initAdapter();

		modeList.setDividerHeight(0);
		// Transparent selector, so tapped rows show no highlight.
		modeList.setSelector(new ColorDrawable(0));


		modeList.setOnScrollListener(new AbsListView.OnScrollListener() 
		{
			@Override public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Idle resumes loading; touch scrolling and flinging both count as scrolling.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) scrollStop();
				else scroll();
			}

			@Override public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) 
					{
					}
		});

		addListToView(modeList);
		AnimationUtils.animateAppear(modeList, 350);
	}

	protected void addListToView(ListView listView)
	{
		// With pull-to-refresh on, the list sits inside a SwipeRefreshLayout whose gesture
		// dispatches ON_REQUEST_REFRESH.
		if(getBodyModule().getPullToRefreshVo().isEnabled()){

			mSwipeRefreshLayout = new SwipeRefreshLayout(this.getContext());

			mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					Log.i(TAG, "onRefresh called from SwipeRefreshLayout");
					getMobyContext().getEventDispatcher().dispatch( EventTypeEnum.ON_REQUEST_REFRESH.getValue(), null);
				}
			});

			mSwipeRefreshLayout.addView(listView);

			bodyContainer.addView(mSwipeRefreshLayout);
		}
		else{
			bodyContainer.addView(listView);
		}
	}

	@Override
	public boolean hasInternalRefresh()
	{
		// True if either the empty view or the swipe layout is refreshing.
		boolean isRefreshing = false;

		if (empty != null && empty.hasInternalRefresh()){
			isRefreshing = true;
		}

		if(mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()){
			isRefreshing = true;
		}

		return isRefreshing; 
	}

	private void scrollStop()
	{
		mobykAdapter.setScrollState(false);
		// Media loading is locked during scrolling and unlocked here.
		getMediaLoader().setLocked(false);
		if(!lockLoadNext){
			callNextMobyts();	
		}
	}

	public void callNextMobyts() {
		// Triggers once the last row is visible: with 10 rows, last visible position 9 gives 10 >=
		// 10.
		if(modeList.getLastVisiblePosition() + 1 >= mobykAdapter.getCount())
		{
			lockLoadNext = true;
			//Lorsqu'on arrive en bas de la page on enlève la cellule selectionné
			selectedMobytId = null;
			// si c'est le cas, on lance le chargement de nouveaux objets
			getMobyContext().getEventDispatcher().dispatch( EventTypeEnum.ON_REQUEST_NEXT_PAGE.getValue(), null );
		}        
	}

	private void scroll()
	{
		mobykAdapter.setScrollState(true);
		getMediaLoader().setLocked(true);
	}

	// **************************************
	// GETTER AND SETTER
	// **************************************
	private ListModuleVo getModuleList()
	{
		return (ListModuleVo)getModule();
	}

	@Override
	public String getSelectedMobytId() {
		return selectedMobytId;
	}

	@Override
	public void setSelectedMobyt(String mobytId_)
	{ 
		selectedMobytId = mobytId_;
	}

	@Override
	public void receiveContextUpdatedNotification(String contextId) {
		super.receiveContextUpdatedNotification(contextId);
	}

	@Override
	public RelativeLayout getBackgroundContainer() {
		return this;
	}

	@Override
	public boolean internalBack() 
	{
		// Back is never handled here.
		return false;
	}
}
