/*
 * Builds one child view per element described by a ModuleVo inside a RelativeLayout, then keeps
 * those views filled from content paths. On construction it registers the trigger scripts of the
 * module and of each element, keyed by event id. publish runs the matching script through the
 * action proxy and then forwards the event to weakly held handlers. draw lays the elements out
 * once and tags each view with its element uid; the update methods later find views by that tag
 * and refresh labels, values and images from application, context, entity or user sources.
 * Background helpers delegate to ModuleUtils, and waitingSkinId makes sure only the last requested
 * skin is drawn.
 */
package com.zenravel.client.android.mobyk.view.module;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.ContentSource;
import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.facade.accessor.EntityContentAccessorFacade;
import com.zenravel.client.android.mobyk.factory.ComponentFactory;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.action.event.Event;
import com.zenravel.client.android.mobyk.object.action.event.IEventHandler;
import com.zenravel.client.android.mobyk.object.action.event.ISubscriber;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.elements.ImageElementVo;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.services.action.ActionProxy;
import com.zenravel.client.android.mobyk.services.requestManager.media.IMediaLoaderManager;
import com.zenravel.client.android.mobyk.services.requestManager.media.MediaLoaderFactory;
import com.zenravel.client.android.mobyk.services.skin.SkinManagerProxy;
import com.zenravel.client.android.mobyk.utils.MediaUtils;
import com.zenravel.client.android.mobyk.utils.ModuleUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.element.ElementViewListener;
import com.zenravel.client.android.mobyk.view.module.header.IModule;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.context.SimpleContext;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.model.ScopeTypeEnum;
import com.zenravel.plugin.path.parser.PathParser;
import com.zenravel.plugin.path.utils.PathHelper;
import com.zenravel.plugin.proxy.Command;
import com.zenravel.plugin.proxy.CommandListener;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The view of a module.
 */
public abstract class ModuleView extends RelativeLayout implements IEventHandler, IModule

{
    /**
     * Log tag used when an element view cannot be created.
     */
    private static final String TAG = "ModuleView";

    /**
     * Description of the module: its elements, triggers and tags. It is set only in the
     * constructor and read by almost every method here.
     */
    protected ModuleVo module;

    /**
     * Loader obtained from MediaLoaderFactory for the activity; it receives sized image requests
     * for element views and cancellations for views that should no longer wait for an image.
     */
    protected IMediaLoaderManager mediaLoader;

    /**
     * The activity is held weakly, so getMobyContext returns null once it has been collected.
     */
    private WeakReference<IMobyActivity> mRefMobyContext;
    @Deprecated
    private ImageView skin;

    /**
     * The List of handler, the view add itself to the handler
     */
    private List<WeakReference<IEventHandler>> mHandlers = new ArrayList<WeakReference<IEventHandler>>();
    /**
     * List of all the registered macro script to a specific event.
     */
    private Map<String, List<MacroScriptVo>> mRegisterEvents;

    /**
     * Set by the first draw() so that later calls do nothing.
     */
    protected boolean isDraw;

    /**
     * id of the skin currently awaited by drawBGSkinId
     */
    private int waitingSkinId = 0;
    /**
     * the context of the module
     */
    protected IContextContainer viewContext;


    /**
     * Calls super and then always throws, so a usable view can only come from the (IMobyActivity,
     * ModuleVo) constructor.
     */
    public ModuleView(Context context) {
        super(context);
        throw new UnsupportedOperationException();

    }

    /**
     * The module must be assigned before registerDefautEvents runs, because registration reads
     * getModule(). viewContext starts as a fresh module-scoped SimpleContext, which setViewContext
     * may replace later.
     */
    public ModuleView(IMobyActivity context, ModuleVo module) {
        super(context.getActivity());
        this.mRefMobyContext = new WeakReference<IMobyActivity>(context);

        this.module = module;
        viewContext = new SimpleContext(ScopeTypeEnum.MODULE);
        mediaLoader = MediaLoaderFactory.getMediaLoader(context.getActivity());
        registerDefautEvents();
    }

