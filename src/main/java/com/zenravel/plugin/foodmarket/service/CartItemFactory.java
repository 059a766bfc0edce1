/*
 * Drives adding one product display to the cart as a step-by-step flow. run records the history
 * depth to return to, then either loads the single product at once or opens a popup to pick one,
 * whose "ChoosePopup" event comes back through publish with the chosen row. Once the product is
 * loaded, runNextAttributes takes the cart item's next missing attribute: attributes needing no
 * choice are filled automatically, and the others open a list module whose context variables
 * loadCurrentContextInModule fills, with the choice returning via updateSupplement or
 * addMissingSupplement. When nothing is missing, runFinalize verifies the item and adds it to the
 * cart; any failure is written to a context variable and dispatched as an event. The total price
 * in the context combines the item's price with a per-unit preview price.
 */
package com.zenravel.plugin.foodmarket.service;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.IModuleNavigator;
import com.zenravel.client.android.mobyk.exception.PluginError;
import com.zenravel.client.android.mobyk.exception.SettingsException;
import com.zenravel.client.android.mobyk.object.AnimationVo;
import com.zenravel.client.android.mobyk.object.action.event.Event;
import com.zenravel.client.android.mobyk.object.action.event.IEventHandler;
import com.zenravel.client.android.mobyk.object.action.event.ISubscriber;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.services.mobyts.MobytsHelper;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.client.android.mobyk.view.module.ModuleView;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.context.model.ScopeTypeEnum;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.foodmarket.model.ISupplement;
import com.zenravel.plugin.foodmarket.model.Product;
import com.zenravel.plugin.foodmarket.model.ProductDisplay;
import com.zenravel.plugin.foodmarket.model.ProductHeader;
import com.zenravel.plugin.foodmarket.model.Taxonomy;
import com.zenravel.plugin.foodmarket.model.cart.SimpleCartItem;
import com.zenravel.plugin.foodmarket.model.commons.Attribute;
import com.zenravel.plugin.foodmarket.model.exception.FMException;
import com.zenravel.plugin.foodmarket.model.exception.FMVerifyException;
import com.zenravel.plugin.foodmarket.service.database.DatabaseManager;
import com.zenravel.plugin.foodmarket.service.database.IDatabaseManager;
import com.zenravel.plugin.popup.model.PopupAction;
import com.zenravel.plugin.popup.utils.PopupUtils;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements IEventHandler so it can receive the popup's row selection; only the publish methods
 * act on events.
 */
public class CartItemFactory implements IEventHandler {
    private static final String TAG = CartItemFactory.class.getName();

    public static final String POPUP_IDENTIFIER = "ChooseProduct";

    /**
     * Used both asynchronously, with a callback, and synchronously, where a lookup returns the
     * product directly.
     */
    private IDatabaseManager mDbManager = DatabaseManager.getInstance();

    /**
     * Held weakly so the factory does not keep the activity alive; getContext returns null once
     * the activity has been collected.
     */
    private WeakReference<IMobyActivity> mContextRef;

    /**
     * Null until runMainCartItem's callback succeeds, so updateQuantity, updateSupplement and the
     * price sync may only run after a product has loaded.
     */
    private SimpleCartItem mMainCartItem;
    private ProductDisplay mProductDisplay;
    /**
     * Integer custom setting that is put into the collection type string of the attribute list
     * variable.
     */
    private int mFieldProductRef;
    /**
     * Stays -1 until run sets it; after a successful add it is the depth passed to backToHistory.
     */
    private int mBeginStackHistory = -1;

    /**
     * Last computed total, formatted into the total_product_price variable.
     */
    private double mPriceNumber = 0;
    /**
     * Per-unit price of a choice not yet confirmed; it is added once per unit of quantity and
     * reset to 0 each time a new attribute screen loads.
     */
    private double mPreview = 0;

    CartItemFactory(IMobyActivity context, ProductDisplay productDisplay) {
        mContextRef = new WeakReference<IMobyActivity>(context);
        mProductDisplay = productDisplay;
        try {
            // A missing setting is rethrown as an unchecked Error, so construction fails outright
            // rather than with a checked exception.
            mFieldProductRef = context.getSettingsAccessor().getCustomSettingsInt("mbv_foodmarket", "pr_ref");
        } catch (SettingsException e) {
            throw new Error(e.getMessage(), e);
        }
    }

