/*
 * Base view for a screen's body module. draw lays out an optional custom bar (the subheader) and a
 * body container above or below it, and subclasses render their content inside that container.
 * Data arrives through loadEntities or loadNextEntities, which send a LOAD_MOBYT command built
 * from the request given to setRequest; the reply is stored in mobyts and handed to the root
 * activity, and updateViewWithMobyts shows an empty-state view for empty lists. Lifecycle events
 * (ON_APPEAR, ON_PRELOAD_VIEW, ON_LOAD_VIEW) go to the body, the custom bar and the empty view,
 * gated by two flags that onDetachedFromWindow, refresh and refreshDisplay reset. Validation, form
 * collection and element lookups search the custom bar first and then the element container, and
 * per-mobyt cell contexts are created on demand.
 */
package com.zenravel.client.android.mobyk.view.module;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.enums.CommandEnum;
import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.factory.CommandFactory;
import com.zenravel.client.android.mobyk.factory.ComponentFactory;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.MediaDescriptorVo;
import com.zenravel.client.android.mobyk.object.action.AbstractFormSubmitVo;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.action.filter.FilterActionVo;
import com.zenravel.client.android.mobyk.object.action.filter.FormActionVo;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.object.entity.RequestParamsVo;
import com.zenravel.client.android.mobyk.object.modules.BodyModuleVo;
import com.zenravel.client.android.mobyk.object.proxy.ResponseVo;
import com.zenravel.client.android.mobyk.services.requestManager.media.IMediaLoaderManager;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.element.IImageElementView;
import com.zenravel.client.android.mobyk.view.module.header.IBodyModule;
import com.zenravel.client.android.mobyk.view.module.submodule.EmptyModuleView;
import com.zenravel.client.android.mobyk.view.module.submodule.SubHeaderModuleView;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.context.SimpleContext;
import com.zenravel.plugin.context.model.ScopeTypeEnum;
import com.zenravel.plugin.path.utils.PathHelper;
import com.zenravel.plugin.proxy.Command;
import com.zenravel.plugin.proxy.CommandListener;
import com.zenravel.plugin.proxy.SimpleCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses must implement internalBack and may override the no-op hooks for selection and cell
 * backgrounds. The subheader and empty view are children added by this view, and they receive the
 * same user, context and lifecycle updates it does.
 */