    /**
     * Returns null once the activity has been garbage collected.
     */
    public IMobyActivity getMobyContext() {
        return mRefMobyContext.get();
    }

    /**
     * Module triggers are registered with the module as subscriber, and element triggers with each
     * element as subscriber, so the same event name on two subscribers gets two distinct ids.
     * Subscribers with null triggers are skipped. A null element list stops the method after the
     * module triggers.
     */
    private void registerDefautEvents() {
        if (getModule().getTriggers() != null) {

            Iterator<String> it = getModule().getTriggers().keySet().iterator();
            while (it.hasNext()) {
                String name = it.next();
                // The map value is cast to a list of scripts without any check of its element
                // type.
                List<MacroScriptVo> script = (List) getModule().getTriggers().get(name);
                registerEvent(name, getModule(), script);
            }
        }

        if (getModule().getElements() == null) {
            return;
        }
        for (ElementVo vo : getModule().getElements()) {
            if (vo.getTriggers() != null) {
                Iterator<String> it = vo.getTriggers().keySet().iterator();
                while (it.hasNext()) {
                    String name = it.next();
                    List<MacroScriptVo> script = (List) vo.getTriggers().get(name);
                    registerEvent(name, vo, script);
                }
            }


        }
    }


    public IMediaLoaderManager getMediaLoader() {
        return mediaLoader;
    }

    public ModuleVo getModule() {
        return module;
    }

    public String getUid() {
        return getModule().getUid();
    }

    /**
     * Casts the view's context to MobyKActivity, so it throws ClassCastException for any other
     * context; publish relies on this to reach the body module.
     */
    @Deprecated
    public MobyKActivity getRootActivity() {
        return (MobyKActivity) getContext();
    }


    /**
     * The map is created on first use. Registering the same event name and subscriber again
     * replaces the earlier script, because each id maps to exactly one list.
     */
    @Override
    public void registerEvent(String eventName, ISubscriber entity,
                              List<MacroScriptVo> script) {
        if (mRegisterEvents == null) {
            mRegisterEvents = new HashMap<>();
        }
        mRegisterEvents.put(Event.generateEventId(eventName, entity), script);
    }

    /**
     * Does nothing before any registration, and nothing when the id is unknown.
     */
    @Override
    public void unRegisterEvent(String eventName, ISubscriber entity) {
        if (mRegisterEvents != null) {
            mRegisterEvents.remove(Event.generateEventId(eventName, entity));
        }
    }


    /**
     * Same as the four-argument form with a null view context.
     */
    @Override
    public void publish(IMobyContext context, Event event, Map<String, Object> params) {
        publish(context, event, params, null);
    }

    /**
     * Runs in two stages. First, the locally registered script for the event id runs, if there is
     * one. Then every live handler receives the event, whether or not a script ran. When a script
     * runs, params is created if it was null and gains two keys, and handlers receive that same
     * map. When no script matched, handlers get params exactly as passed, which may be null.
     */
    @Override
    public void publish(IMobyContext context, Event event, Map<String, Object> params, IContextContainer viewContext) {
        if (mRegisterEvents != null) {
            List<MacroScriptVo> script = mRegisterEvents.get(event.getEventId());
            if (script != null) {
                // The proxy is looked up by name on every publish and cast to ActionProxy.
                ActionProxy actionProxy = (ActionProxy) CustomContextApiFacade.getInstance().retrieveProxy("ActionProxy");

                if (params == null) {
                    params = new HashMap<String, Object>();
                }

                // This key is written into the caller's map, so the caller sees it after publish
                // returns.
                params.put("selectedCell", this.getElementContainer());
                // selected_entity is added only when the root activity has a body module;
                // otherwise the key is left as it was.
                if (getRootActivity().getBodyModule() != null) {
                    params.put("selected_entity", getRootActivity().getBodyModule().getSelectedMobytId());
                }

                actionProxy.executeScript(context, script, params, viewContext);

            }
        }

        if (mHandlers != null) {
            // Handlers that have been collected are skipped but stay in the list until
            // removeHandler prunes them.
            for (WeakReference<IEventHandler> ref : mHandlers) {
                if (ref.get() != null) {
                    ref.get().publish(context, event, params, viewContext);
                }
            }
        }

    }

