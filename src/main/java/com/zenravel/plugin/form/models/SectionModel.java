/*
 * Pairs a section label with the list of entities that belong to it. It implements IEntity, so a
 * section can be stored wherever an IEntity is expected, including inside another item list. Every
 * IEntity accessor returns null, or 0 for the sort number and compareTo, and setSortNum ignores
 * its argument, so only the label and the item list carry data.
 */
package com.zenravel.plugin.form.models;

import com.zenravel.client.android.mobyk.object.entity.IEntity;

import java.util.ArrayList;

import org.json.JSONArray;

public class SectionModel implements IEntity {
    private String sectionLabel;
    private ArrayList<IEntity> itemArrayList;

    /**
     * The list is stored by reference, so later changes made by the caller show through
     * getItemArrayList.
     */
    public SectionModel(String sectionLabel, ArrayList<IEntity> itemArrayList) {
        this.sectionLabel = sectionLabel;
        this.itemArrayList = itemArrayList;
    }

    public String getSectionLabel() {
        return sectionLabel;
    }

    public ArrayList<IEntity> getItemArrayList() {
        return itemArrayList;
    }

    @Override
    public Object getContentByAlias(String s) {
        return null;
    }

    @Override
    public String getStringContentByAlias(String s) {
        return null;
    }

    @Override
    public Object getContentByFieldId(int i) {
        return null;
    }

    @Override
    public JSONArray getReferentielKeysByFieldId(int i) {
        return null;
    }

    @Override
    public String getLanguage() {
        return null;
    }

    @Override
    public String getEmail() {
        return null;
    }

    @Override
    public String getPublishDate() {
        return null;
    }

    /**
     * get entity Unpublish date
     */
    public String getUnPublishDate() {
        return null;
    }

    @Override
    public String getState() {
        return null;
    }

    @Override
    public String getCreatedDate() {
        return null;
    }

    @Override
    public String getUpdatedDate() {
        return null;
    }

    @Override
    public String getUid() {
        return null;
    }

    @Override
    public String getLogin() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getScore() {
        return null;
    }

    @Override
    public String getUserUid() {
        return null;
    }

    @Override
    public int getSortNum() {
        return 0;
    }

    /**
     * Does nothing; getSortNum stays 0 whatever is passed.
     */
    public void setSortNum(int i) {

    }

    public String getStringContentByFieldId(Integer val) {
        return null;
    }

    @Override
    public int compareTo(IEntity iEntity) {
        // Returning 0 makes every section compare equal to any entity when sorted.
        return 0;
    }

    @Override
    public String getDistance() {
        return null;
    }
}
