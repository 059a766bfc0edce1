/*
 * Renders one form cell for a child module, either by letting the module draw its elements
 * straight into this RelativeLayout or, in list mode, as a RecyclerView of child entities. A
 * constructor stores the activity and module view through weak references and draws the layout at
 * once when the cell is visible. displayProperty draws it later if needed, pushes context content
 * into the module's views, then either fills the RecyclerView from the property's source map or
 * writes each component's resolved value into the view carrying its tag. In list mode a row click
 * toggles the clicked entity, or one of its fields, in a selection list and writes that list into
 * a context variable. It then tells the listener whether the minimum selection is met, dispatches
 * a ChildSelectionEvent and refreshes the adapter. mProperty and the selection lists are shared
 * between the display path and the click listener, so displayProperty has to run before row clicks
 * are handled.
 */
package com.zenravel.plugin.form.views;

import android.content.Context;
import android.graphics.Color;
import android.support.design.R;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.object.elements.ImageElementVo;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.services.mobyts.MobytsHelper;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.ModuleStretchManager;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.core.ui.view.element.RectElementView;
import com.zenravel.plugin.childview.ChildModuleView;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.form.adapters.ChildAdapter;
import com.zenravel.plugin.form.adapters.SectionRecyclerViewAdapter;
import com.zenravel.plugin.form.events.ChildSelectionEvent;
import com.zenravel.plugin.form.models.ChildComponent;
import com.zenravel.plugin.form.models.ChildProperty;
import com.zenravel.plugin.form.models.SectionModel;
import com.zenravel.plugin.form.utils.PluginUtils;
import com.zenravel.plugin.form.utils.RecyclerViewItemClickSupport;
import com.zenravel.plugin.form.utils.RecyclerViewType;
import com.zenravel.plugin.path.parser.PathParser;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FormCell extends RelativeLayout
{
    private static final String TAG = FormCell.class.getName();
    
    /**
     * Held weakly so the cell does not keep its module view alive; getModule and
     * getChildModuleView return null once it has been collected.
     */
    private WeakReference<ChildModuleView> mChildModuleViewRef;

    /**
     * Set by displayProperty; the click listener reads it for the selection mode, the limits and
     * the context variable name.
     */
    private ChildProperty mProperty;

    /**
     * Told after each list click whether the selection count has reached the property's minimum
     * selection.
     */
    private IFormCellListener mListener;
    
    /**
     * Created only in list mode by drawLayout and null otherwise, in which case list properties
     * are logged and skipped.
     */
    private RecyclerView                    mChildRecyclerView;
    private SectionRecyclerViewAdapter      mChildSectionAdapter;
    private ChildAdapter                    mChildAdapter;
    /**
     * Flat list of entities shown by ChildAdapter, sorted by title; click positions index into
     * this list.
     */
    private ArrayList<IEntity>              mChildDataSource;
    /**
     * Selected entities, the list the adapter and the selection count use when the property does
     * not save ids.
     */
    private ArrayList<IEntity>              mChildSelectedEntityDataSource;
    /**
     * Selected ids as strings; it can be the very list held by the context's choice object, so
     * toggles change that list in place.
     */
    private ArrayList<String>               mChildSelectedDataSource;

    // The layout may be drawn later, when displayProperty needs it.
    private boolean mLayoutIsDraw = false;
    /**
     * Remembered so that a deferred drawLayout in displayProperty uses the same mode the cell was
     * built with.
     */
    private boolean mIsList = false;
    private boolean mIsVisible = false;
    private WeakReference<IMobyActivity> mMobyActivityRef;
    private IContentAccessor mContentAccessor;

    public FormCell(final Context context)
    {
        super(context);
    }

    public FormCell(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FormCell(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Always draws the cell as visible with content height, passing isList only to drawLayout.
     */
    public FormCell(final IMobyActivity mobyActivity, final ChildModuleView childModuleView, final boolean isList,
    		 final IFormCellListener listener)
    {
        super(mobyActivity.getContext());
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        mListener = listener;
        mMobyActivityRef = new WeakReference<IMobyActivity>(mobyActivity);
        // Cached accessor used by the click listener for validator and multi-choice lookups; the
        // display methods fetch the accessor again from the activity.
        mContentAccessor = mMobyActivityRef.get().getContentAccessor();
        if(childModuleView != null) {
            mChildModuleViewRef = new WeakReference<ChildModuleView>(childModuleView);
            drawLayout(childModuleView,isList,true);
        } else {
            Log.e(TAG, "FormCell: childModuleView is null ...");
        }
    }
    
    
    /**
     * A hidden cell gets height 0 and no drawn layout; displayProperty draws it later when it is
     * asked to show it.
     */
    public FormCell(final IMobyActivity mobyActivity,
    				final ChildModuleView childModuleView,
    				final boolean isList,
    				final boolean isVisible)
    {
        super(mobyActivity.getContext());
        mIsList = isList;
        mIsVisible = isVisible;
        // Zero height collapses the cell; WRAP_CONTENT lets a visible cell size itself to its
        // content.
        int height = 0 ;
        if(isVisible){
        	height = LayoutParams.WRAP_CONTENT;
        }

        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
        mMobyActivityRef = new WeakReference<IMobyActivity>(mobyActivity);
        mContentAccessor = mMobyActivityRef.get().getContentAccessor();
        if(childModuleView != null) {
            mChildModuleViewRef = new WeakReference<ChildModuleView>(childModuleView);
            drawLayout(childModuleView ,isList,isVisible);
        } else {
            Log.e(TAG, "FormCell: childModuleView is null ...");
        }
    }



    public void setListener(final IFormCellListener listener) {
        mListener = listener;
    }

    /*
     * Allow controller to access its corresponding module view
     */
    public ChildModuleView getModule()
    {
        // Throws NullPointerException if no module view was passed to the constructor, because the
        // reference is then never set.
        return mChildModuleViewRef.get();
    }

    /**
     * Builds a visible cell with no listener.
     */
    public FormCell(final IMobyActivity mobyActivity, final ChildModuleView childModuleView, final boolean isList) {
        this(mobyActivity, childModuleView, isList,true);
    }
    
    private IMobyActivity getMobyActivity() { return mMobyActivityRef.get(); }

    private ChildModuleView getChildModuleView() { return mChildModuleViewRef.get(); }

    /**
     * Does nothing for a hidden cell, leaving mLayoutIsDraw false so displayProperty can draw
     * later. List mode blocks descendant focus so the rows do not take focus, and adds an empty
     * RecyclerView with a fresh data list; otherwise the module draws its own elements into this
     * layout.
     */
    private void drawLayout(final ChildModuleView childModuleView, final boolean isList, final boolean isVisible) {
        if(isVisible){
            if(isList) {
                this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                
                mChildRecyclerView = initRecyclerView();
                mChildDataSource = new ArrayList<>();
                this.addView(mChildRecyclerView);
            } else {
                childModuleView.drawElementsInGroupView(this);
            }

            mLayoutIsDraw = true;
        }
    }

    /**
     * Builds a vertical list pinned to the top-start of the cell with nested scrolling off, so
     * scrolling gestures are not passed on as nested scrolls.
     */
    private RecyclerView initRecyclerView() {
        Context context = getMobyActivity().getContext();
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setNestedScrollingEnabled(false);
        
        LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        recyclerView.setLayoutParams(layoutParams);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        return recyclerView;
    }
    
    /**
     * The parameter mIsVisible shadows the field of the same name. When it is true and nothing is
     * drawn yet, the layout is drawn in the stored list mode. Context content is then pushed into
     * the module's views before mProperty is replaced, and the property decides between list
     * display and component display.
     */
    public void displayProperty(final ChildProperty property, final boolean mIsVisible) {
        if(mIsVisible && mLayoutIsDraw == false) {
            drawLayout(getChildModuleView(), mIsList,true);
        }
        if(property != null) {
            getChildModuleView().updateContextContentOfView(this);
            mProperty = property;
            
            if(property.isDataSourceList())
            {
                if(mChildRecyclerView != null) {
                    displayChildRecyclerView(property);
                } else {
                    Log.e(TAG, "displayComponents: this.mChildRecyclerView null. Recycler not initialised ...");
                }
            } else {
                displayComponentsValue(property);
            }
        } else {
            Log.e(TAG, "displayProperty: Property is null ...");
        }
    }

    /**
     * Reads the property's source object through the accessor and looks at the value under the
     * map's first key. An entity value means a flat map of entities; a map value means sections of
     * entity maps. Any other shape, or a source that is not a HashMap, is only logged, and
     * exceptions are caught and logged too.
     */
    private void displayChildRecyclerView(final ChildProperty property) {
        IContentAccessor contentAccessor = getMobyActivity().getContentAccessor();
        
        try {
            Object sourceObject = property.getArguments().getSourceObject(contentAccessor);
            if (sourceObject instanceof HashMap) {
                HashMap firstObject = (HashMap) sourceObject;
                // An empty source map throws here, since index 0 of an empty array does not exist,
                // and ends in the catch block with nothing displayed.
                Object obj = firstObject.get(firstObject.keySet().toArray()[0]);
                if(obj instanceof IEntity) {
                    displaySimpleChildRecyclerView(contentAccessor, property, (HashMap<String, IEntity>) sourceObject);
                } else {
                    if(obj instanceof HashMap) {
                        Log.d(TAG, "displayChildRecyclerView: firstObject instanceof HashMap");
                        displaySectionChildRecyclerView(contentAccessor, property, (HashMap<Integer, HashMap>) sourceObject);
                    } else {
                        Log.e(TAG, "displayChildRecyclerView: Not take in charge ...");
                    }
                }
            } else {
                Log.e(TAG, "displayChildRecyclerView: sourceObject not instanceof HashMap ...");
            }

        }
        catch (Exception e)
        {
            Log.e(TAG, "displayChildRecyclerView: Can't cast dataSource to (HashMap<String, MobytVo>)");
            e.printStackTrace();
        }
    }

    /**
     * Replaces the shown list with the map's values sorted by title, reloads both selection lists
     * from the choice object, and builds a new ChildAdapter. Each call installs a fresh adapter
     * and click support on the RecyclerView.
     */
    private void displaySimpleChildRecyclerView(final IContentAccessor contentAccessor,
                                                final ChildProperty property,
                                                final HashMap<String, IEntity> hashDataSource) {
        if(hashDataSource.isEmpty()) {
            Log.e(TAG, "displayChildRecyclerView: hashDataSource is null ...");
            return;
        }
        if(mChildDataSource == null) {
            mChildDataSource = new ArrayList<>();
        }
        mChildDataSource.clear();
        
        List<IEntity> sortedDataSource = MobytsHelper.sortByTitle(hashDataSource);
        mChildDataSource.addAll(sortedDataSource);
        
        // Init if not
        mChildSelectedDataSource = initSelectedDataSource(contentAccessor, property);
        // Init if not
        mChildSelectedEntityDataSource = initSelectedEntityDataSource(contentAccessor, property);
        
        // isSavingIds decides whether the adapter is given the id list or the entity list; the
        // click listener uses the same test to pick which list it counts.
        if(mProperty != null) {
            if(mProperty.isSavingIds()) {
                mChildAdapter = new ChildAdapter(getMobyActivity(), getChildModuleView(),  mChildDataSource, mChildSelectedDataSource, property);
            } else {
                mChildAdapter = new ChildAdapter(getMobyActivity(), getChildModuleView(),  mChildDataSource, mChildSelectedEntityDataSource, property);
            }
        } else {
            Log.e(TAG, "displayChildRecyclerView: mProperty nul ...");
            mChildAdapter = new ChildAdapter(getMobyActivity(), getChildModuleView(),  mChildDataSource, mChildSelectedDataSource, property);
        }
        mChildRecyclerView.setAdapter(mChildAdapter);
        // Row clicks go to the listener field below, which treats positions as indices into
        // mChildDataSource.
        final RecyclerViewItemClickSupport clickSupport = RecyclerViewItemClickSupport.addTo(mChildRecyclerView);
        mChildRecyclerView.setLongClickable(true);

        clickSupport.setOnItemClickListener(mChildRecyclerViewItemClickListener);

        mChildAdapter.notifyDataSetChanged();
    }

    /**
     * A single section is shown as a flat list with no header. With two or more, each section
     * becomes a SectionModel whose entities are sorted by title and whose header comes from
     * getHeaderTitleAt, and a SectionRecyclerViewAdapter becomes the RecyclerView's adapter.
     */
    private void displaySectionChildRecyclerView(final IContentAccessor contentAccessor,
                                                 final ChildProperty property,
                                                 final HashMap<Integer, HashMap> dataSource) {

        if(dataSource.isEmpty()) {
            Log.e(TAG, "displayChildRecyclerView: hashDataSource is null ...");
            return;
        }

        // Example: the source {1: {a, b}} is shown exactly like the flat map {a, b}.
        if(dataSource.size() == 1) {
            HashMap<String, IEntity> firstSection = dataSource.get(dataSource.keySet().toArray()[0]);
            displaySimpleChildRecyclerView(contentAccessor, property, firstSection);
            return;
        }

        ArrayList<SectionModel> listSectionModel = new ArrayList<>();
        // Counts only the sections actually added, in the map's iteration order, so titles are
        // asked for at indices 0, 1, 2 whatever the integer keys are; keys 3 and 7 get the titles
        // at 0 and 1.
        int sectionIndex = 0;
        for(Map.Entry<Integer, HashMap> entryMap: dataSource.entrySet()) {
            Object section = dataSource.get(dataSource.keySet().toArray()[0]);
            if(section instanceof HashMap) {
                HashMap<String, IEntity> sectionHashMap = (HashMap<String, IEntity>) entryMap.getValue();
                String title = property.getHeaderTitleAt(sectionIndex, contentAccessor);
                ArrayList<IEntity> sortedListIEntity = new ArrayList<>(MobytsHelper.sortByTitle(sectionHashMap));
                SectionModel sectionModel = new SectionModel(title, sortedListIEntity);
                listSectionModel.add(sectionModel);
                sectionIndex++;
            }
        }
        // Init if not
        mChildSelectedDataSource = initSelectedDataSource(contentAccessor, property);
        // Init if not
        mChildSelectedEntityDataSource = initSelectedEntityDataSource(contentAccessor, property);

//        FIXME: Think about what kind of customAdapter you would need to add to manage sticky headers
//        possibly need to extend SectionRecyclerViewAdapter ???
        mChildSectionAdapter = new SectionRecyclerViewAdapter(getMobyActivity(),getChildModuleView(), RecyclerViewType.LINEAR_VERTICAL, property, listSectionModel);
        mChildRecyclerView.setAdapter(mChildSectionAdapter);
        mChildSectionAdapter.notifyDataSetChanged();
    }



    /**
     * A non-empty map choice object yields its entity values in the map's iteration order; any
     * other value, including an empty map or a list, gives a new empty list.
     */
    private ArrayList<IEntity> initSelectedEntityDataSource(final IContentAccessor contentAccessor, final ChildProperty property)
    {
        Object choiceObject = property.getArguments().getChoiceObject(contentAccessor); // dest-obj
        if (choiceObject instanceof HashMap<?, ?> && !((HashMap<?, ?>) choiceObject).isEmpty())
        {
            HashMap<String, IEntity> hashChoiceObject = (HashMap<String, IEntity>) choiceObject;
            return new ArrayList<IEntity>(hashChoiceObject.values());
        }
        return new ArrayList<IEntity>();
    }

    /**
     * A list choice object is returned itself, not copied, so later adds and removes in the click
     * listener act on that same list; anything else gives a new empty list.
     */
    private ArrayList<String> initSelectedDataSource(final IContentAccessor contentAccessor, final ChildProperty property) {
        Object choiceObject = property.getArguments().getChoiceObject(contentAccessor); // dest-obj
        if(choiceObject instanceof ArrayList<?>)
        {
            return (ArrayList<String>) choiceObject;
        }
        else
        {
            return new ArrayList<String>();
        }
    }

    /**
     * Resolves each component's value path against the property's full path and writes it into the
     * module view with the component's tag; components without a tag are logged and skipped. The
     * stretchable elements are resized only after all values are set.
     */
    private void displayComponentsValue(final ChildProperty property)
    {
        if(property != null) {
            for (ChildComponent component : property.getComponents())
            {
                String tag = component.getTag();
                String valuePath = property.getFullPath(component.getValuePath());
                if (!PluginUtils.isNullOrEmpty(tag)) {
                    setComponentValue(tag, valuePath);
                } else {
                    Log.e(TAG, "tag null or empty ...");
                }
            }
        } else {
            Log.e(TAG, "displayComponentsValue: property is null ...");
        }
        
        updateElementsPositionInView();
    }

    private void updateElementsPositionInView()
    {
        // A new ModuleStretchManager is built from the module each time, so the module view
        // reference must still hold.
        ModuleStretchManager storeModuleStretchManager = new ModuleStretchManager(getContext(), mChildModuleViewRef.get().getModule());
        storeModuleStretchManager.resizeStretchableElements(this, null);
    }

    /**
     * Only the first view found with the tag is updated. Rect elements draw a background skin from
     * the path, image elements send the parsed string to the module's media loader, and other
     * elements take the parsed value as content. Numbers are cut to int, so 4.7 shows 4; a null
     * result blanks the view and sets it GONE, while any value sets it VISIBLE again.
     */
    private void setComponentValue(final String tag, final String valuePath)
    {
        IContentAccessor contentAccessor = getMobyActivity().getContentAccessor();

        PathParser parser = new PathParser(contentAccessor);
        // Parsed for every element type, though rect elements use valuePath itself rather than
        // this result.
        Object parseResult = parser.parse(valuePath);

        List<ElementViewInterface> elementViewInterfaces = getChildModuleView().findViewWithTag(this, tag);
        if (elementViewInterfaces != null && !elementViewInterfaces.isEmpty())
        {
            ElementViewInterface elementViewInterface = elementViewInterfaces.get(0);
            if(elementViewInterface instanceof RectElementView) {
                ((RectElementView)elementViewInterface).drawBGSkin(valuePath, 1.0f);
            } else if (elementViewInterface.getElementVo() instanceof ImageElementVo) {
                if(parseResult instanceof String) {
                    // FIXME: Hardcoded the width & height of the image
                    getChildModuleView().getMediaLoader().addRequest(getContext(), (String) parseResult, 0, 0, (View) elementViewInterface);
                } else {
                    Log.e(TAG, "setComponentValue: parsedObject not a String ...");
                }
            } else {
                if(parseResult != null) {
                    if(parseResult instanceof Number) {
                        elementViewInterface.setContent(((Number) parseResult).intValue(), ElementContentTypeEnum.VALUE);
                    } else {
                        elementViewInterface.setContent(parseResult, ElementContentTypeEnum.VALUE);
                    }
                    ((View)elementViewInterface).setVisibility(View.VISIBLE);
                } else {
                        Log.e(TAG, "setComponentValue: parsedObject null ...");
                        elementViewInterface.setContent("", ElementContentTypeEnum.VALUE);
                        ((View)elementViewInterface).setVisibility(View.GONE);
                }
            }
        } else {
            Log.e(TAG, "elementViewInterfaces null or empty ...");
        }
    }

    /**
     * Handles clicks on flat-list rows: it toggles the entity at the position, compares the
     * selection size with the property's minimum selection and tells the listener, dispatches a
     * ChildSelectionEvent with the position and refreshes ChildAdapter. An empty or missing data
     * list ignores the click.
     */
    private RecyclerViewItemClickSupport.OnItemClickListener mChildRecyclerViewItemClickListener = new RecyclerViewItemClickSupport.OnItemClickListener()
    {
        @Override
        public void onItemClicked(RecyclerView recyclerView, int position, View v)
        {
            if (mChildDataSource == null || mChildDataSource.isEmpty())
            {
                Log.e(TAG, "onItemClicked: mChildDataSource is null ...");
            }
            else
            {
                // The position is an index into mChildDataSource, the list ChildAdapter was built
                // from.
                IEntity clickedEntity = mChildDataSource.get(position);
                selectOrDeselectMobytVo(clickedEntity);

                // Example: a minimum of 2 with one item selected sends false; after a second item
                // is selected it sends true.
                int numberOfSelectedItems = 0;
                int selectionLimit = mProperty.getValidatorMinSelection(mContentAccessor);
                if(mProperty != null)
                {
                    if (mProperty.isSavingIds())
                    {
                        numberOfSelectedItems = mChildSelectedDataSource.size();
                    }
                    else
                    {
                        numberOfSelectedItems = mChildSelectedEntityDataSource.size();
                    }
                }
                else
                {
                    Log.e(TAG, "mProperty == null is null ...");
                }
                
                if(mListener != null) {
                    mListener.maximumSelectionReached(numberOfSelectedItems >= selectionLimit);
                }

                // The activity behind the reference is cast to IMobyContext, so it has to
                // implement that interface.
                new ChildSelectionEvent ((IMobyContext) mMobyActivityRef.get(), position).dispatch();

                refreshRecyclerView();
            }
        }

        // With a choice-id field set, the clicked entity's field value goes into the id list;
        // without one the whole entity goes into the entity list. Either way the updated list is
        // then written into the context variable.
        private void selectOrDeselectMobytVo(final IEntity clickedEntity)
        {
            if(clickedEntity != null) {
                if(mProperty != null) {
                    String keyChoiceId = mProperty.getArgumentFieldChoiceId();
                    if (!PluginUtils.isNullOrEmpty(keyChoiceId)) {
                        feedSelectedDataSource(clickedEntity, keyChoiceId);
                        putSelectedDataSourceToContext();
                    } else {
                        Log.e(TAG, "onItemClicked: keyChoiceId is null ==> Select IEntity object");
                        feedSelectedEntityDataSource(clickedEntity);
                        putSelectedEntityDataSourceToContext();
                    }
                } else {
                    Log.e(TAG, "onItemClicked: mProperty is null ...");
                }

            } else {
                Log.e(TAG, "onItemClicked: clickedMobytVo is null ...");


            }

        }

        // The value is stored in its string form, or as null when the entity has no such content.
        // Example: key "#12" reads field id 12, while "name" is read by alias "name".
        private void feedSelectedDataSource(final IEntity clickedEntity, final String keyChoiceId)
        {
            // replace removes every '#', not only a leading one.
            String strFieldId = keyChoiceId.replace("#", "");
            Object object;
            // Check if the fieldId is an INTEGER.
            String sValue;
            if (PluginUtils.isNumeric(strFieldId)) {
                int fieldId = Integer.parseInt(strFieldId);
                object = clickedEntity.getContentByFieldId(fieldId);
            } else {
                // Else if the fieldId is a STRING (alias).
                Log.e(TAG, "onItemClicked: fieldId is not Numeric ...");
                object = clickedEntity.getContentByAlias(strFieldId);
            }
            sValue = object == null ? null : String.valueOf(object);
            addOrRemove(mChildSelectedDataSource, sValue);
        }

        private void feedSelectedEntityDataSource(final IEntity clickedMobytVo)
        {
            addOrRemove(mChildSelectedEntityDataSource, clickedMobytVo);
        }

        // In multi-choice mode an item already present is removed. A new item is appended while
        // the list is under a positive maximum; once the maximum is reached the list is cleared
        // first, so maximum 2 with [a, b] and a click on c gives [c]. A maximum of 0 or below adds
        // with no limit. In single-choice mode the list always ends holding just the clicked item,
        // so a second click on it keeps it selected.
        private void addOrRemove(final ArrayList dataSource, final Object object)
        {
            if (mProperty.isMultiChoice(mContentAccessor))
            {
                // contains and remove use equals, so ids match by string value and entities by
                // their own equals.
                if (dataSource.contains(object))
                {
                    dataSource.remove(object);
                }
                else // if added to selection
                {
                    int maximumSelectionAllowed = mProperty.getValidatorMaxSelection(mContentAccessor);
                    if(maximumSelectionAllowed > 0) {
                        // If maximum is not yet reached => we can add the new entity
                        if(dataSource.size() < maximumSelectionAllowed) {
                            dataSource.add(object);
                        } else {
                            // If we reached the maximum we remove the existing ones before adding the new one
                            dataSource.clear();
                            dataSource.add(object);
                        }
                    } else {
                        dataSource.add(object);
                    }
                }
            }
            else
            {
                dataSource.clear();
                dataSource.add(object);
            }
        }

        // Passes -1 for both colours, so showSnack keeps the snackbar's default colours.
        private void showSnackBarMaxReached(final String message)
        {
            int backgroundColor = -1;
            int textColor = -1;
            showSnack(message, Gravity.BOTTOM, backgroundColor, textColor);
        }
        
        // Shows a long snackbar on the activity's content view. Colours are applied only when
        // positive, and gravity goes onto the snackbar's layout params, which must be
        // CoordinatorLayout or FrameLayout params or the cast fails.
        private void showSnack(final String message, final int gravity, final int backgroundColor, final int textColor)
        {

            // FIXME: Do we need to separate the SNACK stuff from the ListComponent file ?? 
            Snackbar snackbar = Snackbar.make(getMobyActivity().getActivity().getWindow().getDecorView().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);

            View view = snackbar.getView(); // SnackBar Layout
            
            if(backgroundColor > 0)
            {
                view.setBackgroundColor(backgroundColor);
            }
            if(textColor > 0)
            {
                // R is the design support library's R, whose snackbar_text id is the snackbar's
                // message view.
                TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.WHITE);
            }
            
            // Adapt the GRAVITY ...
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if(params instanceof CoordinatorLayout.LayoutParams)
            {
                ((CoordinatorLayout.LayoutParams) params).gravity = gravity;
            }
            else
            {
                ((FrameLayout.LayoutParams) params).gravity = gravity;
            }
            snackbar.show();
        }

        private void putSelectedDataSourceToContext()
        {
            putSelectedDataSourceToContext(mChildSelectedDataSource);
        }
        
        private void putSelectedEntityDataSourceToContext()
        {
            putSelectedDataSourceToContext(mChildSelectedEntityDataSource);
        }

        // The variable name is lowercased before use. Entity selections are stored as a map built
        // by getEntityMap, id selections as the list itself, and an empty selection as an empty
        // HashMap. Failed writes only print their stack trace.
        private void putSelectedDataSourceToContext(final ArrayList dataSource)
        {
                IContentAccessor contentAccessor = getMobyActivity().getContentAccessor();

                String choiceVarName = mProperty.getArgumentChoiceVarName();
                if (!PluginUtils.isNullOrEmpty(choiceVarName))
                {
                    choiceVarName = choiceVarName.toLowerCase();
                    try {
                        if(dataSource != null && !dataSource.isEmpty()) {
                            // The first element's type decides how the whole list is stored.
                            Object o = dataSource.get(0);
                            if(o instanceof IEntity) {
                                ApplicationUtils.putInContext(contentAccessor, choiceVarName, getEntityMap(dataSource, choiceVarName));
                            } else {
                                ApplicationUtils.putInContext(contentAccessor, choiceVarName, dataSource);
                            }
                        } else {
                            ApplicationUtils.putInContext(contentAccessor, choiceVarName, new HashMap<>());
                        }

                    } catch (ContextOperationException e) {
                        e.printStackTrace();
                    }
                } else
                {
                    Log.e(TAG, "onItemClicked: choiceVarName is null or empty ...");
                }
        }

    // Looks up the context variable's definition through ContextProxy and takes its entity key
    // field; it returns null when the proxy, the definition or the key is missing, and that null
    // is then what gets put in the context. Each entity is keyed by that field's string value,
    // falling back to its list index when the value is empty, and a later entity with the same key
    // replaces an earlier one.
    private HashMap<String, IEntity> getEntityMap(ArrayList<IEntity> dataSourceList, String choiceVarName) {

        ContextProxy contextProxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");
        if(contextProxy == null) {
            Log.e(TAG, "getEntityMap: contextProxy == null");
            return null;
        }
        VariableDefinitionVo varDef = contextProxy.getVariableDefinitionByName(choiceVarName);

        if(varDef == null) {
            Log.e(TAG, "getEntityMap: varDef == null");
            return null;
        }

        String iEntityKey = varDef.getDefinition().getEntityKey();

        if(iEntityKey == null) {
            Log.e(TAG, "getEntityMap: entityKey == null");
            return null;
        }

        // Convert ArrayList to HashMap
        HashMap<String, IEntity> hashdataSource = new HashMap<>();
        // Counts every entity, so a fallback key equals the entity's position: the third entity
        // without a key is stored under "2".
        int index = 0;
        for (Iterator<IEntity> iterator = dataSourceList.iterator(); iterator.hasNext();)
        {
            IEntity anIEntity = iterator.next();
            String key = getEntityKey(anIEntity, iEntityKey);
            if (!PluginUtils.isNullOrEmpty(key))
            {
                hashdataSource.put(key, anIEntity);
            }
            else
            {
                hashdataSource.put(String.valueOf(index), anIEntity);
            }
            index++;
        }
        return hashdataSource;
    }

    // A key that is numeric once '#' is stripped reads content by field id; any other key reads
    // content by alias using the key as given, with any '#' still in it. Returns null when the
    // entity has no content for that field.
    private String getEntityKey(IEntity aIEntity, String iEntityKey)
    {
        String strFieldId = iEntityKey.replace("#", "");
        if (PluginUtils.isNumeric(strFieldId))
        {
            int fieldIEntityKeyId = Integer.parseInt(strFieldId);
            Object object = aIEntity.getContentByFieldId(fieldIEntityKeyId);
            if(object != null) {
                return String.valueOf(object);
            } else {
                Log.e(TAG, "getEntityKey: entity.getContentByFieldId(iEntityKey) null ...");
            }

        }
        else
        {
            Object object = aIEntity.getContentByAlias(iEntityKey);

            if(object != null) {
                return String.valueOf(object);
            } else {
                Log.e(TAG, "getEntityKey: entity.getContentByFieldId(iEntityKey) null ...");
            }
        }

        return null;
    }

    // Called after every row click so ChildAdapter rebinds all its rows; a section adapter is not
    // notified here.
    private void refreshRecyclerView()
    {
        if(mChildAdapter != null) {
            mChildAdapter.notifyDataSetChanged();
        } else {
            Log.e(TAG, "onItemClicked: mChildAdapter is null ...");
        }
    }
};

}