    /**
     * Duplicates are allowed, so a handler added twice receives each event twice until
     * removeHandler drops every copy.
     */
    @Override
    public void addHandler(IEventHandler handler) {
        if (mHandlers == null) {
            mHandlers = new ArrayList<>();
        }
        mHandlers.add(new WeakReference<IEventHandler>(handler));
    }


    @Override
    public void removeHandler(IEventHandler handler) {
        if (mHandlers != null) {
            // also drops references whose handler has been collected
            Iterator<WeakReference<IEventHandler>> it = mHandlers.iterator();
            while (it.hasNext()) {
                WeakReference<IEventHandler> ref = it.next();
                // Every entry equal to the handler is removed, not only the first one.
                if (ref.get() == null || ref.get().equals(handler)) {
                    it.remove();
                }
            }
        }

    }

    /**
     * Draw all the background objects contained in the module object in the
     * viewGroup.
     *
     * @param viewGroup The viewGroup where the module is to be drawn.
     */
    @Deprecated
    public void drawBgInView(final ViewGroup viewGroup) {
        ModuleUtils.drawBgInView(getMobyContext(), getModule(), viewGroup);
    }

    /**
     * skinId is unboxed into waitingSkinId, so it must not be null. The skin is fetched
     * asynchronously, and the callback draws it only if the result is non-null and skinId is still
     * the awaited id. For example, drawBGSkinId(5) followed by drawBGSkinId(7) sets the awaited id
     * to 7, so a late result for 5 is dropped. drawBGColor and drawBGShade reset the awaited id to
     * 0, which also discards any pending skin.
     */
    public void drawBGSkinId(final Integer skinId, final RelativeLayout container) {
        waitingSkinId = skinId;
        //fetch the skin resource
        final SkinManagerProxy skinManager = (SkinManagerProxy) CustomContextApiFacade.getInstance()
                .retrieveProxy("SkinManagerProxy");

        skinManager.executeCommand(getMobyContext(), "com.zenravel.proxy.skin.command", skinId, new CommandListener() {
            @Override
            public void commandStarted(Command command) {

            }

            @Override
            public void commandWillCanceled(Command command) {
                //skin fetch canceled
            }

            @Override
            public void commandFinished(Command command, Object o) {
                // The result is treated as a String skin reference and passed to MediaUtils with
                // -1 for both sizes.
                if (o != null && !(waitingSkinId != skinId)) { // ignore a skin that is no longer awaited
                    drawBGSkin(MediaUtils.getSkinDrawable(getMobyContext(), (String) o, -1, -1), container);
                }
            }
        });
    }

    /**
     * Draw the skin drawable as background of the view
     *
     * @param d The skin for that particular module.
     */
    @Deprecated
    public void drawBGSkin(final Drawable d, final ViewGroup view) {
        ModuleUtils.drawBGSkin(getMobyContext(), d, view);
    }

    /**
     * Draw all the background objects contained in the module object on a
     * Background with a color
     *
     * @param backgroundColorId The color
     */
    @Deprecated
    public void drawBGColor(final Integer backgroundColorId, final ViewGroup view) {
        // Resetting the awaited skin id stops a skin that is still loading from painting over this
        // color.
        waitingSkinId = 0;
        ModuleUtils.drawBGColor(backgroundColorId, view);
    }

    /**
     * Draw all the background objects contained in the module object on a Shade
     * Drawable
     *
     * @param shade
     */
    @Deprecated
    public void drawBGShade(final BGShadeVo shade, final ViewGroup view) {
        // Resetting the awaited skin id stops a skin that is still loading from painting over this
        // shade.
        waitingSkinId = 0;
        ModuleUtils.drawBGShade(shade, view);
    }

