/*
 * Contract for the store data layer. Sync methods start or stop live listeners that fill in-memory
 * caches, the synchronous getters read those caches, and the callback methods fetch data once and
 * report the result through ICallbackRequest.
 */
package com.zenravel.plugin.foodmarket.service.database;

import android.content.Context;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.plugin.foodmarket.model.Product;
import com.zenravel.plugin.foodmarket.model.ProductDisplay;
import com.zenravel.plugin.foodmarket.model.ProductHeader;
import com.zenravel.plugin.foodmarket.model.Taxonomy;

import java.util.Map;

public interface IDatabaseManager {

    /**
     * SYNC
     */
    public void syncAllObservers(IMobyContext context);
    public void cancelAllObservers();
    public void syncProduct();
    public void syncCatalog();
    public void syncProductHeaders();
    public void syncSupplement();
    public void syncProductDisplay(Context context);
    public ProductHeader getProductHeaderByTermAlias(String termAlias);
    public void cancelSyncProductDisplay();

    /**
     * CATALOG
     */
    public void getCatalog(ICallbackRequest<Map<String, Taxonomy>> callback);

    public void getProductDisplayById(String productId, ICallbackRequest<ProductDisplay> callback);


    /**
     * PRODUCT
     */
    public void getProductsDisplayByAlias(Context context, String catalogName, ICallbackRequest<Map<String, ProductDisplay>> callbackRequest);

    public void getProductById(String productId, ICallbackRequest<Product> callback);

    /**
     * Synchronous overload that answers from the cache, so it can return null before the product
     * sync has delivered data.
     */
    public Product getProductById(String id);

    /**
     * TAXONOMY
     */
    public Taxonomy getItemInSupplement(String id);

    public Taxonomy getItemInCatalog(String id);

    public Taxonomy getItemInCatalogByAlias(String alias);


    /**
     * Each request ends in a call to success with the result or to failed with the cause. The
     * Firebase implementation makes that call from its listener callbacks.
     */
    interface ICallbackRequest<T> {
        void success(T result);
        void failed(Throwable throwable);
    }
}