    /**
     * The quantity is set even when the context proxy is missing; in that case only the displayed
     * total is left stale.
     */
    public void updateQuantity(int quantity) {
        mMainCartItem.setItemQuantity(quantity);
        ContextProxy contextProxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");
        if (contextProxy == null) {
            Log.e(TAG, "calculePreview: proxy null ...");
            return;
        }
        syncTotalPrice(contextProxy);
    }

    public ProductDisplay getCurrentProductDisplay() {
        return mProductDisplay;
    }

    public IMobyActivity getContext() {
        return mContextRef.get();
    }

    void run() throws FMException {
        // Example: with 3 entries in the current context's history, the recorded depth becomes 4.
        mBeginStackHistory = getContext().getModuleLoader().getHistory().size(getContext().getModuleLoader().getActualContextHistory());
        mBeginStackHistory += 1;
        // Exactly one product skips the choice, more than one opens the popup, and none raises
        // NO_PRODUCT_FOUND.
        if (mProductDisplay.getProducts().size() == 1) {
            // The map values are copied into a list only to take its single element.
            runMainCartItem(new ArrayList<Product>(mProductDisplay.getProducts().values()).get(0));
        } else if (mProductDisplay.getProducts().size() > 1) {
            runPopupModule();
        } else {
            throw new FMException(FMException.FMExceptionType.NO_PRODUCT_FOUND);
        }
    }

    private void runMainCartItem(final Product product) {
        // The lookup is asynchronous; the Product passed to success is the freshly loaded one and
        // shadows the parameter, and the cart item starts at quantity 1.
        mDbManager.getProductById(product.getProductId(), new IDatabaseManager.ICallbackRequest<Product>() {
            @Override
            public void success(Product product) {
                mMainCartItem = new SimpleCartItem(mProductDisplay.getNid(), product, 1);
                mProductDisplay.setCurrentPrice(product.getPrice());
                try {
                    // An exception raised inside the callback cannot reach run's caller, so it is
                    // reported through failedManageItem.
                    runNextAttributes();
                } catch (FMException e) {
                    failedManageItem(e);
                }
            }

            @Override
            public void failed(Throwable throwable) {
                failedManageItem(throwable);
            }
        });
    }

    /**
     * True when the user has nothing to choose: no values at all, or exactly one value with a max
     * of 1; one value with a max of 2 still shows a screen.
     */
    private boolean oneAttribute(Attribute attribute) {
        if (attribute.getValues().size() == 0) {
            return true;
        } else return (attribute.getValues().size() == 1 && attribute.getMax() == 1);
    }

    /**
     * Stores the chosen values under the given key and moves on; each call advances the flow by
     * one attribute.
     */
    void updateSupplement(final String attributeKey, final List<ISupplement> values) throws FMException {
        mMainCartItem.addMissingAttributes(attributeKey, values);
        runNextAttributes();
    }

    /**
     * Fills whichever attribute is next missing, without naming a key; autoAddFirstProduct also
     * relies on it to continue the flow.
     */
    void addMissingSupplement(final List<ISupplement> values) throws FMException {
        mMainCartItem.addNextMissingAttributes(values);
        runNextAttributes();
    }