    /**
     * Returns true only on the first call. The background goes into the subclass's background
     * container first, then the elements are added directly to this view. Nothing in this class
     * resets isDraw, so later calls return false without redrawing.
     */
    public boolean draw() {
        if (!isDraw) {
            isDraw = true;
            drawBgInView(this.getBackgroundContainer());
            drawElementsInGroupView(this);
            return true;
        }
        return false;
    }

    /**
     * Draw all objects contained in the module object.
     *
     * @param group
     */
    public void drawElementsInGroupView(final ViewGroup group) {
        drawElementsInGroupView(group, null);
    }

    /**
     * Each element view comes from ComponentFactory. Its size and x/y margins are converted
     * through SizeUtils, so an element at x=10, y=20 gets leftMargin getOptimalWidth(10) and
     * topMargin getOptimalWidth(20). A null view becomes a MobyKException, which is logged in the
     * same way as other failures, and the loop moves on to the next element. The uid tag set on
     * each view is what every update method uses to find it.
     */
    public void drawElementsInGroupView(final ViewGroup group, ElementViewListener eventCommand) {
        if (this.module.getElements() != null) {

            // One parser, bound to the activity's content accessor, serves all elements in this
            // pass.
            PathParser pathParser = new PathParser(getMobyContext().getContentAccessor());
            for (ElementVo elementVo : this.module.getElements()) {
                ElementViewInterface elementUi = ComponentFactory.getInstance().getElementView(getMobyContext(), elementVo);
                try {
                    if (elementUi != null) {
                        // Add the element and draw it with the correct
                        // position set by LayoutParams
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                SizeUtils.getOptimalWidth(getContext(), elementVo.getWidth()),
                                SizeUtils.getOptimalWidth(getContext(), elementVo.getHeight()));
                        lp.leftMargin = SizeUtils.getOptimalWidth(getContext(), elementVo.getX());
                        lp.topMargin = SizeUtils.getOptimalWidth(getContext(), elementVo.getY());

                        // Module tags must be non-null. With $STATUSBAR_ADJUST, every element is
                        // shifted down by the status bar height.
                        if (this.module.getTags().contains("$STATUSBAR_ADJUST")) {
                            lp.topMargin = lp.topMargin + SizeUtils.getStatusBarHeight(getContext());
                        }

                        ((View) elementUi).setTag(elementVo.getUid());

                        // The visibility path is evaluated once, at draw time, and a false result
                        // hides the element.
                        if (elementVo.getVisibilityPath() != null) {
                            boolean toBeVisible = pathParser.parseBoolean(elementVo.getVisibilityPath());
                            elementUi.hideElement(!toBeVisible);
                        }
                        // A BACK tag is applied after the visibility path, so it leaves the
                        // element GONE even when the path is true.
                        if (elementVo.getTags().contains("BACK")) {
                            ((View) elementUi).setVisibility(View.GONE);
                        }
                        // This module becomes the element's event handler; the extra listener is
                        // attached only when one is given.
                        elementUi.setEventHandler(this);
                        if (eventCommand != null) {
                            elementUi.setListener(eventCommand);
                        }
                        // The view is attached with its layout params before drawElement runs.
                        group.addView((View) elementUi, lp);
                        elementUi.drawElement();

                    } else {
                        throw new MobyKException("Unable to create : " + elementVo.getUid());
                    }
                } catch (MobyKException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Refreshes only the label and value paths that read APPLICATION or CONTEXT sources, and finds
     * views by uid inside the given group. The parser's accessor is shared by all elements, so
     * each element's locales are set on it just before parsing. A null group or a null element
     * list leaves every view unchanged.
     */
    public void updateContextContentOfView(final ViewGroup group) {

        PathParser pathParser = new PathParser(getMobyContext().getContentAccessor());

        if (group != null && getModule().getElements() != null) {
            for (ElementVo elementVo : getModule().getElements()) {
                if (PathHelper.hasContentSource(elementVo.getLabelPath(), ContentSource.APPLICATION) ||
                        PathHelper.hasContentSource(elementVo.getLabelPath(), ContentSource.CONTEXT)) {
                    pathParser.getContentAccessor().setLocales(elementVo.getLocales());
                    ElementViewInterface labelView = (ElementViewInterface) group.findViewWithTag(elementVo.getUid());
                    if (labelView != null) {
                        labelView.setContent(pathParser.parseContentPath(elementVo.getLabelPath()), ElementContentTypeEnum.LABEL);
                    }
                }
                if (PathHelper.hasContentSource(elementVo.getValuePath(), ContentSource.APPLICATION) ||
                        PathHelper.hasContentSource(elementVo.getValuePath(), ContentSource.CONTEXT)) {
                    pathParser.getContentAccessor().setLocales(elementVo.getLocales());
                    ElementViewInterface viewElement = ((ElementViewInterface) group.findViewWithTag(elementVo.getUid()));
                    if (viewElement == null) {
                        // Skipping is safe here because the value is the last step for this
                        // element.
                        continue;
                    }
                    // Non-image values are set directly. Images are loaded asynchronously by URL:
                    // a non-empty URL queues a request sized to the element, while a null or empty
                    // URL cancels any load still pending for that view.
                    if (elementVo.getType() != ElementType.IMAGE) {
                        viewElement.setContent(pathParser.parseContentPath(elementVo.getValuePath()), ElementContentTypeEnum.VALUE);

                    } else {
                        String url = pathParser.parseStringContentPath(elementVo.getValuePath());
                        if (url != null && !url.equals("")) {
                            getMediaLoader().addRequest(getContext(), pathParser.parseStringContentPath(elementVo.getValuePath()),
                                    SizeUtils.getOptimalWidth(getContext(), elementVo.getWidth()),
                                    SizeUtils.getOptimalWidth(getContext(), elementVo.getHeight()), (View) viewElement);
                        } else {
                            getMediaLoader().removeWaitingView((View) viewElement);
                        }

                    }

                }
            }
        }
    }

    /**
     * Uses the subclass's element container as the group.
     */
    public void updateContextContentOfView() {
        updateContextContentOfView(getElementContainer());
    }

    /**
     * Before parsing, the accessor gets a relative accessor wrapping selectedEntity, even when
     * that entity is null. It gets the selected entity only when selectedEntity is non-null. Only
     * paths that read the given source are refreshed. Image values are skipped here and handled by
     * updateMedias.
     */
    public void updateContentOfView(final ViewGroup group, IEntity selectedEntity, ContentSource contentSource) {
        if (getModule().getElements() != null) {
            IContentAccessor copyContentAccessor = getMobyContext().getContentAccessor();
            copyContentAccessor.setRelativeAccessor(new EntityContentAccessorFacade(selectedEntity));
            if (selectedEntity != null) {
                copyContentAccessor.setSelectedEntity(selectedEntity);
            }
            PathParser pathParser = new PathParser(copyContentAccessor);
            for (ElementVo elementVo : getModule().getElements()) {
                if (PathHelper.hasContentSource(elementVo.getLabelPath(), contentSource)) {
                    ElementViewInterface viewElement = (ElementViewInterface) group.findViewWithTag(elementVo.getUid());
                    if (viewElement != null) {
                        // Locales come from the view's own ElementVo and are set only for labels,
                        // so value parsing uses whichever locales were set last.
                        copyContentAccessor.setLocales(viewElement.getElementVo().getLocales());
                        viewElement.setContent(pathParser.parseContentPath(elementVo.getLabelPath()), ElementContentTypeEnum.LABEL);
                    }
                }


                if (PathHelper.hasContentSource(elementVo.getValuePath(), contentSource)) {
                    if (elementVo.getType() != ElementType.IMAGE) {
                        // Retrieve the element with the tag associated with the
                        // ElementVo
                        ElementViewInterface viewElement = (ElementViewInterface) group.findViewWithTag(elementVo.getUid());
                        // If element exist
                        if (viewElement != null) {
                            viewElement.setContent(pathParser.parseContentPath(elementVo.getValuePath()), ElementContentTypeEnum.VALUE);

                        }
                    }
                }

            }
        }
    }

    /**
     * Checks only the direct children of group. It matches on containTag, which can hold several
     * tags per element, rather than on the uid view tag. It returns an empty list when nothing
     * matches.
     */
    public List<ElementViewInterface> findViewWithTag(ViewGroup group, String tagName) {
        List<ElementViewInterface> elements = new ArrayList<ElementViewInterface>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View childElement = group.getChildAt(i);
            if (childElement instanceof ElementViewInterface) {
                ElementViewInterface elementView = (ElementViewInterface) childElement;
                if (elementView.containTag(tagName)) {
                    elements.add(elementView);
                }
            }

        }
        return elements;
    }

    /**
     * Refreshes DYNAMIC text first, then the images, both from the same entity.
     */
    public void updateMobytContentOfView(ViewGroup group, IEntity entity) {
        updateContentOfView(group, entity, ContentSource.DYNAMIC);
        updateMedias(entity, group);
    }

    /**
     * The user serves as the entity for USER paths. Nothing happens when there is no element
     * container.
     */
    public void initUserContent(MurUserVo user) {
        if (getElementContainer() != null) {
            updateContentOfView(getElementContainer(), user,
                    ContentSource.USER);
            updateUserMediaOfView(getElementContainer(), user);
        }

    }

    /**
     * group.findViewWithTag searches the whole subtree. Every $PREV element found is set to GONE
     * or VISIBLE.
     */
    protected void hidePreviousButton(View group, boolean hide) {
        if (this.module.getElements() != null) {

            for (ElementVo elementVo : this.module.getElements()) {
                if (elementVo.getTags().contains("$PREV")) {
                    View elementView = group.findViewWithTag(elementVo.getUid());
                    if (elementView != null) {

                        if (hide) {
                            elementView.setVisibility(View.GONE);
                        } else {
                            elementView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same as hidePreviousButton, for elements tagged $NEXT.
     */
    protected void hideNextButton(View group, boolean hide) {
        if (this.module.getElements() != null) {
            for (ElementVo elementVo : this.module.getElements()) {
                if (elementVo.getTags().contains("$NEXT")) {
                    View elementView = group.findViewWithTag(elementVo.getUid());
                    if (elementView != null) {
                        if (hide) {
                            elementView.setVisibility(View.GONE);
                        } else {
                            elementView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * For IMAGE elements whose value reads a USER source, the bitmap is cleared first. With a null
     * user it stays cleared; otherwise the path is loaded, or the pending load is cancelled if the
     * path is empty. The element and view are cast to ImageElementVo and ImageView.
     */
    protected void updateUserMediaOfView(RelativeLayout group, MurUserVo user) {
        IContentAccessor copyContentAccessor = getMobyContext().getContentAccessor();
        PathParser pathParser = new PathParser(copyContentAccessor);
        if (this.module.getElements() != null) {
            for (ElementVo elementVo : this.module.getElements()) {
                if (elementVo.getType() == ElementType.IMAGE && PathHelper.hasContentSource(elementVo.getValuePath(), ContentSource.USER)) {
                    ImageElementVo viewElement = (ImageElementVo) elementVo;
                    ImageView imageElement = (ImageView) group.findViewWithTag(viewElement.getUid());
                    if (imageElement == null) {
                        continue;
                    }

                    imageElement.setImageBitmap(null);
                    if (user != null) {
                        String imagePath = pathParser.parseStringContentPath(elementVo.getValuePath());
                        if (imagePath != null && !imagePath.equals("")) {
                            getMediaLoader().addRequest(getContext(), imagePath,
                                    SizeUtils.getOptimalWidth(getContext(), viewElement.getWidth()),
                                    SizeUtils.getOptimalWidth(getContext(), viewElement.getHeight()), imageElement);
                        } else {
                            getMediaLoader().removeWaitingView(imageElement);
                        }
                    }
                }
            }
        }
    }

    /**
     * Width is converted with getOptimalWidth and height with getOptimalHeight.
     */
    protected void addRequestToMediaLoader(ElementViewInterface imageView,
                                           String url) {
        getMediaLoader().addRequest(getContext(), url,
                SizeUtils.getOptimalWidth(getContext(), imageView.getElementVo().getWidth()),
                SizeUtils.getOptimalHeight(getContext(), imageView.getElementVo().getHeight()), (View) imageView);
    }

    /**
     * The view is cast to ImageView before its pending load is cancelled.
     */
    protected void removeWaitingMedia(ElementViewInterface imageView) {
        getMediaLoader().removeWaitingView((ImageView) imageView);
    }

    /**
     * Update all dynamic images with mobyt medias
     *
     * @param entity current entity
     * @param group  ViewGroup to update
     */
    protected void updateMedias(IEntity entity, View group) {
        // STATIC images take a String id: it is loaded remotely unless useLocalPackage is set, in
        // which case it is read from the bundled assets. Ids that are not strings are ignored.
        // DYNAMIC images are cleared first, then loaded from the entity's path or cancelled when
        // that path is empty. With a null entity they stay cleared.
        if (this.module.getElements() != null) {
            IContentAccessor copyContentAccessor = getMobyContext().getContentAccessor();
            copyContentAccessor.setRelativeAccessor(new EntityContentAccessorFacade(entity));
            if (entity != null) {
                copyContentAccessor.setSelectedEntity(entity);
            }
            PathParser pathParser = new PathParser(copyContentAccessor);
            for (ElementVo elementVo : this.module.getElements()) {

                if (elementVo.getType() == ElementType.IMAGE) {
                    ImageElementVo viewElement = (ImageElementVo) elementVo;
                    ElementViewInterface imageElement = (ElementViewInterface) group.findViewWithTag(viewElement.getUid());
                    // If element exist
                    if (imageElement != null) {
                        if (PathHelper.hasContentSource(viewElement.getValuePath(), ContentSource.STATIC)) {
                            Object imageID = pathParser.parseContentPath(viewElement.getValuePath());
                            if (imageID instanceof String) {
                                String path;
                                if (!MobyKActivity.useLocalPackage) {
                                    addRequestToMediaLoader(imageElement, (String) imageID);
                                } else {
                                    // For example, id "42" gives the asset path
                                    // app/medias/media_42.png.
                                    path = String.format(Locale.getDefault(), "app/medias/media_%s.png", imageID);
                                    imageElement.setImage(MediaUtils.readSkinFromAssetManager(getContext(), path));
                                }
                            }
                        } else if (PathHelper.hasContentSource(viewElement.getValuePath(), ContentSource.DYNAMIC)) {
                            // Clearing first stops the previous entity's image from remaining
                            // visible while the new one loads or when there is none.
                            imageElement.setImage(null);


                            if (entity != null) {
                                String imagePath = pathParser.parseStringContentPath(elementVo.getValuePath());
                                if (imagePath != null && !imagePath.equals("")) {
                                    addRequestToMediaLoader(imageElement, imagePath);
                                } else {
                                    removeWaitingMedia(imageElement);
                                }

                            }

                        }
                    }
                }
            }

        }
    }

    @Override
    public IContextContainer getViewContext() {
        return viewContext;
    }

    /**
     * Replaces the module-scoped context that the constructor created.
     */
    public void setViewContext(IContextContainer context) {
        this.viewContext = context;
    }


    // Abstract method
    public abstract RelativeLayout getBackgroundContainer();

    /**
     * Return the element container used in the different module
     *
     * @return a ViewGroup
     */
    public abstract RelativeLayout getElementContainer();


    // Abstract Method

    /**
     * Update the view with the the entities
     *
     * @param list
     */
    public abstract void updateViewWithMobyts(MobytListVo list);

    /**
     * Empty by default; subclasses can override it to release their content.
     */
    public void clearModule() {

    }

    /**
     * Force refreshing the display
     */
    public abstract void refreshDisplay();

    public abstract void receiveContextUpdatedNotification(String path);

}
