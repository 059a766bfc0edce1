/*
 * Static entry point that returns the single Firebase-backed IDatabaseManager instance.
 */
package com.zenravel.plugin.foodmarket.service.database;

public class DatabaseManager {

    public static IDatabaseManager getInstance() {
        return FirebaseDatabaseManager.getInstance();
    }

}
