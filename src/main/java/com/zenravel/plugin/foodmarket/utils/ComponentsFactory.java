package com.zenravel.plugin.foodmarket.utils;

import android.content.Context;

import com.zenravel.plugin.foodmarket.model.ISupplement;
import com.zenravel.plugin.foodmarket.model.Product;
import com.zenravel.plugin.foodmarket.model.ProductDisplay;
import com.zenravel.plugin.foodmarket.model.ProductHeader;
import com.zenravel.plugin.foodmarket.model.Taxonomy;
import com.zenravel.plugin.foodmarket.model.cart.SimpleCartItem;
import com.zenravel.plugin.foodmarket.model.cart.SupplementItem;
import com.zenravel.plugin.foodmarket.model.commons.Attribute;
import com.zenravel.plugin.foodmarket.model.exception.FMException;
import com.zenravel.plugin.foodmarket.service.database.IDatabaseManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Builds the catalogue models from the database tree (maps of HashMap, List, String, Long and
 * Boolean values) and from JSON. Maps of results are keyed as the database keys them: products by
 * "product_<id>", terms by "term_<tid>", attribute values by their ref, product displays by their
 * own key.
 */
public class ComponentsFactory {

    private ComponentsFactory() {
    }

    public static Map<String, Product> generateProducts(HashMap<String, Object> values, IDatabaseManager dbManager) throws FMException {
        Map<String, Product> products = new HashMap<>();
        for (Object value : values.values()) {
            Product product = new Product((HashMap<String, Object>) value, dbManager);
            products.put(product.getRef(), product);
        }
        return products;
    }

    public static Map<String, Product> generateProducts(JSONArray array) throws JSONException {
        Map<String, Product> products = new HashMap<>();
        for (int i = 0; i < array.length(); i++) {
            Product product = new Product(array.getJSONObject(i));
            products.put(product.getRef(), product);
        }
        return products;
    }

    /**
     * A null tree (no products_display node) gives an empty map.
     */
    public static Map<String, ProductDisplay> generateProductsDisplay(Context context, HashMap<String, Object> values, IDatabaseManager dbManager) throws FMException {
        Map<String, ProductDisplay> displays = new HashMap<>();
        if (values != null) {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                displays.put(entry.getKey(), new ProductDisplay((HashMap<String, Object>) entry.getValue(), dbManager));
            }
        }
        return displays;
    }

    /**
     * Terms keyed "term_<tid>"; a term whose parent is in the same vocabulary is added to that
     * parent's children.
     */
    public static Map<String, Taxonomy> generateTaxonomies(HashMap<String, Object> values) throws FMException {
        Map<String, Taxonomy> taxonomies = new HashMap<>();
        for (Object value : values.values()) {
            Taxonomy taxonomy = new Taxonomy((HashMap<String, Object>) value);
            taxonomies.put(taxonomy.getRef(), taxonomy);
        }
        linkParents(taxonomies);
        return taxonomies;
    }

    public static Map<String, ProductHeader> generateProductHeaders(HashMap<String, Object> values) throws FMException {
        Map<String, ProductHeader> headers = new HashMap<>();
        for (Object value : values.values()) {
            ProductHeader header = new ProductHeader((HashMap<String, Object>) value);
            headers.put(header.getRef(), header);
        }
        return headers;
    }

    /**
     * Attributes keyed by their map key, in ascending weight.
     */
    public static List<Attribute> generateAttributes(HashMap<String, Object> values, IDatabaseManager dbManager) throws FMException {
        List<Attribute> attributes = new ArrayList<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            attributes.add(new Attribute(entry.getKey(), (HashMap<String, Object>) entry.getValue(), dbManager));
        }
        sortByWeight(attributes);
        return attributes;
    }

    /**
     * A list of attributes is keyed by position ("0", "1", ...), in ascending weight.
     */
    public static List<Attribute> generateAttributesFromList(List values, IDatabaseManager dbManager) throws FMException {
        List<Attribute> attributes = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i) != null) {
                attributes.add(new Attribute(String.valueOf(i), (HashMap<String, Object>) values.get(i), dbManager));
            }
        }
        sortByWeight(attributes);
        return attributes;
    }

    public static Map<String, ISupplement> generateValues(HashMap<String, Object> values, Attribute attribute, IDatabaseManager dbManager) throws FMException {
        return generateValuesFromList(new ArrayList<Object>(values.values()), attribute, dbManager);
    }

    /**
     * A value holding a product_id is a product (its price is the product's own, read from the
     * database when needed), a value holding a tid is a term. Values are keyed by their ref.
     */
    public static Map<String, ISupplement> generateValuesFromList(List<Object> values, Attribute attribute, IDatabaseManager dbManager) throws FMException {
        Map<String, ISupplement> supplements = new HashMap<>();
        for (Object raw : values) {
            if (raw == null) {
                continue;
            }
            HashMap<String, Object> value = (HashMap<String, Object>) raw;
            ISupplement supplement;
            if (value.containsKey("product_id")) {
                supplement = new Product(value, true, dbManager);
            } else if (value.containsKey("tid")) {
                supplement = new Taxonomy(value);
            } else {
                throw new FMException("Unknown value in attribute " + attribute.getAttributeKey());
            }
            supplements.put(supplement.getRef(), supplement);
        }
        return supplements;
    }

    /**
     * One sub-cart of quantity 1 per chosen value; a value chosen twice gives one sub-cart of
     * quantity 2.
     */
    public static SupplementItem generateSupplementItem(String displayId, Attribute attribute, List<ISupplement> products) {
        Map<String, SimpleCartItem> byRef = new HashMap<>();
        List<SimpleCartItem> items = new ArrayList<>();
        for (ISupplement product : products) {
            SimpleCartItem item = byRef.get(product.getRef());
            if (item == null) {
                item = new SimpleCartItem(displayId, product, 1);
                byRef.put(product.getRef(), item);
                items.add(item);
            } else {
                item.setItemQuantity(item.getItemQuantity() + 1);
            }
        }
        return new SupplementItem(attribute, items);
    }

    private static void linkParents(Map<String, Taxonomy> taxonomies) {
        for (Taxonomy taxonomy : taxonomies.values()) {
            for (String parent : taxonomy.getParents()) {
                Taxonomy parentTaxonomy = taxonomies.get("term_" + parent);
                if (parentTaxonomy != null) {
                    parentTaxonomy.addChild(taxonomy);
                }
            }
        }
    }

    private static void sortByWeight(List<Attribute> attributes) {
        Collections.sort(attributes, (a, b) -> Long.compare(a.getWeight(), b.getWeight()));
    }
}
