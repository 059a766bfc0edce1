/*
 * Models a product being configured for the cart as a tree: each attribute key of the product maps
 * to a SupplementItem whose chosen entries are again SimpleCartItem nodes. Callers fill attributes
 * one at a time with addNextMissingAttributes, which finds the first unfilled attribute by a
 * dotted key path and records that path in a breadcrumb list. addMissingAttributes can first roll
 * back to an earlier path before filling again. verify checks min and max counts through the whole
 * tree, calculatePrice sums prices, and generateFormParams flattens the tree into bracketed form
 * keys for the API.
 */
package com.zenravel.plugin.foodmarket.model.cart;

import com.zenravel.plugin.foodmarket.model.AbstractEntity;
import com.zenravel.plugin.foodmarket.model.ISupplement;
import com.zenravel.plugin.foodmarket.model.Product;
import com.zenravel.plugin.foodmarket.model.commons.Attribute;
import com.zenravel.plugin.foodmarket.model.commons.Price;
import com.zenravel.plugin.foodmarket.model.exception.FMException;
import com.zenravel.plugin.foodmarket.model.exception.FMVerifyException;
import com.zenravel.plugin.foodmarket.service.database.DatabaseManager;
import com.zenravel.plugin.foodmarket.utils.ComponentsFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleCartItem extends AbstractEntity implements ICartItem {

    /* Quantity for the product */
    private int mQuantity;
    /**
     * Passed unchanged to every sub cart built from this node and sent as display_nid.
     */
    private String mDisplayId;
    /* Product reference */
    private ISupplement mProduct;
    /* Sub child */
    private Map<String, SupplementItem> mSubitems;

    /**
     * Dotted keys in the order they were filled, kept only on the node where
     * addNextMissingAttributes ran.
     */
    private List<String> mBreadCrumb = new ArrayList<>();

    public SimpleCartItem(String displayId, ISupplement product, int quantity) {
        mDisplayId = displayId;
        this.mProduct = product;
        mSubitems = new HashMap<>();
        mQuantity = quantity;
    }

    public Map<String, SupplementItem> getItems() {
        return mSubitems;
    }

    @Override
    public int getItemQuantity() {
        return mQuantity;
    }

    @Override
    public void setItemQuantity(int quantity) {
        mQuantity = quantity;
    }

    /* retrieve the sub cart item reached by the given attribute keys */
    public SimpleCartItem getCartItemByAddress(List<String> keys) throws FMException {
        SimpleCartItem item = this;
        for (String path : keys) {
            SupplementItem subItem = item.getItems().get(path);
            if (subItem == null) {
                throw new FMException("Missing attribute in methods [getCartItemByAddress][step1] for " + keys.toString());
            }
            if (subItem.getSupplements().size() != 1) {
                throw new FMException("Missing attribute in methods [getCartItemByAddress][step1] for " + keys.toString());
            }
            item = subItem.getSupplements().get(0);
        }
        return item;
    }

    /* remove the attribute at the given dotted path */
    public void removeAttribute(String attribute) {
        // Example: "sauce.size" removes size from every sub cart under sauce, while "sauce"
        // removes the whole entry; an unknown first key does nothing.
        List<String> keys = splitKeys(attribute);
        String key = keys.get(0);
        if (key != null) {
            keys.remove(key);
            SupplementItem item = mSubitems.get(key);
            if (item != null) {
                if (keys.size() == 0) {
                    mSubitems.remove(key);
                } else {
                    String subKey = attribute.replace(key + ".", "");
                    for (SimpleCartItem cart : item.getSupplements()) {
                        cart.removeAttribute(subKey);
                    }
                }
            }
        }
    }

    /* recreate path for missing attribute */
    public void addMissingAttributes(String path, List<ISupplement> products) throws FMException {
        // Example: breadcrumb [a, a.b, c] and path "a.b" removes c, then a.b, leaving [a]; a path
        // not in the breadcrumb skips straight to filling.
        if (mBreadCrumb.contains(path)) {

            ArrayList<String> backup = new ArrayList<>(mBreadCrumb);
            ArrayList<String> reverseBackup = new ArrayList<>(mBreadCrumb);
            Collections.reverse(reverseBackup);

            for (String oldPath : reverseBackup) {
                removeAttribute(oldPath);
                backup.remove(oldPath);
                if (oldPath.equals(path)) {
                    break;
                }
            }
            mBreadCrumb = backup;
        }
        addNextMissingAttributes(products);
    }

    private List<String> splitKeys(String attribute) {
        // String.split drops trailing empty parts, so a string made only of dots gives no parts;
        // the whole string is then used as the single key.
        List<String> keys = new ArrayList<>(Arrays.asList(attribute.split("\\.")));
        if (keys.size() == 0) {
            keys.add(attribute);
        }
        return keys;
    }

    /**
     * Finds the first value of the attribute whose stored product has, in its first attribute, a
     * value under product's ref. A sub cart of quantity 1 is built for that product and that
     * attribute is filled with product. FMException is thrown when no value matches.
     */
    private SimpleCartItem generateMacroSubCart(Attribute attribute, ISupplement product) throws FMException {
        for (ISupplement value : attribute.getValues().values()) {
            Product p = DatabaseManager.getInstance().getProductById(value.getProductId());
            if (p != null) {
                Attribute a = p.getAttributes().get(0);
                ISupplement reference = a.getValues().get(product.getRef());
                if (reference != null) {
                    SimpleCartItem subcart = new SimpleCartItem(mDisplayId, p, 1);
                    List<ISupplement> products = new ArrayList<>();
                    products.add(product);
                    subcart.addMissingAttributes(a.getAttributeKey(), products);
                    return subcart;
                }
            }
        }
        throw new FMException("Attribute : " + attribute.getAttributeKey() + " Bad Product : " + product.getProductId());
    }

    /* fill the next missing attribute with the given products */
    public void addNextMissingAttributes(List<ISupplement> products) throws FMException {

        // Example: missing key "menu.drink" gives the path ["menu"], so the attribute is looked up
        // on the single sub cart chosen for menu.
        String key = getMissingKeyAttributes();
        if (key == null) {
            throw new FMException(FMException.FMExceptionType.ALREADY_COMPLETE);
        }
        List<String> keys = splitKeys(key);
        keys.remove(keys.size() - 1);

        SimpleCartItem item = getCartItemByAddress(keys);
        Attribute attribute = item.getMissingAttributes();
        if (attribute == null)
            throw new FMException("Attribute : No Missing attribute");

        // These bounds count list entries, whereas verify counts summed quantities.
        if (products.size() < attribute.getMin()) {
            throw new FMException("Attribute : " + attribute.getAttributeKey() + " Minimum Item : " + attribute.getMin());
        }
        if (products.size() > attribute.getMax()) {
            throw new FMException("Attribute : " + attribute.getAttributeKey() + " Maximum Item : " + attribute.getMax());
        }

        // Unmerged attributes accept only products they list; the factory builds the entry from
        // them.
        if (attribute.shouldBeMerged() == false) {

            for (ISupplement product : products) {
                if (attribute.hasProduct(product) == false) {
                    throw new FMException("Attribute : " + attribute.getAttributeKey() + " Bad Product : " + product.getProductId());
                }
            }

            SupplementItem suplementitem = ComponentsFactory.generateSupplementItem(mDisplayId, attribute, products);
            // The breadcrumb stores the full dotted key, while the map entry uses only the
            // attribute key, on the node reached by the path.
            mBreadCrumb.add(key);
            item.getItems().put(attribute.getAttributeKey(), suplementitem);

        } else {

            // Merged attributes turn each product into its own sub cart through
            // generateMacroSubCart; any failure aborts before anything is stored.
            List<SimpleCartItem> subitems = new ArrayList<>();
            for (ISupplement product : products) {
                SimpleCartItem subcart = generateMacroSubCart(attribute, product);
                subitems.add(subcart);
            }
            SupplementItem subitem = new SupplementItem(attribute, subitems);
            mBreadCrumb.add(key);
            item.getItems().put(attribute.getAttributeKey(), subitem);
        }
    }

    /* return the next path for not defined attribute */
    public String getMissingKeyAttributes() {
        // The returned key has at most two segments: the attribute key, or that key plus the
        // missing attribute key found below it. A node whose product is not a Product counts as
        // complete.
        if (mProduct instanceof Product) {
            Product p = (Product) mProduct;
            List<Attribute> attributes = p.getAttributes();
            for (Attribute attribute : attributes) {
                String key = attribute.getAttributeKey();
                SupplementItem item = mSubitems.get(key);
                if (item == null) {
                    return attribute.getAttributeKey();
                } else {
                    for (SimpleCartItem subitem : item.getSupplements()) {
                        Attribute att = subitem.getMissingAttributes();
                        if (att != null) {
                            return attribute.getAttributeKey() + "." + att.getAttributeKey();
                        }
                    }
                }
            }
        }
        return null;
    }

    /* return the first not defined attribute */
    public Attribute getMissingAttributes() {
        // Depth-first: the first unset attribute of this product, else the first missing one found
        // among its sub carts in list order.
        if (mProduct instanceof Product) {
            Product p = (Product) mProduct;
            List<Attribute> attributes = p.getAttributes();
            for (Attribute attribute : attributes) {
                String key = attribute.getAttributeKey();
                if (mSubitems.get(key) == null) {
                    return attribute;
                } else {
                    for (SimpleCartItem item : mSubitems.get(key).getSupplements()) {
                        Attribute att = item.getMissingAttributes();
                        if (att != null) {
                            return att;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Unset attributes here count one each, plus everything missing inside all chosen sub carts.
     */
    public int countMissingAttributes() {
        int count = 0;
        if (mProduct instanceof Product) {
            Product p = (Product) mProduct;
            List<Attribute> attributes = p.getAttributes();
            for (Attribute attribute : attributes) {
                String key = attribute.getAttributeKey();
                SupplementItem item = mSubitems.get(key);
                if (item == null) {
                    count++;
                } else {
                    count += item.countMissingAttributes();
                }
            }
        }
        return count;
    }

    /**
     * Amounts are in hundredths. Example: base 500, supplements worth 1.50, quantity 2 gives (5.00
     * + 1.50) × 2 = 13.00.
     */
    public double calculatePrice() {
        long price = mProduct.getPrice() != null ? mProduct.getPrice().getAmount() : 0;
        double totalPrice = ((double) price) / 100.;

        for (SupplementItem subitem : mSubitems.values()) {
            totalPrice += subitem.calculatePrice();
        }

        return totalPrice * mQuantity;
    }

    /* Verify Required Attributes */
    public void verify() throws FMVerifyException {
        // An unset attribute fails only when its min is above 0; a set one is checked on summed
        // quantities, then each sub cart is verified recursively.
        if (mProduct instanceof Product) {
            Product p = (Product) mProduct;
            List<Attribute> attributes = p.getAttributes();
            for (Attribute attribute : attributes) {
                String key = attribute.getAttributeKey();
                SupplementItem item = mSubitems.get(key);
                if (item == null) {
                    if (attribute.getMin() > 0) {
                        throw new FMVerifyException("Missing attribute : " + key);
                    }
                } else {
                    if (item.getNbSupplements() < attribute.getMin()) {
                        throw new FMVerifyException("Missing required attribute : " + key + " Min " + attribute.getMin() + " Actual " + item.getNbSupplements());
                    }

                    if (item.getNbSupplements() > attribute.getMax()) {
                        throw new FMVerifyException("Missing required attribute : " + key + " Max " + attribute.getMax() + " Actual " + item.getNbSupplements());
                    }

                    for (SimpleCartItem subitem : item.getSupplements()) {
                        subitem.verify();
                    }
                }
            }
        }
    }


    /* Convert to API params */
    public HashMap<String, Object> generateFormParams() {

        // Example keys: "form[0][id]", "form[0][quantity]" and, for a sauce sub cart,
        // "form[0][data][sauce][0][id]".
        HashMap<String, Object> subParams = generateSubParams();

        HashMap<String, Object> fparams = new HashMap<>();
        for (String key : subParams.keySet()) {
            fparams.put("form[0]" + key, subParams.get(key));
        }

        fparams.put("display_nid", mDisplayId);
        return fparams;
    }


    public HashMap<String, Object> generateSubParams() {

        HashMap<String, Object> params = new HashMap<>();
        // Each nested level adds "[data][attribute key]" and the position prefix from
        // SupplementItem.generateParams.
        params.put("[id]", mProduct.getProductId());
        params.put("[quantity]", String.valueOf(mQuantity));

        for (String key : mSubitems.keySet()) {

            Map<String, Object> subParams = mSubitems.get(key).generateParams();
            for (String fkey : subParams.keySet()) {
                Object value = subParams.get(fkey);
                params.put("[data][" + key + "]" + fkey, value);
            }
        }
        return params;
    }

    /**
     * The ICartItem accessors other than quantity return null or an empty string here.
     */
    @Override
    public Integer getItemId() {
        return null;
    }

    @Override
    public String getItemTitle() {
        return "";
    }

    @Override
    public String getItemDetail() {
        return "";
    }

    @Override
    public Price getItemPrice() {
        return null;
    }

    @Override
    public String getStringContentByFieldId(Integer fieldId) {
        return null;
    }

    @Override
    public String getUid() {
        return null;
    }
}