    /**
     * Defines module-scoped variables, writes them into the loaded module's view context, resets
     * the preview, then notifies listeners and hands the filtered, sorted values to the view.
     */
    private void loadCurrentContextInModule(BodyModuleView bodyModuleView, final String attrKey, Attribute attribute) {
        List<ISupplement> supplements = new ArrayList<ISupplement>(attribute.getValues().values());
        ContextProxy contextProxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");
        IMobyActivity context = bodyModuleView.getMobyContext();
        if (context == null) {
            Log.e(TAG, "loadCurrentContextInModule: bodyModuleView.getMobyContext() null ...");
        }
        // The breadcrumb variable receives the attribute key of the current step.
        VariableDefinitionVo breadcrumVariable = new VariableDefinitionVo("custom_manage_pr_breadcrumb", "String", ScopeTypeEnum.MODULE, null, "Current BreadCrumb");
        contextProxy.addDefinition(breadcrumVariable);
        bodyModuleView.getViewContext().putValueInVariable(context, attrKey, breadcrumVariable);

        VariableDefinitionVo currentFactory = new VariableDefinitionVo("custom_manage_pr_display", "Entity<ProductDisplay>", ScopeTypeEnum.MODULE, null, "Current factory");
        contextProxy.addDefinition(currentFactory);
        bodyModuleView.getViewContext().putValueInVariable(context, mProductDisplay, currentFactory);

        VariableDefinitionVo current1Min = new VariableDefinitionVo("custom_manage_attributes_1_min", "Number", ScopeTypeEnum.MODULE, null, "Current Attributes 1 min");
        contextProxy.addDefinition(current1Min);
        bodyModuleView.getViewContext().putValueInVariable(context, attribute.getMin(), current1Min);

        VariableDefinitionVo current1Max = new VariableDefinitionVo("custom_manage_attributes_1_max", "Number", ScopeTypeEnum.MODULE, null, "Current Attributes 1 max");
        contextProxy.addDefinition(current1Max);
        bodyModuleView.getViewContext().putValueInVariable(context, attribute.getMax(), current1Max);

        VariableDefinitionVo current1List = new VariableDefinitionVo("custom_manage_attributes_1", "Collection<#" + mFieldProductRef + ",Entity<ProductDisplay>>", ScopeTypeEnum.MODULE, null, "Current Attributes 1");
        contextProxy.addDefinition(current1List);
        Map<String, ISupplement> supplementMap = new HashMap<>();
        for (ISupplement s : supplements) {
            // For a merged attribute, each value's product is looked up synchronously; only a
            // product with exactly one attribute contributes, and that attribute's values take its
            // place, so products with zero or several attributes add nothing.
            if (attribute.shouldBeMerged()) {
                Product product = mDbManager.getProductById(s.getProductId());
                if (product != null && product.getAttributes().size() == 1) {
                    for (ISupplement product1Suplements : product.getAttributes().get(0).getValues().values()) {
                        if (product1Suplements instanceof Taxonomy) {
                            // Taxonomy values take the parent product's price unless the attribute
                            // already includes the price.
                            if (!attribute.isPriceIncluded()) {
                                ((Taxonomy) product1Suplements).setPrice(product.getPrice());
                            }
                        }
                        if (product1Suplements.isAvailable(mDbManager)) {
                            // Entries are keyed by ref, so a duplicate ref keeps the last value
                            // seen, and unavailable values are dropped.
                            supplementMap.put(product1Suplements.getRef(), product1Suplements);
                        }
                    }
                }
            } else {
                if (s.isAvailable(mDbManager)) {
                    supplementMap.put(s.getRef(), s);
                }
            }
        }
        // The view's entities are the map values sorted by title, while the context variable
        // receives the map itself.
        MobytListVo mobytListVo = new MobytListVo((ArrayList) MobytsHelper.sortByTitle((Map) supplementMap));
        bodyModuleView.getViewContext().putValueInVariable(context, supplementMap, current1List);


        syncHeaderVariables(contextProxy, attribute, bodyModuleView);

        syncMessageMinMax(contextProxy, attribute, bodyModuleView);

        // Reset so a preview from the previous screen does not inflate this screen's total.
        mPreview = 0;
        syncTotalPrice(contextProxy);

        // Notifications are sent only after every value has been written, so listeners see the
        // full set.
        ContextUtils.sendContextUpdatedNotification(getContext().getContext(), "context/" + breadcrumVariable.getKey());
        ContextUtils.sendContextUpdatedNotification(getContext().getContext(), "context/" + currentFactory.getKey());
        ContextUtils.sendContextUpdatedNotification(getContext().getContext(), "context/" + current1List.getKey());
        ContextUtils.sendContextUpdatedNotification(getContext().getContext(), "context/" + current1Min.getKey());
        ContextUtils.sendContextUpdatedNotification(getContext().getContext(), "context/" + current1Max.getKey());

        bodyModuleView.setEntities(mobytListVo);
        bodyModuleView.updateViewWithMobyts(mobytListVo);
    }

    /**
     * Example: a min of 0 gives an empty message, 1 the singular wording, and 3 gives the sentence
     * with "3 produits".
     */
    private String generateMinMessage(Attribute attribute) {
        if (attribute.getMin() == 0) return "";
        if (attribute.getMin() == 1)
            return "Vous devez choisir au moins un produit.";
        return "Vous devez choisir au moins " + attribute.getMin() + " produits.";
    }

