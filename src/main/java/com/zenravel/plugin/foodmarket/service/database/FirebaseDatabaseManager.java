/*
 * Keeps in-memory caches of one store's products, catalog, product headers, supplements and
 * product displays, refreshed by Firebase Realtime Database value listeners under the child
 * "store_<id>". syncAllObservers works out the store id from the content context or the default
 * setting. Only when that id changes does it detach every listener, clear the supplements and
 * register the five syncs again. The synchronous getters return whatever the latest snapshot
 * stored. The one-shot get methods query the database directly and answer through ICallbackRequest
 * without touching the caches.
 */
package com.zenravel.plugin.foodmarket.service.database;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.exception.SettingsException;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.plugin.foodmarket.model.ISupplement;
import com.zenravel.plugin.foodmarket.model.Product;
import com.zenravel.plugin.foodmarket.model.ProductDisplay;
import com.zenravel.plugin.foodmarket.model.ProductHeader;
import com.zenravel.plugin.foodmarket.model.Taxonomy;
import com.zenravel.plugin.foodmarket.model.commons.Attribute;
import com.zenravel.plugin.foodmarket.model.exception.FMException;
import com.zenravel.plugin.foodmarket.utils.ComponentsFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabaseManager implements IDatabaseManager {

    /**
     * Created on the first getInstance call and shared afterwards, so every caller sees the same
     * caches and listeners.
     */
    private static FirebaseDatabaseManager mInstance = null;
    private static final String TAG = "FirebaseDatabaseManager";
    private DatabaseReference mDatabase;

    /**
     * Starts empty, so the first store id that is resolved always differs from it and triggers a
     * full sync.
     */
    private String mStoreId = "";

    /**
     * ATTRIBUTES
     */
    private Map<String, Product> myProducts = new HashMap<>();
    /**
     * Merged from three taxonomy nodes. Entries are only added or overwritten, and the map is
     * cleared when the store changes.
     */
    private Map<String, Taxonomy> mySupplements = new HashMap<>();
    /**
     * Looked up with a "term_" prefix. Each catalog snapshot replaces the whole map instead of
     * merging into it.
     */
    private Map<String, Taxonomy> myCatalog = new HashMap<>();
    /**
     * Replaced wholesale by each header snapshot and read by getProductHeaderByTermAlias with a
     * "term_" prefix.
     */
    private Map<String, ProductHeader> myProductHeaders = new HashMap<>();
    /**
     * Stays null until the first products_display snapshot has been handled.
     */
    private Map<String, ProductDisplay> myProductsDisplay;

    /**
     * Set by syncProductDisplay and reset to null by cancelSyncProductDisplay. A null value means
     * no product display sync is running, and syncAllObservers checks for that to restart it.
     */
    private ValueEventListener mSyncProductDisplayListener;
    /**
     * Remembered so that cancelSyncProductDisplay removes the listener from the same reference it
     * was attached to.
     */
    private DatabaseReference mSyncProductDisplayRef;
    /**
     * Parallel to mAllListenerRefs, where index i in both lists is one registration. In each sync,
     * track() runs before addValueEventListener, so the reference is appended just before its
     * listener.
     */
    List<ValueEventListener> mAllListener = new ArrayList<>();
    private List<DatabaseReference> mAllListenerRefs = new ArrayList<>();

    /**
     * Records a reference when it is used, so cancelAllObservers can later pair it by index with
     * the listener attached to it.
     */
    private DatabaseReference track(DatabaseReference ref) {
        mAllListenerRefs.add(ref);
        return ref;
    }

    /**
     * SINGLETON
     */
    private FirebaseDatabaseManager() {
        this.mDatabase = FirebaseDatabase.getInstance().getReference();
    }

    /**
     * Package-private, so outside code reaches the instance through DatabaseManager.getInstance.
     */
    static IDatabaseManager getInstance() {
        if (mInstance == null) {
            mInstance = new FirebaseDatabaseManager();
        }
        return mInstance;
    }

    /**
     * Returns null if reading the "default_store_id" custom setting throws SettingsException. The
     * exception is only printed.
     */
    private String getDefaultStoreId(IMobyContext context){
        String storeId = null;
        try {
            storeId = context.getSettingsAccessor().getCustomSettingsString(
                    "mbv_foodmarket",
                    "default_store_id");
        } catch (SettingsException e) {
            e.printStackTrace();
        }
        return storeId;
    }

    @Override
    public void syncAllObservers(IMobyContext context) {
        try {
            // A store chosen in the content context takes priority over the configured default.
            String storeId = (String) ContextUtils.getValueInContext(
                    context.getContentAccessor(),
                    "current_store_id");

            if(storeId == null) {
                storeId = getDefaultStoreId(context);
            }

            // With no store id from either source nothing is synced and the current listeners stay
            // in place.
            if(storeId != null) {
                // For example, id "12" gives the child "store_12". Calling again later with "12"
                // skips the full resync.
                String newStoreId = "store_" + storeId;

                if (!newStoreId.equals(this.mStoreId)) {
                    this.mStoreId = newStoreId;

                    // Listeners are detached through their stored references, so assigning
                    // mStoreId first does not change which nodes get cancelled. Supplements are
                    // cleared because they are merged rather than replaced, which would otherwise
                    // mix two stores.
                    cancelAllObservers();
                    this.mySupplements.clear();

                    // DatabaseManager returns this same singleton, so each call registers a
                    // listener against the new mStoreId.
                    DatabaseManager.getInstance().syncSupplement();
                    DatabaseManager.getInstance().syncProduct();
                    DatabaseManager.getInstance().syncCatalog();
                    DatabaseManager.getInstance().syncProductHeaders();
                    DatabaseManager.getInstance().syncProductDisplay(context.getContext());
                } else if (mSyncProductDisplayListener == null) {
                    // The product display sync that onStop cancelled starts again.
                    DatabaseManager.getInstance().syncProductDisplay(context.getContext());
                }
            }

        } catch (ContextOperationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancelAllObservers() {
        // The product display listener is held apart from the lists, so it must be stopped here
        // too for no listener to remain registered.
        cancelSyncProductDisplay();

        for (int i = 0; i < mAllListener.size(); i++) {
            mAllListenerRefs.get(i).removeEventListener(mAllListener.get(i));
        }

        // Clearing both lists together keeps them aligned by index for the next round of syncs.
        mAllListener.clear();
        mAllListenerRefs.clear();
    }

    /**
     * SYNC
     */

    @Override
    public void syncProduct() {
        // Each snapshot replaces myProducts wholesale and an absent node gives an empty map. If
        // the factory throws FMException, the previous map is kept and the error is only logged.
        mAllListener.add(track(mDatabase.child(mStoreId).child("products"))
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            if (dataSnapshot.getValue() != null)
                                myProducts = ComponentsFactory.generateProducts(
                                        (HashMap<String, Object>) Objects.requireNonNull(dataSnapshot.getValue()),
                                        FirebaseDatabaseManager.this
                                );
                            else
                                myProducts = new HashMap<>();
                        } catch (FMException e) {

                            Log.e(TAG, e.getLocalizedMessage(), e);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e(TAG, databaseError.getMessage(), databaseError.toException());
                    }
                }));
    }

    @Override
    public void syncCatalog() {
        // Follows the same replace-or-empty pattern as syncProduct, applied to the catalog
        // taxonomy that getItemInCatalog and getItemInCatalogByAlias read.
        mAllListener.add(track(mDatabase.child(mStoreId).child("taxonomies").child("catalog"))
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            if (dataSnapshot.getValue() != null)
                                myCatalog = ComponentsFactory.generateTaxonomies(
                                        (HashMap<String, Object>) Objects.requireNonNull(dataSnapshot.getValue())
                                );
                            else
                                myCatalog = new HashMap<>();
                        } catch (FMException e) {
                            Log.e(TAG, e.getLocalizedMessage(), e);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e(TAG, databaseError.getMessage(), databaseError.toException());
                    }
                }));
    }

    @Override
    public void syncProductHeaders() {
        // Follows the same replace-or-empty pattern, applied to the header_product taxonomy.
        mAllListener.add(track(mDatabase.child(mStoreId).child("taxonomies").child("header_product"))
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            Object values = dataSnapshot.getValue();
                            if (values != null) {
                                myProductHeaders = ComponentsFactory.generateProductHeaders((HashMap<String, Object>) values);
                            } else {
                                myProductHeaders = new HashMap<>();
                            }
                        } catch (FMException e) {
                            Log.e(TAG, e.getLocalizedMessage(), e);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e(TAG, databaseError.getMessage(), databaseError.toException());
                    }
                }));
    }

    @Override
    public ProductHeader getProductHeaderByTermAlias(String termAlias) {
        // Keys carry a "term_" prefix, so alias "pizza" is looked up as "term_pizza". The result
        // is null if no such header exists or before the first snapshot.
        return myProductHeaders.get("term_" + termAlias);
    }

    @Override
    public void syncSupplement() {
        // Three taxonomy nodes feed the single supplement map through updateSupplement. A null
        // snapshot leaves the map untouched here, unlike the other syncs, so entries removed
        // remotely remain until the store changes and the map is cleared.
        mAllListener.add(track(mDatabase.child(mStoreId).child("taxonomies").child("suppl_ments"))
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            Object values = dataSnapshot.getValue();

                            if (values != null) {
                                updateSupplement(ComponentsFactory.generateTaxonomies((HashMap<String, Object>) values));
                            }
                        } catch (FMException e) {
                            Log.e(TAG, e.getLocalizedMessage(), e);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e(TAG, databaseError.getMessage(), databaseError.toException());
                    }
                }));

        mAllListener.add(track(mDatabase.child(mStoreId).child("taxonomies").child("recette_pate"))
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            Object values = dataSnapshot.getValue();

                            if (values != null) {
                                updateSupplement(ComponentsFactory.generateTaxonomies((HashMap<String, Object>) values));
                            }
                        } catch (FMException e) {
                            Log.e(TAG, e.getLocalizedMessage(), e);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e(TAG, databaseError.getMessage(), databaseError.toException());
                    }
                }));

        mAllListener.add(track(mDatabase.child(mStoreId).child("taxonomies").child("ingredients"))
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            Object values = dataSnapshot.getValue();

                            if (values != null) {
                                updateSupplement(ComponentsFactory.generateTaxonomies((HashMap<String, Object>) values));
                            }
                        } catch (FMException e) {
                            Log.e(TAG, e.getLocalizedMessage(), e);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e(TAG, databaseError.getMessage(), databaseError.toException());
                    }
                }));

    }

    @Override
    public void cancelSyncProductDisplay() {
        // The null check makes repeated cancels harmless. Clearing the listener field is also what
        // lets syncAllObservers restart the sync for an unchanged store.
        if (mSyncProductDisplayListener != null) {
            mSyncProductDisplayRef.removeEventListener(mSyncProductDisplayListener);
            mSyncProductDisplayListener = null;
        }
    }

    @Override
    public void syncProductDisplay(Context context) {
        // The reference and the listener are stored in the same statement so
        // cancelSyncProductDisplay removes exactly this registration. This listener is not added
        // to mAllListener.
        mSyncProductDisplayListener =
                (mSyncProductDisplayRef = mDatabase.child(mStoreId).child("products_display")).addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            // The context given to syncProductDisplay is captured and used again
                            // on every later update of products_display.
                            myProductsDisplay = ComponentsFactory.generateProductsDisplay(
                                    context,
                                    (HashMap<String, Object>) dataSnapshot.getValue(),
                                    FirebaseDatabaseManager.this
                            );
                        } catch (FMException e) {
                            Log.e(TAG, e.getLocalizedMessage(), e);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e(TAG, databaseError.getMessage(), databaseError.toException());
                    }
                });
    }

    private void updateSupplement(Map<String, Taxonomy> newSupplement) {
        // putAll merges, so when a key appears in more than one of the three nodes, the node that
        // reported last supplies its value.
        this.mySupplements.putAll(newSupplement);
    }

    /**
     * CATALOG
     */

    @Override
    public void getCatalog(ICallbackRequest<Map<String, Taxonomy>> callback) {
        // One-shot read of the node that syncCatalog watches. It leaves myCatalog unchanged, and
        // if the node is absent the callback gets an empty map rather than null.
        mDatabase.child(mStoreId).child("taxonomies").child("catalog")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            Object values = dataSnapshot.getValue();

                            Map<String, Taxonomy> catalog = new HashMap<>();
                            if (values != null) {
                                catalog = ComponentsFactory.generateTaxonomies((HashMap<String, Object>) values);
                            }

                            callback.success(catalog);
                        } catch (FMException e) {
                            callback.failed(e);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        callback.failed(databaseError.toException());
                    }
                });

    }

    @Override
    public void getProductDisplayById(String productId, ICallbackRequest<ProductDisplay> callback) {
    }

    /**
     * PRODUCTS
     */

    @Override
    public void getProductsDisplayByAlias(Context context, String catalogAlias, ICallbackRequest<Map<String, ProductDisplay>> callbackRequest) {
        // Filters server-side on each display's nested "catalog/alias" field. A null or empty
        // alias skips equalTo, so every product display of the store is returned.
        Query query = mDatabase.child(mStoreId).child("products_display").orderByChild("catalog/alias");

        if (catalogAlias != null && !catalogAlias.isEmpty()) {
            query = query.equalTo(catalogAlias);
        }

        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    Object values = dataSnapshot.getValue();

                    Map<String, ProductDisplay> productsDisplay = new HashMap<>();
                    if (values != null) {
                        productsDisplay = ComponentsFactory.generateProductsDisplay(context,
                                (HashMap<String, Object>) values,
                                FirebaseDatabaseManager.this
                        );
                    }

                    // The freshly built map goes only to the callback and is not stored in
                    // myProductsDisplay.
                    callbackRequest.success(productsDisplay);
                } catch (FMException e) {
                    callbackRequest.failed(e);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                callbackRequest.failed(databaseError.toException());
            }
        });
    }

    @Override
    public void getProductById(String productId, ICallbackRequest<Product> callback) {
        // Reads "products/product_<id>" once, so id "7" reads "product_7". The result goes to the
        // callback and is not put into myProducts.
        mDatabase.child(mStoreId).child("products").child("product_" + productId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            Product product = new Product((HashMap<String, Object>) dataSnapshot.getValue(), FirebaseDatabaseManager.this);
                            callback.success(product);
                        } catch (FMException e) {
                            callback.failed(e);
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        callback.failed(databaseError.toException());
                    }
                });
    }

    @Override
    public Product getProductById(String id) {
        // Served from the synced cache, so the method returns null for an unknown id or before the
        // products snapshot has arrived.
        Product product = myProducts.get("product_" + id);

        if (product != null) {
            // refreshContent is called for every supplement value on every lookup, with its
            // attribute and this manager. The calls act on the object held in myProducts itself.
            for (Attribute attribute : product.getAttributes()) {
                for (ISupplement supplement : attribute.getValues().values()) {
                    supplement.refreshContent(attribute, this);
                }
            }

            return product;
        }

        return null;
    }

    @Override
    public Taxonomy getItemInSupplement(String id) {
        // Searches the merged map built from all three supplement taxonomies, using a "term_"
        // prefix on the id.
        return mySupplements.get("term_" + id);
    }

    @Override
    public Taxonomy getItemInCatalog(String id) {
        // Uses the same "term_" key prefix as the supplement and header lookups.
        return myCatalog.get("term_" + id);
    }

    @Override
    public Taxonomy getItemInCatalogByAlias(String alias) {
        // Linear scan in HashMap order, so with duplicate aliases the match returned depends on
        // iteration order. A null alias matches nothing and gives null.
        for (Taxonomy catalog : myCatalog.values()) {
            if (catalog.getAlias().equals(alias)) {
                return catalog;
            }
        }
        return null;
    }

}