public abstract class BodyModuleView extends ModuleView implements
        IBodyModule {

    private static final String TAG = "BodyView";

    /**
     * Custom bar created lazily by drawSubHeaderInView; it stays null when hasCustomBar is false,
     * so every use checks for null.
     */
    protected SubHeaderModuleView subheader;

    /**
     * Empty-state view, built on the first empty list by addEmptyView and afterwards only shown or
     * hidden, never rebuilt.
     */
    protected EmptyModuleView empty;

    /**
     * Last list received from a load; null before the first response and again each time
     * loadEntities starts a fresh load.
     */
    protected MobytListVo mobyts = null;

    /**
     * Command of the most recent load; clearOldRequest detaches its listener before a new load, so
     * a late answer from an older command does not reach receiveEntitiesResponse.
     */
    protected SimpleCommand mEntitiesCommand;

    protected RelativeLayout bodyContainer;

    /**
     * Request filled in before each load; while it is null, both load methods do nothing and
     * return false.
     */
    private RequestParamsVo mRequest;

    /**
     * Cell contexts keyed by mobyt id, filled lazily by getActualCellContext.
     */
    protected Map<String, IContextContainer> cellContext = new HashMap<String, IContextContainer>();

    /**
     * Chosen by getHeaderType from the module tags.
     */
    public enum HeaderType {
        DEFAULT, INVISIBLE, TRANSPARENT_BG
    }

    /**
     * Set by the first bodyWillBeReady and cleared on detach, so ON_APPEAR is published once per
     * attachment.
     */
    private boolean viewIsAppear = false;
    /**
     * Set once notifyBodyModuleIsLoaded has published ON_LOAD_VIEW; refresh and refreshDisplay
     * clear it so preload and load events fire again.
     */
    private boolean viewIsInit = false;

    public BodyModuleView(IMobyActivity activity, BodyModuleVo module) {
        super(activity, module);
    }

    /**
     * Always throws after delegating with a null module, so a body view cannot be built without
     * its BodyModuleVo.
     */
    public BodyModuleView(IMobyActivity activity) {
        this(activity, null);
        throw new UnsupportedOperationException();
    }

    private BodyModuleVo getBodyModuleVo() {
        return (BodyModuleVo) module;
    }

    /**
     * Builds the custom bar once, at screen width and getCustomBarHeight high. For a bar
     * positioned at "bottom", the top margin is this view's height minus the bar's optimal height,
     * e.g. 1000 - 100 = 900; the status-bar extra is not subtracted there. It reads
     * getLayoutParams().height, so layout params must be set before draw.
     */
    protected void drawSubHeaderInView(RelativeLayout container) {
        if (hasCustomBar()) {
            if (subheader == null) {
                subheader = ComponentFactory.getInstance().getSubHeaderView(getMobyContext(), getBodyModuleVo().subHeaderVo);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(getContext()), getCustomBarHeight());
                if (subheader.getSubheaderModuleVo().getPosition().equals("bottom")) {
                    params.topMargin = this.getLayoutParams().height - SizeUtils.getOptimalHeight(getContext(), subheader.getSubheaderModuleVo().getHeight());
                }
                container.addView(subheader, params);
                subheader.draw();
                subheader.updateMobytContentOfView(subheader, null);

                // With $CUSTOMBAR_ADJUST the bar is taller by the status bar height, so elements
                // tagged $CUSTOMBAR_ADJUST_BG_ELT are stretched by that amount and every other
                // element is pushed down by it. Each element uid must match a tagged view in the
                // bar, because the found view is used without a null check.
                if (module.getTags().contains("$CUSTOMBAR_ADJUST")) {
                    for (ElementVo elementVo : subheader.getModule().getElements()) {
                        View view = subheader.findViewWithTag(elementVo.getUid());
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (elementVo.getTags().contains("$CUSTOMBAR_ADJUST_BG_ELT")) {
                            lp.height += SizeUtils.getStatusBarHeight(getContext());
                        } else {
                            lp.topMargin += SizeUtils.getStatusBarHeight(getContext());
                        }
                        view.setLayoutParams(lp);
                    }
                }
            }
        }
    }

    public SubHeaderModuleView getSubheader() {
        return subheader;
    }

    /**
     * Both the flag and the subheader data are required; getCustomBarHeight and the layout code
     * dereference subHeaderVo, so they are reached only when this returns true.
     */
    public boolean hasCustomBar() {
        return getBodyModuleVo().hasSubHeader() && getBodyModuleVo().subHeaderVo != null;
    }

    /**
     * A footer is shown unless the module carries $NOFOOTER; a null module or a null tag list
     * counts as having a footer.
     */
    public boolean hasFooter() {
        return !(getBodyModule() != null && getBodyModule().getTags() !=null && getBodyModule().getTags().contains("$NOFOOTER"));
    }

    /**
     * $NOHEADER takes precedence, so a module tagged with it and with an alpha tag gets INVISIBLE.
     * Either alpha tag alone yields TRANSPARENT_BG, and a null module yields DEFAULT.
     */
    public HeaderType getHeaderType() {
        if (getBodyModule() != null) {
            if (getBodyModule().getTags().contains("$NOHEADER")) {
                return HeaderType.INVISIBLE;
            } else if (getBodyModule().getTags().contains("$TAG_HEADER_BG_ALPHA_ZERO") || getBodyModule().getTags().contains("HEADER_ALPHA")) {
                return HeaderType.TRANSPARENT_BG;
            }
        }
        return HeaderType.DEFAULT;
    }


    /**
     * Converts the subheader height with SizeUtils.getOptimalHeight and, for $CUSTOMBAR_ADJUST,
     * adds the status bar height, e.g. 100 + 24 = 124. Requires subHeaderVo to be non-null.
     */
    public int getCustomBarHeight() {
        int _barHeight = SizeUtils.getOptimalHeight(getContext(), getBodyModuleVo().subHeaderVo.getHeight());
        if (module.getTags().contains("$CUSTOMBAR_ADJUST")) {
            _barHeight += SizeUtils.getStatusBarHeight(getContext());
        }
        return _barHeight;
    }

    /**
     * Creates the body container once. The bar height is taken off the container's height, and the
     * container is moved down by that height only when the bar is not at the bottom: with height
     * 1000 and bar 100, a top bar gives a 900-high container at margin 100, and a bottom bar gives
     * a 900-high container at margin 0.
     */
    private void drawBodyContainer() {
        if (bodyContainer == null) {
            bodyContainer = new RelativeLayout(this.getContext());
            int _barHeight = 0;
            int _top = 0;

            if (this.hasCustomBar()) {
                _barHeight = this.getCustomBarHeight();
                if (!this.getBodyModule().subHeaderVo.getPosition().equals("bottom")) {
                    _top = _barHeight;
                }
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(getContext()), getLayoutParams().height - _barHeight);
            params.topMargin = _top;
            this.addView(bodyContainer, params);
        }
    }

    /**
     * Reapplies the geometry of drawSubHeaderInView and drawBodyContainer for a new size, as
     * changeOrientationToPortrait does. The bar takes the given width while the body container
     * keeps the screen width; a view that has not been drawn yet is skipped.
     */
    public void resizeBodyModyle(int width, int height) {
        if (subheader != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, getCustomBarHeight());
            if (subheader.getSubheaderModuleVo().getPosition().equals("bottom")) {
                params.topMargin = height - SizeUtils.getOptimalHeight(getContext(), subheader.getSubheaderModuleVo().getHeight());
            }
            subheader.setLayoutParams(params);
        }

        int _barHeight = 0;
        int _top = 0;
        if (this.hasCustomBar()) {
            _barHeight = this.getCustomBarHeight();
            if (!this.getBodyModule().subHeaderVo.getPosition().equals("bottom")) {
                _top = _barHeight;
            }
        }

        if (bodyContainer != null) {
            RelativeLayout.LayoutParams paramsbc = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(getContext()), height - _barHeight);
            paramsbc.topMargin = _top;
            bodyContainer.setLayoutParams(paramsbc);

        }
    }

    /**
     * Runs once, and later calls return false. Background, bar and container are drawn in that
     * order, and the container must exist before addEmptyView attaches to it.
     */
    @Override
    public boolean draw() {
        if (!isDraw) {
            isDraw = true;
            drawBgInView(this);
            drawSubHeaderInView(this);
            drawBodyContainer();

            return true;
        }
        return false;
    }


    /**
     * Hides rather than removes, so the empty view and its state are kept for reuse.
     */
    protected void removeEmptyView() {
        if (empty != null) {
            empty.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing happens when the module defines no empty-state data. On first use the view is
     * created full size inside bodyContainer, linked back to this body, drawn and filled; on every
     * call it is made visible and refreshed with the current profile from the authentication
     * service.
     */
    protected void addEmptyView() {
        if (getBodyModuleVo().emptyVo != null) {
            if (empty == null) {
                empty = ComponentFactory.getInstance().getEmptyView(getMobyContext(), getBodyModuleVo().emptyVo);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                bodyContainer.addView(empty, params);
                empty.setParentBodyModule(this);
                empty.draw();

                empty.updateMobytContentOfView(empty, null);
            }
            empty.setVisibility(VISIBLE);
            empty.initUserContent(getRootActivity().getAuthenticateService().getProfile());
        }
    }

    /**
     * Only a non-null list of size zero shows the empty view; a null list hides it like a
     * non-empty one. The list is passed on to the custom bar but not stored in the mobyts field.
     */
    @Override
    public void updateViewWithMobyts(MobytListVo mobyts) {
        if (mobyts != null && mobyts.size() == 0) {
            addEmptyView();
        } else {
            removeEmptyView();
        }
        if (subheader != null) {
            subheader.updateViewWithMobyts(mobyts);
        }
    }

    /**
     * Propagates the user to the bar and the empty view after the base class has handled this
     * view.
     */
    @Override
    public void initUserContent(MurUserVo user) {
        super.initUserContent(user);
        if (subheader != null) {
            subheader.initUserContent(user);
        }
        if (empty != null) {
            empty.initUserContent(user);
        }
    }

    /**
     * The bar and the empty view are updated through their own element containers, not the
     * container passed in.
     */
    @Override
    public void updateContextContentOfView(ViewGroup container) {
        super.updateContextContentOfView(container);
        if (subheader != null) {
            subheader.updateContextContentOfView(subheader.getElementContainer());
        }

        if (empty != null) {
            empty.updateContextContentOfView(empty.getElementContainer());
        }
    }

    /**
     * Stepping the selection is not supported at this level; both methods always throw unless a
     * subclass overrides them.
     */
    public void selectPreviousMobyt() {
        throw new UnsupportedOperationException();
    }

    public void selectNextMobyt() {
        throw new UnsupportedOperationException();
    }

    /**
     * Publishes ON_APPEAR to the body, then the custom bar, then the empty view, once per
     * attachment. ON_PRELOAD_VIEW goes to the same three on every call while viewIsInit is false,
     * since only notifyBodyModuleIsLoaded sets that flag. Every event map holds current_body and,
     * only when one exists, previous_body.
     */
    public void bodyWillBeReady() {
        if (!viewIsAppear) {
            viewIsAppear = true;
            ModuleEvent oEvent = new ModuleEvent(EventTypeEnum.ON_APPEAR, this);
            Map<String, Object> oMap = new HashMap<String, Object>();
            oMap.put("current_body", getMobyContext().getActualBodyModule());
            if (getMobyContext().getPreviousBodyModule() != null)
                oMap.put("previous_body", getMobyContext().getPreviousBodyModule());
            publish(getMobyContext(), oEvent, oMap);

            if (getCustomBar() != null) {
                ModuleEvent oEventSub = new ModuleEvent(EventTypeEnum.ON_APPEAR, getCustomBar());
                Map<String, Object> oMapSub = new HashMap<String, Object>();
                oMapSub.put("current_body", getMobyContext().getActualBodyModule());
                if (getMobyContext().getPreviousBodyModule() != null)
                    oMapSub.put("previous_body", getMobyContext().getPreviousBodyModule());
                getCustomBar().publish(getMobyContext(), oEventSub, oMapSub);
            }
            if (getEmpty() != null) {
                ModuleEvent oEventSub = new ModuleEvent(EventTypeEnum.ON_APPEAR, getEmpty());
                Map<String, Object> oMapSub = new HashMap<String, Object>();
                oMapSub.put("current_body", getMobyContext().getActualBodyModule());
                if (getMobyContext().getPreviousBodyModule() != null)
                    oMapSub.put("previous_body", getMobyContext().getPreviousBodyModule());
                getEmpty().publish(getMobyContext(), oEventSub, oMapSub);
            }
        }

        if (!viewIsInit) {
            ModuleEvent oEvent = new ModuleEvent(EventTypeEnum.ON_PRELOAD_VIEW, this);
            Map<String, Object> oMap = new HashMap<String, Object>();
            oMap.put("current_body", getMobyContext().getActualBodyModule());
            if (getMobyContext().getPreviousBodyModule() != null)
                oMap.put("previous_body", getMobyContext().getPreviousBodyModule());
            publish(getMobyContext(), oEvent, oMap);

            if (getCustomBar() != null) {
                ModuleEvent oEventSub = new ModuleEvent(EventTypeEnum.ON_PRELOAD_VIEW, getCustomBar());
                Map<String, Object> oMapSub = new HashMap<String, Object>();
                oMapSub.put("current_body", getMobyContext().getActualBodyModule());
                if (getMobyContext().getPreviousBodyModule() != null)
                    oMapSub.put("previous_body", getMobyContext().getPreviousBodyModule());
                getCustomBar().publish(getMobyContext(), oEventSub, oMapSub);
            }
            if (getEmpty() != null) {
                ModuleEvent oEventSub = new ModuleEvent(EventTypeEnum.ON_PRELOAD_VIEW, getEmpty());
                Map<String, Object> oMapSub = new HashMap<String, Object>();
                oMapSub.put("current_body", getMobyContext().getActualBodyModule());
                if (getMobyContext().getPreviousBodyModule() != null)
                    oMapSub.put("previous_body", getMobyContext().getPreviousBodyModule());
                getEmpty().publish(getMobyContext(), oEventSub, oMapSub);
            }
        }

    }


    /**
     * Forwards readiness to the empty view only.
     */
    public void bodyIsReady() {
        if (this.empty != null) {
            this.empty.bodyIsReady();
        }
    }

    /**
     * Clearing the flag lets the next bodyWillBeReady publish ON_APPEAR again once the view is
     * reattached.
     */
    @Override
    protected void onDetachedFromWindow() {
        viewIsAppear = false;
        super.onDetachedFromWindow();
    }

    /**
     * Only re-arms the preload and load events; it neither reloads data nor redraws.
     */
    public void refresh() {
        viewIsInit = false;
    }

    /**
     * This method is used to force refresh view
     */
    @Override
    public void refreshDisplay() {
        // On le notifier qu'il est pret
        viewIsInit = false;
        // viewIsInit is cleared before the activity is called, so ON_PRELOAD_VIEW and ON_LOAD_VIEW
        // can be published again in the next readiness cycle.
        this.getRootActivity().bodyModuleIsReady();
    }


    public BodyModuleVo getBodyModule() {
        return (BodyModuleVo) this.module;
    }

    /**
     * ON_LOAD_VIEW reaches the body, bar and empty view only once until the flag is cleared, but
     * the header gets its own ON_LOAD_VIEW on every call whenever the context has a current
     * header.
     */
    protected void notifyBodyModuleIsLoaded() {
        if (!viewIsInit) {
            viewIsInit = true;
            // Notifier que le body est chargé
            ModuleEvent oEvent = new ModuleEvent(EventTypeEnum.ON_LOAD_VIEW, this);
            Map<String, Object> oMap = new HashMap<String, Object>();
            oMap.put("current_body", getMobyContext().getActualBodyModule());
            if (getMobyContext().getPreviousBodyModule() != null)
                oMap.put("previous_body", getMobyContext().getPreviousBodyModule());
            publish(getMobyContext(), oEvent, oMap);

            if (getCustomBar() != null) {
                ModuleEvent oEventSub = new ModuleEvent(EventTypeEnum.ON_LOAD_VIEW, getCustomBar());
                Map<String, Object> oMapSub = new HashMap<String, Object>();
                oMapSub.put("current_body", getMobyContext().getActualBodyModule());
                if (getMobyContext().getPreviousBodyModule() != null)
                    oMapSub.put("previous_body", getMobyContext().getPreviousBodyModule());
                getCustomBar().publish(getMobyContext(), oEventSub, oMapSub);
            }
            if (getEmpty() != null) {
                ModuleEvent oEventSub = new ModuleEvent(EventTypeEnum.ON_LOAD_VIEW, getEmpty());
                Map<String, Object> oMapSub = new HashMap<String, Object>();
                oMapSub.put("current_body", getMobyContext().getActualBodyModule());
                if (getMobyContext().getPreviousBodyModule() != null)
                    oMapSub.put("previous_body", getMobyContext().getPreviousBodyModule());
                getEmpty().publish(getMobyContext(), oEventSub, oMapSub);
            }
        }

        // The event's source is the context's current header, while it is published through the
        // root activity's header module.
        if (getMobyContext().getActualHeaderModule() != null) {
            // Crée un evenement pour la header pour lui notifier du chargement du body
            ModuleEvent oHeaderEvent = new ModuleEvent(EventTypeEnum.ON_LOAD_VIEW, getMobyContext().getActualHeaderModule());
            // Crée une map de parametre pour l'evenement
            Map<String, Object> oMap = new HashMap<String, Object>();
            oMap.put("current_body", getMobyContext().getActualBodyModule());
            if (getMobyContext().getPreviousBodyModule() != null)
                oMap.put("previous_body", getMobyContext().getPreviousBodyModule());
            // Envoie l'event dans le chanel des components de la Header
            getRootActivity().getHeaderModule().publish(getMobyContext(), oHeaderEvent, oMap);

        }

    }

    /**
     * True when the uid names this body, its custom bar or its empty view; each child is checked
     * only if it exists.
     */
    public boolean containModule(String uid) {
        if (module.getUid().equals(uid)) {
            return true;
        } else {
            if (subheader != null && subheader.getModule().getUid().equals(uid)) {
                return true;
            }
            if (empty != null && empty.getModule().getUid().equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every listed element is checked with no early exit, so all failures add to one message that
     * is shown once. Uids with no matching view are skipped, and a null list counts as valid.
     */
    @Override
    public boolean validElements(List<String> elementsUid) {
        boolean valid = true;
        StringBuilder errorMessage = new StringBuilder();

        if (elementsUid != null) {
            for (String uid : elementsUid) {
                ElementViewInterface element = this.findElementViewInModule(uid);
                if (element != null) {
                    if (!element.validElement(errorMessage)) {
                        valid = false;
                    }
                }
            }

        }
        if (!valid) {
            getRootActivity().showMessage(errorMessage.toString());
        }
        return valid;
    }

    /**
     * Returns null when every found element is valid, otherwise one line per failure. Each valid
     * element writes its value into its FormActionVo entry, so an entry naming several elements
     * keeps the value of the last valid one.
     */
    @Override
    public String validForm(List<? extends FormActionVo> formActionVoList) {
        Map<String, String> errorMessageList = new HashMap<String, String>();
        boolean validForm = true;
        if (formActionVoList != null) {
            for (FormActionVo entry : formActionVoList) {
                for (String elementUid : entry.getElementsUid()) {
                    ElementViewInterface element = this
                            .findElementViewInModule(elementUid);
                    StringBuilder errorMessage = new StringBuilder();
                    if (element != null) {
                        if (element.validElement(errorMessage)) {

                            entry.value = element
                                    .getContent(ElementContentTypeEnum.VALUE);
                            // Combo boxes also supply their array content and the referential
                            // type, and the referential uid is copied only when it is positive;
                            // images are marked as media and all other types as default.
                            if (element.getElementVo().getType() == ElementType.COMBO_BOX) {
                                entry.values = element.getArrayContent();
                                entry.elementValueType = AbstractFormSubmitVo.FormActionElementValueType.TYPE_REFERENTIEL;
                                if (element.getElementVo().getReferentielUid() > 0) {
                                    entry.setRefUid(element.getElementVo().getReferentielUid());
                                }
                            } else if (element.getElementVo().getType() == ElementType.IMAGE) {
                                entry.elementValueType = AbstractFormSubmitVo.FormActionElementValueType.TYPE_MEDIA;
                            } else {
                                entry.elementValueType = AbstractFormSubmitVo.FormActionElementValueType.TYPE_DEFAULT;
                            }
                        } else {
                            validForm = false;
                            errorMessageList.put(element.getElementVo().getUid(),
                                    errorMessage.toString());
                        }
                    }
                }

            }
        }
        // Messages follow the module's elements sorted with ElementYComparator, and each line is "
        // - ", the message and the system line separator. Only failures whose uid is among the
        // module's own elements are listed.
        StringBuilder errorToString = null;
        if (!validForm) { // S'il y a des elements invalides
            errorToString = new StringBuilder();
            // Ordonner les messages d'alertes
            List<ElementVo> sortedEls=new ArrayList<ElementVo>();
            sortedEls.addAll(getModule().getElements());
            Collections.sort(sortedEls, new ElementVo.ElementYComparator());
            for (ElementVo element : sortedEls) {
                if (errorMessageList.containsKey(element.getUid())) {
                    errorToString.append(" - ");
                    errorToString.append(errorMessageList.get(element.getUid()));
                    errorToString.append(System.getProperty("line.separator"));
                }
            }
        }

        // errorToString is set whenever validForm is false, so the null branch is never
        // dereferenced.
        return validForm ? null : errorToString.toString();
    }

    /**
     * Looks in the custom bar first, so a bar element wins over a body element with the same uid.
     * A view found by a uid tag must implement ElementViewInterface, because the result is cast. A
     * null uid returns null.
     */
    protected ElementViewInterface findElementViewInModule(String elementUid) {
        ElementViewInterface element = null;

        if (elementUid != null) {
            // Cherché dans la barre de menu s'il y est
            if (this.subheader != null) {
                element = (ElementViewInterface) this.subheader
                        .findViewWithTag(elementUid);
            }
            // Cherché dans le body s'il y est
            if (element == null && getElementContainer() != null) {
                element = (ElementViewInterface) getElementContainer()
                        .findViewWithTag(elementUid);
            }
        }
        return element;
    }

    /**
     * A null content type asks for the element's default content; an unknown uid yields null.
     */
    @Override
    public Object getElementContent(String elementUid,
                                    ElementContentTypeEnum type) {
        ElementViewInterface element = this
                .findElementViewInModule(elementUid);
        if (element != null) {
            if (type != null) {
                return element.getContent(type);
            }
            return element.getDefaultContent();
        }
        return null;
    }

    /**
     * For each filter, elements named by the radius path are validated when that path exists, then
     * those named by the value path. Filters without value1 are skipped, null ids from PathHelper
     * are ignored, and all failures share one message that is shown once.
     */
    public boolean validElementFilter(List<FilterActionVo> filters) {
        boolean valid = true;
        StringBuilder errorMessage = new StringBuilder();
        if (filters != null) {
            for (FilterActionVo filter : filters) {

                List<String> elementsIds = null;

                // The radius path is checked only when present. The value path below is read
                // only when getValue1() is non-null.
                if(filter.getValue1() !=null && filter.getValue1().getRadiusPath() != null) {
                    elementsIds = PathHelper.getElementsIdWithPath(filter.getValue1().getRadiusPath());
                    for (String uid : elementsIds) {
                        if(uid != null) {
                            ElementViewInterface elt = findElementViewInModule(uid);
                            if(elt!=null && ! elt.validElement(errorMessage)){
                                valid = false;
                            }
                        }
                    }
                }

                if (filter.getValue1() == null) {
                    continue;
                }
                elementsIds = PathHelper.getElementsIdWithPath(filter.getValue1().getValuePath());

                for(String uid: elementsIds)
                    if (uid != null) {
                        ElementViewInterface elt = findElementViewInModule(uid);
                        if (elt != null && !elt.validElement(errorMessage)) {
                            valid = false;
                        }
                    }
            }
        }
        if(! valid){
            getRootActivity().showMessage(errorMessage.toString());
        }
        return valid;
    }

    /**
     * Only an image element found under the given view by tag is changed. userEdited is cleared
     * before the load and set again by the loader callback once the load finishes; a null image
     * clears the picture instead.
     */
    protected void loadSelectedMediaPicker(View view, String elementUid, final MediaDescriptorVo image) {
        ElementViewInterface element = (ElementViewInterface) view.findViewWithTag(elementUid);
        if (element != null && element.getElementVo().getType() == ElementType.IMAGE) {
            final IImageElementView imgElv = (IImageElementView) element;
            imgElv.setUserEdited(false);

            if (image != null) {
                imgElv.setSelectedMediaUid(image.getId());
                // The request size is the element's width and height scaled by SizeUtils, and the
                // image element itself is the target view.
                getMediaLoader().addRequest(getContext(), image.getUrl(),
                        SizeUtils.getOptimalWidth(getContext(), imgElv.getElementVo().getWidth()),
                        SizeUtils.getOptimalHeight(getContext(), imgElv.getElementVo().getHeight()),
                        (ImageView) imgElv,
                        new IMediaLoaderManager.MediaCallback() {
                            @Override
                            public void finish() {
                                imgElv.setUserEdited(true);
                            }
                        });

            } else {
                imgElv.setImage(null);
            }

        }
    }

    /**
     * Applies to the empty view and the custom bar only; elements in the body container are not
     * searched here.
     */
    public void loadSelectedMediaPicker(final String elementUid, final MediaDescriptorVo image) {
        if (empty != null) {
            loadSelectedMediaPicker(empty, elementUid, image);
        }
        if (subheader != null) {
            loadSelectedMediaPicker(subheader, elementUid, image);
        }
    }

    /*
    * Détermine si le body supporte le changement d'orientation (pivoatemment de l'écran).
    * Cela depend de chaque vue, juste defini ce qu'une vue class supporte.
    * Par defaut on le desactïve systematiquement, à chacun de faire sa proper surchage
     */
    public boolean allowOrientationChange() {
        return false;
    }

    /**
     * Replaces the container's params with the full size given, without the bar offset that
     * resizeBodyModyle applies.
     */
    public void changeOrientationToLanscape(int width, int height) {
        bodyContainer.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
    }

    /**
     * Portrait goes through resizeBodyModyle, so the bar and the container get the usual split.
     */
    public void changeOrientationToPortrait(int width, int height) {
        // NB bodyContainer devrait avoir sont layout param definit ici
        this.resizeBodyModyle(width, height);
    }

    @Override
    public String getSelectedMobytId() {
        // A redefinir pour chaque Body ;)
        return null;
    }

    public void drawCellBGSkinId(int skinId) {
        // A redefinir pour chaque Body ;)
    }

    public void drawCellBGColor(Integer color) {
        // A redefinir pour chaque Body ;)
    }

    public void drawCellBGShade(BGShadeVo shade) {
        // A redefinir pour chaque Body ;)
    }

    @Override
    public SubHeaderModuleView getCustomBar() {
        return this.subheader;
    }

    public boolean hasCustomHeaderBar() {
        // A redefinir pour chaque Body ;)
        return false;
    }

    @Override
    public EmptyModuleView getEmpty() {
        return this.empty;
    }

    public void setSelectedCell(MobyKAdapterView adap) {
        // A redefinir pour chaque Body ;)
    }

    public void setSelectedMobyt(String mobytId) {
        // A redefinir pour chaque Body ;)
    }

    @Override
    public boolean hasInternalRefresh() {
        // A redefinir pour chaque Body ;)
        return false;
    }

    /**
     * Creates a CELL-scoped SimpleContext the first time a mobyt id is selected and returns the
     * same one afterwards. With no selection, which includes the default getSelectedMobytId
     * returning null, the result is null.
     */
    @Override
    public IContextContainer getActualCellContext() {
        if (getSelectedMobytId() != null) {
            if (cellContext.get(getSelectedMobytId()) == null) {
                cellContext.put(getSelectedMobytId(), new SimpleContext(ScopeTypeEnum.CELL));
            }
            return cellContext.get(getSelectedMobytId());
        }
        return null;
    }

    public Map<String, IContextContainer> getCellContext() {
        return cellContext;
    }

    /**
     * Replaces the whole map, so contexts created so far are dropped unless the new map carries
     * them.
     */
    public void setCellContext(Map<String, IContextContainer> cellContext) {
        this.cellContext = cellContext;
    }

    /**
     * The bar and the empty view are notified first, then this body's own elements are refreshed
     * if its element container exists.
     */
    @Override
    public void receiveContextUpdatedNotification(String container) {
        if (this.getCustomBar() != null) {
            this.getCustomBar().receiveContextUpdatedNotification(container);
        }
        if (this.getEmpty() != null) {
            this.getEmpty().receiveContextUpdatedNotification(container);
        }
        if (this.getElementContainer() != null) {
            this.updateContextContentOfView(this.getElementContainer());
        }
    }

    public abstract boolean internalBack(); // Pour permettre a certaines vues body de retourné en arriere

    /**
     * Methode de chargement des entités associé à un Body
     */
    public boolean loadEntities() {
        // Starts a fresh load: the previous command is detached, mobyts is reset, and the
        // request's mobyts is set to null, while entity and field ids are refreshed from the
        // module. Returns false when no request is set.
        if (mRequest != null) {
            clearOldRequest();
            mobyts = null;
            mEntitiesCommand = CommandFactory.getCommand(CommandEnum.LOAD_MOBYT, null);
            // Only commandFinished does work, and it casts the result to ResponseVo.
            mEntitiesCommand.setCommandListener(new CommandListener() {
                @Override
                public void commandFinished(Command command, Object result) {
                    receiveEntitiesResponse((ResponseVo) result);
                }

                @Override
                public void commandWillCanceled(Command command) {

                }

                @Override
                public void commandStarted(Command command) {

                }
            });
            mRequest.setEntity(getModule().getEntity());
            mRequest.setFields(getModule().getWaitingMobytFieldsId());
            mRequest.setProfileFields(getModule().getWaitingProfileFieldsId());
            mRequest.setMobyts(null);

            mEntitiesCommand.execute(getMobyContext(), mRequest);
            return true;
        }
        return false;
    }

    /**
     * Works like loadEntities but keeps mobyts and passes it in the request, so the call carries
     * the list already loaded.
     */
    public boolean loadNextEntities() {
        if (mRequest != null) {
            clearOldRequest();
            mEntitiesCommand = CommandFactory.getCommand(CommandEnum.LOAD_MOBYT, null);
            mEntitiesCommand.setCommandListener(new CommandListener() {
                @Override
                public void commandFinished(Command command, Object result) {
                    receiveEntitiesResponse((ResponseVo) result);
                }

                @Override
                public void commandWillCanceled(Command command) {

                }

                @Override
                public void commandStarted(Command command) {
                }
            });

            mRequest.setMobyts(mobyts);
            mRequest.setEntity(module.getEntity());
            mRequest.setFields(getModule().getWaitingMobytFieldsId());
            mRequest.setProfileFields(getModule().getWaitingProfileFieldsId());

            mEntitiesCommand.execute(getMobyContext(), mRequest);
            return true;
        }
        return false;
    }

    /**
     * The old command is not cancelled; removing its listener is what drops its reply, since
     * nothing is notified when it finishes.
     */
    private void clearOldRequest() {
        if (mEntitiesCommand != null) {
            mEntitiesCommand.setCommandListener(null);
            mEntitiesCommand = null;
        }
    }

    /**
     * Ignores the reply when the context has no current body or the current body is another
     * module. A successful reply replaces mobyts and goes to the root activity's receiveMobyts; a
     * failed one passes only its error code. The activity must be a RootControllerActivity.
     */
    private void receiveEntitiesResponse(ResponseVo responseVo) {
        IBodyModule oActualBodyModule = getMobyContext().getActualBodyModule();
        // Si le contenu n'a plus lieux d'etre receptionner, indiqué par le changement du IBodyModule
        if (oActualBodyModule != null && getBodyModule().getUid().equals(oActualBodyModule.getUid())) {
            if (responseVo.isOk()) {
                mobyts = (MobytListVo) responseVo.getResult();
                ((RootControllerActivity) getMobyContext().getActivity()).receiveMobyts(mobyts);
            } else {
                ((RootControllerActivity) getMobyContext().getActivity()).receiveMobytListVoError(responseVo.getErrorCode());
            }
        }
    }

    /**
     * Retourn la liste des mobyts associé au views
     */
    @Override
    public MobytListVo getEntities() {
        return mobyts;
    }

    /**
     * Sets the list without redrawing or notifying anything.
     */
    @Override
    public void setEntities(MobytListVo mobyts) {
        this.mobyts = mobyts;
    }

    /**
     * The same request object is reused and changed by each load.
     */
    public void setRequest(RequestParamsVo params) {
        this.mRequest = params;
    }

    public RequestParamsVo getRequest() {
        return mRequest;
    }

}
