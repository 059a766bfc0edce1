/*
 * Hosts a Google map inside the module body, places one marker per entity whose map field parses
 * to a coordinate, and shows a cell view for the selected entity with previous and next
 * navigation. draw() adds a SupportMapFragment and requests the map asynchronously. onMapReady()
 * then sets up UI settings, listeners and the location button, and replays any entity list that
 * arrived too early. Selection state is shared through mapMobyts, markerPositions, actualPosition,
 * currentMarker and cellView. getMobytVoByPosition, selectMobyt and initCellView all read these
 * fields, so they must stay consistent.
 */
package com.zenravel.core.ui.view.module;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.facade.accessor.EntityContentAccessorFacade;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.object.modules.MapModuleVo;
import com.zenravel.client.android.mobyk.utils.AnimationUtils;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.GeoUtils;
import com.zenravel.client.android.mobyk.utils.MediaUtils;
import com.zenravel.client.android.mobyk.utils.PropertiesUtil;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.utils.ViewUtils;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.client.android.mobyk.view.module.MobyKAdapterView;
import com.zenravel.client.android.mobyk.view.module.ModuleEvent;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.path.parser.PathParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapModuleView extends BodyModuleView implements OnMapReadyCallback
{
	/**
	 * Fine-location permission set; getUserPosition requires this one, while onMapReady accepts
	 * either this set or the coarse one.
	 */
	private static final String[] MAP_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
	private static final String[] MAP_PERMISSIONS_COARSE = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};

	private static final String TAG = "MapModuleView";
	protected SupportMapFragment mMapFragment;



	/**
	 * Null until onMapReady runs and set back to null by clearModule; callers of getMap() such as
	 * animateCamera and getZoom dereference it without a check.
	 */
	private GoogleMap map;
	/**
	 * Latest list received while the map was not ready; only the most recent one is kept, and
	 * mapIsReady consumes and clears it.
	 */
	protected MobytListVo cacheMobyts;

	/**
	 * Maps each marker to its index in mapMobyts; the marker click listener and
	 * getMarkerByPosition use it to move between markers and entities.
	 */
	protected Map<Marker, Integer> markerPositions = new HashMap<Marker, Integer>();
	/**
	 * Index in mapMobyts of the selected entity; it starts at 0 and changes only in selectMobyt
	 * when an entity exists at the new index.
	 */
	protected Integer actualPosition = 0;
	/**
	 * Only the entities that received a marker, in marker order, so an index here always matches
	 * the value stored in markerPositions.
	 */
	protected List<IEntity> mapMobyts;
	/**
	 * Marker drawn with the selected icon; selectMobyt resets it to the normal icon before
	 * choosing another one.
	 */
	protected Marker currentMarker;
	/**
	 * Bottom cell for the selected entity; it is created lazily by initCellView and discarded by
	 * hideCell.
	 */
	protected MobyKAdapterView cellView = null;
	protected Button myLocationButton;


	public MapModuleView(IMobyActivity activity)
	{
		super(activity);
	}


	public MapModuleView(IMobyActivity activity, MapModuleVo module)
	{
		super(activity, module);
	}


	protected MapModuleVo getModuleMap()
	{
		return (MapModuleVo) module;
	}


	@Override
	public RelativeLayout getElementContainer()
	{
		return cellView;
	}


	protected GoogleMap getMap()
	{
		return this.map;
	}


	@Override
	public boolean draw()
	{

		// Fragment setup runs only when the base draw succeeds, and only once until clearModule
		// nulls mMapFragment.
		if (super.draw())
		{
			if (mMapFragment == null)
			{
				// the container needs an id to host the map fragment
				bodyContainer.setId(98078);
				mMapFragment = SupportMapFragment.newInstance();
				// The map arrives later through onMapReady, so list updates before then are cached
				// rather than drawn.
				mMapFragment.getMapAsync(this);
				FragmentTransaction transaction = getMobyContext().getActivity().getSupportFragmentManager()
																  .beginTransaction();
				transaction.add(bodyContainer.getId(), mMapFragment, "Map");
				transaction.commit();

			}
			return true;

		}
		return false;
	}


	@Override
	public void onMapReady(GoogleMap googleMap)
	{
		// The location layer below is enabled only when one of the location permissions is
		// granted, and then follows the app's geolocation property.
		this.map = googleMap;
		if (this.map != null)
		{
			this.map.getUiSettings().setMyLocationButtonEnabled(false);
			this.map.getUiSettings().setZoomControlsEnabled(false);
			this.map.getUiSettings().setCompassEnabled(false);

			if (ApplicationUtils.hasPermissions(getContext(), MAP_PERMISSIONS) || ApplicationUtils.hasPermissions(getContext(), MAP_PERMISSIONS_COARSE))
			{
				if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) !=
					   PackageManager.PERMISSION_GRANTED)
				{
					return;
				}
				this.map.setMyLocationEnabled(PropertiesUtil.useGeoLocalisation(getContext()));
			}


			this.map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener()
			{
				@Override
				public void onMapLongClick(LatLng latLng)
				{
					hideCell();
				}
			});
			this.map.setOnMapClickListener(new GoogleMap.OnMapClickListener()
			{
				@Override
				public void onMapClick(LatLng latLng)
				{
					hideCell();
				}
			});

			// Returning true consumes the click, so the map's default marker handling does not
			// run; selectMobyt moves the camera itself and keeps the current zoom.
			this.map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
			{
				@Override
				public boolean onMarkerClick(Marker marker)
				{
					clickOnMarkerMobyt(marker, markerPositions.get(marker));

					return true;
				}
			});

			// Listeners and sub-views are in place before cached entities are drawn, so mapIsReady
			// can select the first marker at once.
			addSubViews();
			mapIsReady();

		}
	}


	protected void mapIsReady()
	{
		if (cacheMobyts != null)
		{
			initAnnotations(cacheMobyts);
			cacheMobyts = null;
		}
	}


	protected void clickOnMarkerMobyt(Marker marker, Integer integer)
	{

		selectMobyt(marker, integer, true);
	}


	/**
	 * The old marker is reset with the entity at the old actualPosition, so this must happen
	 * before actualPosition changes. If no entity exists at the new index, the old marker is still
	 * reset but nothing new is selected.
	 */
	protected void selectMobyt(Marker marker, Integer integer, boolean keepZoom)
	{
		if (currentMarker != null)
		{
			updateCurrentMarker(currentMarker, getMobytVoByPosition(actualPosition), false);
			currentMarker = null;
		}

		IEntity entity = getMobytVoByPosition(integer);
		if (entity != null)
		{
			currentMarker = marker;
			actualPosition = integer;
			updateCurrentMarker(currentMarker, entity, true);
			zoomToMobyt(entity, keepZoom);
			initCellView(entity);
		}
	}


	protected void addSubViews()
	{
		// The button is added only when the geolocation property is on; it recenters on the user
		// and closes the cell.
		if (PropertiesUtil.useGeoLocalisation(getContext()))
		{
			myLocationButton = new Button(getContext());
			CompatibilityUtils.setDrawable(myLocationButton, new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(),
																															 getResources().getIdentifier(
																														 "user_position_button_2",
																														 "drawable",
																														 getContext()
																														 .getPackageName()))));
			myLocationButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					searchNearMe();
				}
			}

			);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SizeUtils.getOptimalWidth(getContext(), 37),
																				 SizeUtils.getOptimalHeight(getContext(), 37));
			// The top margin is the container height minus 42 scaled units, and the button is 37
			// units tall, so its bottom edge sits 5 units above the container's bottom before
			// scaling.
			params.topMargin = bodyContainer.getLayoutParams().height - SizeUtils.getOptimalHeight(getContext(), 42);
			params.leftMargin = SizeUtils.getOptimalWidth(getContext(), 268);

			bodyContainer.addView(myLocationButton, params);
		}

	}


	protected void searchNearMe()
	{
		zoomToUser();
		hideCell();
	}


	@Override
	public void clearModule()
	{
		super.clearModule();
		// Removing the fragment and nulling map makes a later draw() add a new fragment. Until
		// that new map is ready, updateViewWithMobyts caches its lists. commitAllowingStateLoss
		// lets the removal go through even after the activity has saved its state.
		if (mMapFragment != null)
		{
			FragmentTransaction transaction = getMobyContext().getActivity().getSupportFragmentManager()
																  .beginTransaction();
			transaction.remove(mMapFragment);
			transaction.commitAllowingStateLoss();
			mMapFragment = null;
			map = null;


		}
	}


	/**
	 * At index 0 this asks for -1, which matches no entity; initCellView hides the previous button
	 * in that case.
	 */
	@Override
	public void selectPreviousMobyt()
	{
		selectMobyt(actualPosition - 1);

	}


	@Override
	public void selectNextMobyt()
	{
		selectMobyt(actualPosition + 1);
	}


	/**
	 * Used by previous and next navigation: the marker is looked up by index and the default zoom
	 * of 16 is applied instead of keeping the current zoom.
	 */
	protected void selectMobyt(Integer position)
	{
		selectMobyt(getMarkerByPosition(position), position, false);

	}


	protected void updateCurrentMarker(Marker marker, IEntity entity, boolean current)
	{
		if (marker != null)
		{
			int iconRessource = getIcon(entity, current);
			// getIcon returns 0 in this class, so the default marker image stays unless an
			// override returns a resource id.
			if (iconRessource > 0)
			{
				marker.setIcon(BitmapDescriptorFactory.fromResource(iconRessource));
			}

		}
	}


	protected int getIcon(IEntity entity, boolean current)
	{
		return 0;
	}


	protected IEntity getMobytVoByPosition(int position)
	{
		// Any index outside 0 to size-1, or a null list, yields null instead of throwing.
		if (mapMobyts != null && position >= 0 && mapMobyts.size() > position)
		{
			return mapMobyts.get(position);
		}
		return null;
	}


	protected void zoomToMobyt(IEntity entity, boolean keepZoom)
	{
		animateCamera(getLatLngFromMobyt(entity), getZoom("mobyt", keepZoom));
	}


	protected void zoomToUser()
	{
		LatLng latLng = getUserPosition();
		if (latLng != null)
		{
			animateCamera(latLng, getZoom("user", false));
		}
	}


	/**
	 * A marker tap passes keepZoom true and keeps the current camera zoom. Navigation and initial
	 * framing of a single entity use 16, and the user position and any other type use 18.
	 */
	protected float getZoom(String typeAnnotation, boolean keepZoom)
	{
		switch (typeAnnotation)
		{
			case "mobyt":
				if (keepZoom)
				{
					return getMap().getCameraPosition().zoom;
				}
				else
				{
					return 16;
				}
			case "user":
				return 18;
			default:
				return 18;
		}
	}


	protected void zoomToGroupedAnnotations()
	{
		// mapMobyts must already be non-null here; initAnnotations assigns it before calling this
		// method.
		if (mapMobyts.size() > 0)
		{
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			LatLng last = null;
			for (IEntity mobyt : mapMobyts)
			{
				LatLng position = getLatLngFromMobyt(mobyt);
				if (mapMobyts.size() > 1)
				{
					builder.include(position);
				}
				last = position;
			}
			// A single point gives a degenerate bounds box, so one entity is centred at zoom 16
			// instead; two or more are fitted with 50 pixels of padding.
			if (mapMobyts.size() > 1)
			{
				getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
			}
			else
			{

				getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(last, getZoom("mobyt", false)));
			}
		}
	}


	protected void initCellView(IEntity entity)
	{
		// The cell is built once and reused across selections until hideCell drops it. Its
		// background depends on the cell background type: colour, skin drawable when a skin path
		// exists, or gradient shade.
		if (cellView == null)
		{
			cellView = new MobyKAdapterView(getMobyContext(), getModuleMap().getCellHeight());
			RelativeLayout.LayoutParams layoutParams = createLayoutParams();

			if (getModuleMap().getCellBgType().equals("cellbgcolor"))
			{
				cellView.setBackgroundColor(getModuleMap().getCellBackgroundColor());
			}

			if (getModuleMap().getCellSkinPath() != null && getModuleMap().getCellBgType().equals("cellbgskin"))
			{
				Drawable drawable = MediaUtils.getSkinDrawable(getMobyContext(), getModuleMap().getCellSkinPath(), -1, -1);
				if (drawable != null)
				{
					CompatibilityUtils.setDrawable(cellView, drawable);
				}

			}
			if (getModuleMap().getCellBgType().equals("cellbgshade"))
			{
				BGShadeVo shadeVo = getModuleMap().getCellBGShade();
				ViewUtils.addGradientToView(cellView, shadeVo);
			}

			cellView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					selectCell();
				}
			});

			drawElementsInGroupView(cellView);
			bodyContainer.addView(cellView, layoutParams);
			animateWhenCellViewAppear(cellView);

		}

		// Content is rebound and ON_LOAD_CELL is published only when the entity differs from the
		// one already shown, so reselecting the same entity does neither.
		if (!entity.getUid().equals(cellView.getMobytUid()))
		{
			cellView.setMobytUid(entity.getUid());
			updateMobytContentOfView(cellView, entity);
			ModuleEvent moduleEvent = new ModuleEvent(EventTypeEnum.ON_LOAD_CELL, this);
			publish(getMobyContext(), moduleEvent, null);
		}


		if (actualPosition == 0)
		{
			hidePreviousButton(cellView, true);
		}
		else
		{
			hidePreviousButton(cellView, false);
		}

		// The next button is hidden on the last entity; for example, with 3 entities at index 2,
		// the check 2+1 >= 3 hides it.
		if (actualPosition + 1 >= mapMobyts.size())
		{
			hideNextButton(cellView, true);
		}
		else
		{
			hideNextButton(cellView, false);
		}

	}


	protected void animateWhenCellViewAppear(MobyKAdapterView cellView)
	{
		AnimationUtils.animateTranslateUp(cellView, 350, null);

	}


	protected RelativeLayout.LayoutParams createLayoutParams()
	{
		return new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(getContext()), SizeUtils.getOptimalHeight(getContext(),
																												  getModuleMap()
																													  .getCellHeight()));
	}


	protected void hideCell()
	{
		// Runs even when no cell is shown, so a map click always restores the normal icon on the
		// current marker; currentMarker itself is left set.
		updateCurrentMarker(currentMarker, getMobytVoByPosition(actualPosition), false);
		if (cellView != null)
		{
			bodyContainer.removeView(cellView);
			AnimationUtils.animateDisappear(cellView, 100);

			// Nulling the cell makes the next selection rebuild it, replay the appear animation
			// and rebind content.
			cellView = null;
		}

	}


	@Override
	public void bodyIsReady()
	{
		notifyBodyModuleIsLoaded();
		super.bodyIsReady();
	}


	@Override
	public void updateViewWithMobyts(MobytListVo mobytListVo)
	{
		// Without a map the list is parked in cacheMobyts, and onMapReady draws it later through
		// mapIsReady.
		super.updateViewWithMobyts(mobytListVo);
		if (getMap() != null)
		{
			initAnnotations(mobytListVo);
		}
		else
		{
			cacheMobyts = mobytListVo;
		}

	}


	protected void initAnnotations(MobytListVo mobytListVo)
	{
		// After clearModule the fragment is gone, so lists are ignored rather than drawn on a
		// stale map.
		if (mobytListVo == null || mMapFragment == null)
		{
			return;
		}
		List<IEntity> mobyts = mobytListVo.getMobytList();
		this.mapMobyts = new ArrayList<IEntity>();
		// i advances only when a marker is created, so entities without coordinates are skipped
		// without leaving gaps. For example, entities A without geometry, B and C give B index 0
		// and C index 1, and mapMobyts becomes [B, C].
		int i = 0;
		for (IEntity entity : mobyts)
		{
			Marker marker = initAnnotation(entity, i);
			if (marker != null)
			{
				i++;
				this.mapMobyts.add(entity);
			}
		}
		// With this class's defaults the first entity is selected, so the user-position and
		// grouped framing branches are reached only if these hooks are overridden.
		if (shouldSelectFirstMobyt())
		{
			selectMobyt(0);
		}
		else if (shouldCenterToUserPosition())
		{
			zoomToUser();
		}
		else if (shouldCenterToGroupedAnnotations())
		{
			zoomToGroupedAnnotations();
		}

	}


	protected boolean shouldCenterToUserPosition()
	{
		return false;
	}


	protected boolean shouldCenterToGroupedAnnotations()
	{
		return true;

	}


	protected boolean shouldSelectFirstMobyt()
	{
		return true;
	}


	protected void animateCamera(LatLng latLng, float zoom)
	{
		if (latLng != null)
		{
			getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
		}
	}


	protected Marker initAnnotation(IEntity entity, int position)
	{
		if (entity != null)
		{
			LatLng coordinate = getLatLngFromMobyt(entity);
			if (coordinate != null)
			{
				MarkerOptions markerOptions = new MarkerOptions().position(coordinate);
				Marker marker = getMap().addMarker(markerOptions);
				this.updateCurrentMarker(marker, entity, false);
				if (marker != null)
				{
					// Stores the index passed in, which is the position the entity will take in
					// mapMobyts.
					markerPositions.put(marker, position);
				}
				return marker;
			}
		}
		return null;

	}


	/**
	 * Linear scan of all markers; it returns null when no marker has the index, such as -1 or an
	 * index past the end.
	 */
	protected Marker getMarkerByPosition(int mobytPosition)
	{
		if (markerPositions != null)
		{
			for (Marker marker : markerPositions.keySet())
			{
				// The stored Integer is unboxed for the comparison with the int, so values are
				// compared rather than references.
				if (marker != null && markerPositions.get(marker) == mobytPosition)
				{
					return marker;
				}

			}
		}

		return null;
	}


	protected void selectCell()
	{
		ModuleEvent moduleEvent = new ModuleEvent(EventTypeEnum.ON_CLICK, this);
		publish(getMobyContext(), moduleEvent, null);
	}


	@Override
	public String getSelectedMobytId()
	{

		// Returns null when no entity exists at actualPosition, for example after refresh has
		// emptied mapMobyts.
		if (mapMobyts != null && mapMobyts.size() > 0 && mapMobyts.size() > actualPosition && actualPosition >= 0)
		{
			IEntity entity = mapMobyts.get(actualPosition);
			if (entity != null)
			{
				return entity.getUid();
			}
		}
		return null;
	}


	@Override
	public void refresh()
	{
		super.refresh();

		// Removes every marker from the map before the marker maps and lists are cleared, so no
		// stale marker stays clickable.
		if (mMapFragment != null && getMap() != null)
		{
			getMap().clear();
		}

		if (mapMobyts != null)
		{
			mapMobyts.clear();
		}
		if (cellView != null)
		{
			hideCell();

		}
		if (markerPositions != null)
		{
			markerPositions.clear();
		}
		currentMarker = null;



	}


	protected LatLng getLatLngFromMobyt(IEntity entity)
	{
		IContentAccessor accessor = getMobyContext().getContentAccessor();
		// The shared content accessor is pointed at this entity, so the module's map field path is
		// resolved against the entity's own data.
		accessor.setRelativeAccessor(new EntityContentAccessorFacade(entity));

		PathParser pathParser = new PathParser(accessor);
		String geometry = pathParser.parseString(getModuleMap().getMapField());

		return GeoUtils.getLatLng(geometry);

	}


	protected LatLng getUserPosition()
	{
		// Needs both the geolocation property and fine location; coarse permission alone gives no
		// user position here. getMyLocation returns null until the map has a location fix.
		if (PropertiesUtil.useGeoLocalisation(getContext()) && ApplicationUtils.hasPermissions(getContext(), MAP_PERMISSIONS))
		{
			Location location = getMap().getMyLocation();
			if (location != null)
			{
				return new LatLng(location.getLatitude(), location.getLongitude());
			}

		}
		return null;
	}


	protected float getDistanceUserFromMobyt(int mobytPosition)
	{
		IEntity mobyt = getMobytVoByPosition(mobytPosition);
		if (mobyt != null)
		{
			return GeoUtils.distanceBetween(getLatLngFromMobyt(mobyt), getUserPosition());
		}
		// -1 signals that no entity exists at the given index.
		return -1;
	}


	@Override
	public boolean internalBack()
	{
		return false;
	}


	@Override
	public RelativeLayout getBackgroundContainer()
	{
		return this;
	}



}
