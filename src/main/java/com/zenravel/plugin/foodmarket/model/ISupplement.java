/*
 * Contract for a supplement entity that exposes its reference, product id and price. Its
 * availability, and a refresh of its content from an Attribute, are both resolved through an
 * IDatabaseManager.
 */
package com.zenravel.plugin.foodmarket.model;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.plugin.foodmarket.model.commons.Attribute;
import com.zenravel.plugin.foodmarket.model.commons.Price;
import com.zenravel.plugin.foodmarket.service.database.IDatabaseManager;

public interface ISupplement extends IEntity {
    String getRef();
    Price getPrice();
    boolean isAvailable(IDatabaseManager databaseManager);
    void refreshContent(Attribute attribute, IDatabaseManager databaseManager);
    public String getProductId();
}
