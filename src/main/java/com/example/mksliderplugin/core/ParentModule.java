/*
 * Runs a blank-page module that hosts one or more slider lists and the child modules that render
 * their cells. The delegate's getChildrenIds scans the module's elements for the plugin's custom
 * class, resolves each one's slider JSON, caches it and records both the container uids and the
 * child view uids to load. After a successful draw the containers are looked up by those uids as
 * tags and given adapters. When a watched context variable changes, that list is reloaded from
 * context and a sized adapter is installed. Cell clicks come back through putEntityInContext,
 * which writes the entity to context and publishes an event.
 */
package com.example.mksliderplugin.core;

import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.exception.SettingsException;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.view.module.BlankPageModuleView;
import com.zenravel.client.android.mobyk.view.module.ModuleEvent;
import com.zenravel.plugin.childview.ChildModuleView;
import com.zenravel.plugin.childview.IParentModule;
import com.zenravel.plugin.childview.ParentModuleDelegate;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.path.parser.PathParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ParentModule extends BlankPageModuleView implements IParentModule {

    /**
     * Field initializers run after the superclass constructor returns, so getMobyContext is usable
     * here.
     */
    IContentAccessor accessor = getMobyContext().getContentAccessor();
    private IEntity mSelectedEntity = null;
    /**
     * Key under which the plugin's custom settings, including the container class name, are read.
     */
    String pluginId = "mbvslider";
    protected List<String> childrenIds = new ArrayList<>();
    protected List<String> containerIds = new ArrayList<>();

    private RelativeLayout detail;
    private IEntity detailEntity;
    /**
     * Keyed by container element uid; filled during the children scan.
     */
    protected HashMap<String, SliderChild> sliderChilds = new HashMap<String, SliderChild>();
    /**
     * Keyed by view tag, which is a container uid taken from containerIds.
     */
    protected HashMap<String, MBVCollectionElementView> recyclersView = new HashMap<String, MBVCollectionElementView>();

    public ParentModule(IMobyActivity context, BlankPageModuleVo Vo) {
        super(context, Vo);
    }

    @Override
    public boolean draw() {
        boolean bRet = super.draw();
        // containerIds is filled only by the children scan, so if that scan has not run, drawing
        // creates no lists.
        if (bRet) {
            // Get containers
            getRecyclerViews(containerIds);
        }
        return bRet;
    }

    // Get container views and associate uids
    protected void getRecyclerViews(List<String> tags) {
        // A tag with no matching view is skipped. A repeated tag replaces the earlier entry.
        for (String tag : tags) {
            // The tagged view must be an MBVCollectionElementView, otherwise the cast throws
            // ClassCastException.
            MBVCollectionElementView recyclerView = (MBVCollectionElementView) this.getElementContainer().findViewWithTag(tag);
            if (recyclerView != null) {
                recyclersView.put(tag, recyclerView);
            }
        }

        // Create recyclerView
        createList();
    }

    // Create an adapter for each recyclerView
    protected void createList() {
        // These adapters leave width and height at 0.0 and share the view's current content list,
        // which starts empty until a context update arrives.
        for (MBVCollectionElementView recyclerView : recyclersView.values()) {
            MKSliderPluginAdapter adapter = getRecyclerViewAdapter(recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    public void reloadData() {
        for (MBVCollectionElementView recyclerView : recyclersView.values()) {
            // Every registered view must already have an adapter, or requireNonNull throws.
            Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();
        }
    }

    protected MKSliderPluginAdapter getRecyclerViewAdapter(MBVCollectionElementView recyclerView) {
        MKSliderPluginAdapter adapter = new MKSliderPluginAdapter(this);
        adapter.content = recyclerView.content;
        adapter.sliderChild = recyclerView.sliderChild;
        return adapter;
    }

    protected MKSliderPluginAdapter getFullRecyclerViewAdapter(MBVCollectionElementView recyclerView) {
        MKSliderPluginAdapter adapter = new MKSliderPluginAdapter(this);
        adapter.content = recyclerView.content;
        adapter.sliderChild = recyclerView.sliderChild;
        adapter.height = recyclerView.childHeight;
        adapter.width = recyclerView.childWidth;
        return adapter;
    }

    @Override
    public void receiveContextUpdatedNotification(final String fullPath) {
        super.receiveContextUpdatedNotification(fullPath);
        for (MBVCollectionElementView recyclerView : recyclersView.values()) {
            System.out.println(recyclerView);
            // Matches only the exact path: a contextVariable of "items" reacts to "/context/items"
            // but not to "/context/items/0".
            if (fullPath.equals("/context/" + recyclerView.sliderChild.contextVariable)) {
                IContentAccessor contentAccessor = getMobyContext().getContentAccessor();
                try {
                    // A new list replaces the old one, so a new adapter is built around it rather
                    // than notifying the old adapter, which still refers to the previous list.
                    recyclerView.content = ApplicationUtils.getListEntitiesInContextByName(contentAccessor, recyclerView.sliderChild.contextVariable).getMobytList();
                    recyclerView.numberOfContent = recyclerView.content.size();
                    MKSliderPluginAdapter adapter = getFullRecyclerViewAdapter(recyclerView);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } catch (ContextOperationException e) {
                    // On failure the view keeps its previous content and adapter.
                    e.printStackTrace();
                }
            }
        }
    }

    public void putEntityInContext(String contextVariableName, IEntity mobyt, String eventName) {
        IContentAccessor contentAccessor = getMobyContext().getContentAccessor();
        try {
            // If storing fails, the exception skips the event below, so nothing is published.
            ApplicationUtils.putInContext(contentAccessor, contextVariableName, mobyt);
            ModuleEvent menuEvent = new ModuleEvent(eventName, getBodyModule());
            publish(getMobyContext(), menuEvent, null);
        } catch (ContextOperationException e) {
            System.out.println(e.getMessage());
        }
    }

    //--------------------------------------------------
    // IParentModule
    //--------------------------------------------------
    ParentModuleDelegate mParentModuleDelegate = new ParentModuleDelegate(this) {
        @Override
        protected ChildModuleView generateChild(ListModuleVo listModuleVo) {
            return new ChildModuleView(getRootActivity(), listModuleVo);
        }

        @Override
        public List<String> getChildrenIds() {
            // The scan runs only while childrenIds is empty, so a scan that finds no children is
            // repeated on the next call.
            if (childrenIds.size() == 0) {
                List<String> containers = new ArrayList<String>();
                List<String> listChild = new ArrayList<String>();

                for (ElementVo element : getModule().getElements()) {
                    String customClass = element.getCustomClass();
                    if (customClass == null || customClass.isEmpty()) {
                        continue;
                    }

                    try {
                        // Read for each element; a SettingsException skips that element before
                        // anything is recorded.
                        String parentCreate = getMobyContext().getSettingsAccessor().getCustomSettingsString(pluginId, "customClass");

                        if (customClass.contentEquals(parentCreate)) {
                            // The container is recorded before its JSON is checked, so a container
                            // whose path resolves to an empty string, or whose JSON fails to
                            // parse, is still looked up after drawing but adds no child.
                            containers.add(element.getUid());
                            IContentAccessor accessor = getMobyContext().getContentAccessor();
                            accessor.setLocales(element.getLocales());
                            PathParser parser = new PathParser(accessor);
                            String childJSON = parser.parseStringContentPath(element.getLabelPath());
                            if (childJSON == null || childJSON.isEmpty()) {
                                continue;
                            }
                            JSONObject sliderChild = new JSONObject(childJSON);
                            // MBVCollectionElementView's constructor reads this "sliderChild" key
                            // back from its element JSON.
                            element.getElementJSON().put("sliderChild", sliderChild);
                            SliderChild favChild = SliderChild.parseSliderChildFromJSON(sliderChild);
                            sliderChilds.put(element.getUid(), favChild);
                            // Child ids follow element order and repeat if two containers name the
                            // same viewUid.
                            listChild.add(favChild.viewUid);
                        }
                    } catch (SettingsException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                childrenIds = listChild;
                containerIds = containers;
            }
            return childrenIds;
        }

        @Override
        public String getModuleUidByCellIdentifier(String cellIdentifier) {
            // Cell identifiers are used unchanged as child module uids.
            return cellIdentifier;
        }
    };

    @Override
    public void addChild(ListModuleVo listModuleVo) {
        mParentModuleDelegate.addChild(listModuleVo);
    }

    @Override
    public boolean childsIsLoaded() {
        return mParentModuleDelegate.childsIsLoaded();
    }

    @Override
    public String popChildToLoad() {
        return mParentModuleDelegate.popChildToLoad();
    }

    @Override
    public List<String> getChildrenIds() {
        return mParentModuleDelegate.getChildrenIds();
    }

    @Override
    public ChildModuleView getChildModuleByCellIdentifier(String s) {
        return mParentModuleDelegate.getChildModuleByCellIdentifier(s);
    }

    public IEntity getSelectedEntity() {
        return mSelectedEntity;
    }

    public void setSelectedEntity(IEntity entity) {
        mSelectedEntity = entity;
    }
}