    /**
     * Unlike the min message, a max of 0 gets its own sentence, because it forbids any choice.
     */
    private String generateMaxMessage(Attribute attribute) {
        if (attribute.getMax() == 0) return "Vous ne pouvez pas choisir de produits.";
        if (attribute.getMax() == 1)
            return "Vous ne pouvez choisir qu'un seul produit.";
        return "Vous ne pouvez choisir que " + attribute.getMax() + " produits.";
    }

    /**
     * Unboxing the argument means a null price throws NullPointerException before anything is
     * stored.
     */
    public void calculePreview(Double price) {
        mPreview = price;

        ContextProxy contextProxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");
        if (contextProxy == null) {
            Log.e(TAG, "calculePreview: proxy null ...");
            return;
        }
        syncTotalPrice(contextProxy);
    }

    private void syncTotalPrice(ContextProxy contextProxy) {

        // Example: if calculatePrice returns 8.50, the preview is 1.20 and the quantity is 2, the
        // total is 8.50 + 2.40 = 10.90.
        mPriceNumber = mMainCartItem.calculatePrice();
        mPriceNumber += mPreview * mMainCartItem.getItemQuantity();

        VariableDefinitionVo totalProductQuantity = new VariableDefinitionVo("total_product_quantity", "String", ScopeTypeEnum.MODULE, null, "Quantity current product");
        contextProxy.addDefinition(totalProductQuantity);

        VariableDefinitionVo totalProductPrice = new VariableDefinitionVo("total_product_price", "String", ScopeTypeEnum.MODULE, null, "Price current product");
        contextProxy.addDefinition(totalProductPrice);

        // Uses the device's default locale, so the decimal separator follows it; a French locale
        // gives "10,90 €".
        String showPrix = String.format(Locale.getDefault(), "%.2f €", mPriceNumber);
        // Written through the activity's context accessor, not a module view context, so it works
        // even when no attribute module is loaded.
        getContext().getContentAccessor().getContextContentAccessor().putValueInVariable(showPrix, totalProductPrice);
        ContextUtils.sendContextUpdatedNotification(getContext().getContext(), "context/" + totalProductPrice.getKey());

        getContext().getContentAccessor().getContextContentAccessor().putValueInVariable(mMainCartItem.getItemQuantity(), totalProductQuantity);
        ContextUtils.sendContextUpdatedNotification(getContext().getContext(), "context/" + totalProductQuantity.getKey());

    }

    private void syncMessageMinMax(ContextProxy contextProxy, Attribute attribute, BodyModuleView bodyModuleView) {
        // A single local variable is reused for both the min and max definitions.
        VariableDefinitionVo totalProductQuantity = new VariableDefinitionVo("required_min", "String", ScopeTypeEnum.MODULE, null, "Min message product");
        contextProxy.addDefinition(totalProductQuantity);
        IMobyActivity context = bodyModuleView.getMobyContext();
        if (context == null) {
            Log.e(TAG, "syncMessageMinMax: bodyModuleView.getMobyContext() null ...");
        }
        bodyModuleView.getViewContext().putValueInVariable(context, generateMinMessage(attribute), totalProductQuantity);

        totalProductQuantity = new VariableDefinitionVo("required_max", "String", ScopeTypeEnum.MODULE, null, "Max message product");
        contextProxy.addDefinition(totalProductQuantity);
        bodyModuleView.getViewContext().putValueInVariable(context, generateMaxMessage(attribute), totalProductQuantity);
    }

    private void syncHeaderVariables(ContextProxy contextProxy, Attribute attribute, BodyModuleView bodyModuleView) {
        VariableDefinitionVo currentHeader = new VariableDefinitionVo("current_header_product", "Entity<HeaderProduct>", ScopeTypeEnum.MODULE, null, "Current Header Product");
        contextProxy.addDefinition(currentHeader);

        IMobyActivity context = bodyModuleView.getMobyContext();
        if (context == null) {
            Log.e(TAG, "syncMessageMinMax: bodyModuleView.getMobyContext() null ...");
        }

        // The header is written only when the attribute names one and the lookup finds it; the
        // "term_" prefix is stripped first, so "term_12" is looked up as "12".
        if (attribute.getProductHeader() != null) {
            String termAlias = attribute.getProductHeader().replace("term_", "");
            ProductHeader productHeader = mDbManager.getProductHeaderByTermAlias(termAlias);
            if (productHeader != null) {
                bodyModuleView.getViewContext().putValueInVariable(context, productHeader, currentHeader);
            }
        }

        VariableDefinitionVo currentSubmitLabel = new VariableDefinitionVo("current_submit_label", "String", ScopeTypeEnum.MODULE, null, "Current Submit Label");
        contextProxy.addDefinition(currentSubmitLabel);

        // If more than one attribute is still missing, the current screen is not the last and gets
        // the "Suivant" label; otherwise the label is "Ajouter au panier".
        if (mMainCartItem.countMissingAttributes() > 1) {
            bodyModuleView.getViewContext().putValueInVariable(context, "Suivant", currentSubmitLabel);
        } else {
            bodyModuleView.getViewContext().putValueInVariable(context, "Ajouter au panier", currentSubmitLabel);
        }
    }


