/*
 * Holds the entities of one named entity type, loaded one page or several pages at a time,
 * together with the paging state: start offset, max, server total and next/previous tokens. The
 * entities sit in a HashSet, which has no order. Each item pushed gets a sortNum of start plus the
 * set size at that moment, and getMobytList sorts by that number. addMobyts merges a later page of
 * the same entity and takes that page's tokens and total. The list can be put into a Parcel, and
 * writeToParcel and CREATOR must use the same field order.
 */
package com.zenravel.client.android.mobyk.object.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobytListVo implements Parcelable {

    /**
     * Reads the fields back in the order writeToParcel writes them: entity, start, max,
     * countTotal, the two tokens, the item count, then the items.
     */
    public static final Creator<MobytListVo> CREATOR = new Creator<MobytListVo>() {
        @Override
        public MobytListVo createFromParcel(Parcel in) {

            MobytListVo mobytListVo = new MobytListVo(in.readString());
            mobytListVo.start = in.readInt();
            mobytListVo.max = in.readInt();
            mobytListVo.countTotal = in.readInt();
            mobytListVo.setNextToken(in.readString());
            mobytListVo.setPreviousToken(in.readString());


            // readTypedArray fills an array that already exists, so the count written before the
            // items sets its length.
            int size = in.readInt();
            MobytVo[] mobyts = new MobytVo[size];
            in.readTypedArray(mobyts, MobytVo.CREATOR);
            mobytListVo.pushMobyts(mobyts);

            return mobytListVo;
        }

        @Override
        public MobytListVo[] newArray(int size) {
            throw new UnsupportedOperationException();
        }
    };
    private static final String TAG = "MobytListFacade";
    private int start;
    private int countTotal;
    private int max;
    private String nextToken;
    private String previousToken;
    /**
     * Items that are equal by equals() collapse to one. Order comes only from each item's sortNum.
     */
    private Set<IEntity> entities = new HashSet<>();
    /**
     * Compared by addMobyts, which refuses to merge lists of different entities.
     */
    String mEntity;

    public MobytListVo(String pEntity) {
        this.mEntity = pEntity;
    }

    public MobytListVo(String pEntity, int pStart) {
        this.mEntity = pEntity;
        this.start = pStart;
    }

    /**
     * If a paging field is missing, the fields that follow keep their defaults. The "mobyts" array
     * is still pushed, numbered from whatever start was read.
     */
    public MobytListVo(String pEntity, JSONObject jResponse) {
        try {
            this.mEntity = pEntity;
            this.start = jResponse.getInt("@start");
            this.countTotal = jResponse.getInt("@numberResults");
            if (!jResponse.isNull("@nextToken")) {
                this.setNextToken(jResponse.getString("@nextToken"));
            }
            if (!jResponse.isNull("@previousToken")) {
                this.setPreviousToken(jResponse.getString("@previousToken"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.pushMobyts(jResponse);
    }

    /**
     * sortNum follows the position in the input list, duplicates included. For [A, B, A, C], C
     * gets 3. countTotal counts all four, while the set holds three.
     */
    public MobytListVo(ArrayList<? extends IEntity> pEntity) {
        this.mEntity = null;
        this.start = 0;
        this.countTotal = pEntity.size();
        int count = 0;
        for (IEntity mobyt : pEntity) {
            if (!this.entities.contains(mobyt)) {
                mobyt.setSortNum(count);
                this.entities.add(mobyt);
            }
            count++;
        }
    }

    /**
     * Recomputes max from the set size; with start 20 and 5 items, max is 25. Adding an item
     * already in the set leaves size, and so max, unchanged.
     */
    public void addMobyt(IEntity mobyt) {
        if (mobyt != null) {
            this.entities.add(mobyt);
            this.max = this.start + this.size();
        }
    }

    public void removeMobyt(IEntity mobyt) {
        if (this.entities != null) {
            // Decremented only when the entity was in the set.
            if (this.entities.remove(mobyt)) {
                this.max--;
            }
        }
    }

    /**
     * When the entity names differ, nothing happens. mEntity must not be null, which is the case
     * for lists built from an ArrayList.
     */
    public void addMobyts(MobytListVo mobyts) {
        if (mobyts != null) {
            if (mEntity.equals(mobyts.getEntity())) {
                this.entities.addAll(mobyts.getMobytList());
                this.max = this.start + this.size();
                this.setNextToken(mobyts.getNextToken());
                this.setPreviousToken(mobyts.getPreviousToken());
                this.countTotal = mobyts.getCountTotal();
            }
        } else {
            Log.e(TAG, "Error add null mobyt list");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mEntity);
        dest.writeInt(this.start);
        dest.writeInt(this.max);
        dest.writeInt(this.countTotal);
        dest.writeString(this.nextToken);
        dest.writeString(this.previousToken);
        dest.writeInt(this.entities.size());

        // The set is written as a MobytVo array, so every entity must be a MobytVo.
        MobytVo[] pMobyt = new MobytVo[this.entities.size()];
        dest.writeTypedArray(this.entities.toArray(pMobyt), flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Numbering uses the size before each add: with start 20 and an empty set, the items get 20,
     * 21, 22. An item equal to one already present is not added and keeps the set size, so the
     * next item takes the same number.
     */
    public void pushMobyts(JSONObject pMobyt) {
        try {
            JSONArray array = pMobyt.getJSONArray("mobyts");
            for (int counter = 0; counter < array.length(); counter++) {
                JSONObject item = array.getJSONObject(counter);
                MobytVo mobyt = new MobytVo(item);
                mobyt.setSortNum(this.start + this.size());
                this.entities.add(mobyt);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void pushMobyts(List<? extends IEntity> pMobyt) {
        for (IEntity item : pMobyt) {
            item.setSortNum(this.start + this.size());
            this.entities.add(item);
        }
    }

    /**
     * Items are added as read, keeping the sortNum they carry, with no renumbering.
     */
    protected void pushMobyts(MobytVo[] pMobyt) {
        this.entities.addAll(Arrays.asList(pMobyt));
    }

    public int getStart() {
        return this.start;
    }

    public int getMax() {
        return this.max;
    }

    public int size() {
        return this.entities.size();
    }

    /**
     * Returns a new sorted copy, so callers can change it without touching the set. Items with
     * equal sortNum come out in the set's unspecified order.
     */
    public ArrayList<IEntity> getMobytList() {
        ArrayList<IEntity> mobyts = new ArrayList<>(this.entities);
        Collections.sort(mobyts, new Comparator<IEntity>() {
            @Override
            public int compare(IEntity lhs, IEntity rhs) {
                return Integer.compare(lhs.getSortNum(), rhs.getSortNum());
            }
        });
        return mobyts;
    }

    /**
     * When no uid matches, falls back to the item with the lowest sortNum rather than null. Null
     * is returned only for an empty list. The uid comparison is case-sensitive.
     */
    public IEntity getMobytByUid(String pMobytUid) {
        if (this.size() > 0) {
            for (IEntity mobyt : this.entities) {
                if (mobyt.getUid().equals(pMobytUid)) {
                    return mobyt;
                }
            }

            ArrayList<IEntity> mobyts = this.getMobytList();
            return mobyts.get(0);
        }
        return null;
    }

    public int getCountTotal() {
        return this.countTotal;
    }

    public void setCountTotal(Integer pCount) {
        this.countTotal = pCount;
    }

    /**
     * With countTotal 0, this is true even for an empty list. With 40 of 100 loaded, it is false.
     */
    public boolean allMobytLoad() {
        return this.size() >= this.getCountTotal();
    }

    public String getNextToken() {
        return nextToken;
    }

    public void setNextToken(String nextToken) {
        this.nextToken = nextToken;
    }

    public String getPreviousToken() {
        return previousToken;
    }

    public void setPreviousToken(String previousToken) {
        this.previousToken = previousToken;
    }

    public String getEntity() {
        return this.mEntity;
    }

}