    private void runNextAttributes() throws FMException {
        try {
            final Attribute attribute = mMainCartItem.getMissingAttributes();
            // No missing attribute left means every choice is made, so the flow moves on to
            // verifying and adding the item.
            if (attribute == null) {
                runFinalize();
            } else {
                final String attributeKey = mMainCartItem.getMissingKeyAttributes();
                if (oneAttribute(attribute)) {
                    // autoAddFirstProduct calls addMissingSupplement, which re-enters this method,
                    // so consecutive single-choice attributes are resolved recursively without
                    // showing any screen.
                    autoAddFirstProduct(attribute);
                } else {
                    // The module to load comes from the custom setting "listViews/" plus the
                    // attribute's mobile view name.
                    String viewName = getContext().getSettingsAccessor().getCustomSettingsString("mbv_foodmarket", "listViews/" + attribute.getMobileView());
                    AnimationVo rightAnim = new AnimationVo(AnimationVo.AnimationType.ANIMATION_SLIDE, AnimationVo.AnimationDirection.ANIMATION_DIRECTION_RIGHT);
                    AnimationVo leftAnim = new AnimationVo(AnimationVo.AnimationType.ANIMATION_SLIDE, AnimationVo.AnimationDirection.ANIMATION_DIRECTION_LEFT);
                    // Loading is asynchronous; the context is filled only once the module exists,
                    // and a load failure is reported like any other flow error.
                    getContext().getModuleLoader().loadModule(viewName, rightAnim, leftAnim, false, true, new IModuleNavigator.OnModuleLoadedListener() {
                        @Override
                        public void moduleIsLoaded(ModuleView moduleView) {
                            loadCurrentContextInModule((BodyModuleView) moduleView, attributeKey, attribute);
                        }

                        @Override
                        public void failure(Throwable throwable) {
                            failedManageItem(throwable);
                        }
                    });
                }
            }
        } catch (SettingsException e) {
            // Settings errors are wrapped so callers deal with only FMException.
            throw new FMException(e.getMessage(), e);
        }
    }

    private void autoAddFirstProduct(final Attribute attribute) throws FMException {
        if (attribute.getValues().size() > 0) {
            // Only the first value is used; a Product is re-fetched by id synchronously, a
            // Taxonomy is added as it is, and any other type raises PluginError.
            final ISupplement supplement = new ArrayList<>(attribute.getValues().values()).get(0);
            if (supplement instanceof Product) {
                final Product product = mDbManager.getProductById(supplement.getProductId());
                addMissingSupplement(new ArrayList<ISupplement>() {{
                    add(product);
                }});
            } else if (supplement instanceof Taxonomy) {
                addMissingSupplement(new ArrayList<ISupplement>() {{
                    add(supplement);
                }});
            } else {
                throw new PluginError("Value not found");
            }
        } else {
            // An attribute with no values still advances the flow, with an empty selection.
            addMissingSupplement(new ArrayList<ISupplement>());
        }
    }

    /**
     * Puts the throwable's localized message into the cartprocesserror variable, notifies
     * listeners, then dispatches the failure event.
     */
    private void failedManageItem(Throwable throwable) {
        ContextProxy contextProxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");
        VariableDefinitionVo errorMsg = new VariableDefinitionVo("cartprocesserror", "String", ScopeTypeEnum.MODULE, null, "Cart Process Error");
        contextProxy.addDefinition(errorMsg);
        getContext().getContentAccessor().getContextContentAccessor().putValueInVariable(throwable.getLocalizedMessage(), errorMsg);
        ContextUtils.sendContextUpdatedNotification(getContext().getContext(), "context/" + errorMsg.getKey());
        getContext().getEventDispatcher().dispatch("customFailedOperationCartItem", null);
    }

    private void runPopupModule() {
        try {
            String viewPopup = getContext().getSettingsAccessor().getCustomSettingsString("mbv_foodmarket", "listViews/popup");
            // An empty view name counts as a missing setting; like a SettingsException, it ends up
            // as an unchecked Error.
            if (viewPopup.isEmpty()) {
                throw new FMException("View popup not found");
            }
            String viewPopupChild = getContext().getSettingsAccessor().getCustomSettingsString("mbv_foodmarket", "listViews/popupCell");
            if (viewPopupChild.isEmpty()) {
                throw new FMException("View popup child not found");
            }

            // The popup lists getOrderedProducts, and publish maps the chosen row back through the
            // same method, so both must return the same order.
            List<Product> products = mProductDisplay.getOrderedProducts();
            PopupAction popupAction = new PopupAction(viewPopup, viewPopupChild, "ChoosePopup", products);
            PopupUtils.openPopup(getContext(), popupAction);

        } catch (SettingsException | FMException e) {
            throw new Error(e.getMessage(), e);
        }
    }

    private void runFinalize() {
        try {
            // Verification runs before the quantity check, and a verification failure is reported
            // through failedManageItem, not thrown.
            mMainCartItem.verify();
            // With a quantity of 0 the item is not sent to the cart; the popup view is loaded
            // instead.
            if (mMainCartItem.getItemQuantity() == 0) {
                String viewPopup = getContext().getSettingsAccessor().getCustomSettingsString("mbv_foodmarket", "listViews/popup");
                if (viewPopup.isEmpty()) {
                    throw new FMException("View final not found");
                }
                AnimationVo rightAnim = new AnimationVo(AnimationVo.AnimationType.ANIMATION_SLIDE, AnimationVo.AnimationDirection.ANIMATION_DIRECTION_RIGHT);
                AnimationVo leftAnim = new AnimationVo(AnimationVo.AnimationType.ANIMATION_SLIDE, AnimationVo.AnimationDirection.ANIMATION_DIRECTION_LEFT);
                getContext().getModuleLoader().loadModule(viewPopup, rightAnim, leftAnim, false, true, new IModuleNavigator.OnModuleLoadedListener() {
                    @Override
                    public void moduleIsLoaded(ModuleView moduleView) {

                    }

                    @Override
                    public void failure(Throwable throwable) {
                        throw new Error(throwable.getMessage(), throwable);
                    }
                });
            } else {
                Center.getInstance().addToCart(mContextRef.get(), mMainCartItem, new Center.Callback<Void>() {
                    @Override
                    public void success(Void value) {
                        // Returns to the depth recorded in run, then announces success.
                        getContext().getModuleLoader().backToHistory(mBeginStackHistory);
                        getContext().getEventDispatcher().dispatch("customSuccessOperationCartItem", null);
                    }

                    @Override
                    public void failure(FMException e) {
                        failedManageItem(e);
                    }
                });
            }
        } catch (FMException | FMVerifyException e) {
            failedManageItem(e);
        } catch (SettingsException e) {
            throw new Error(e.getMessage(), e);
        }
    }

    @Override
    public void publish(IMobyContext mobyContext, Event event, Map<String, Object> map) {
        // Delegates to the four-argument form with no context container.
        this.publish(mobyContext, event, map, null);
    }

    @Override
    public void publish(IMobyContext mobyContext, Event event, Map<String, Object> map, IContextContainer iContextContainer) {
        // Only events whose type contains "ChoosePopup" and that carry a map are handled; the
        // "row" entry must be an Integer, since a missing one fails on unboxing and an
        // out-of-range one fails on the list lookup.
        if (event.getEventType().contains("ChoosePopup") && map != null) {
            int position = (Integer) map.get("row");
            this.runMainCartItem(mProductDisplay.getOrderedProducts().get(position));
        }
    }

    @Override
    public void addHandler(IEventHandler iEventHandler) {

    }

    @Override
    public void removeHandler(IEventHandler iEventHandler) {

    }

    @Override
    public void registerEvent(String eventName, ISubscriber subscriber, List<MacroScriptVo> callbacks) {

    }

    @Override
    public void unRegisterEvent(String eventName, ISubscriber subscriber) {

    }
}
