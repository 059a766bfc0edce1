package com.zenravel.client.android.mobyk.object.history;

/**
 * History entry pointing to another history context (a footer section): going back through it
 * continues in the list of that section.
 */
public class HistorySection implements IHistory {

    private int sectionRef;

    public int getSectionRef() {
        return sectionRef;
    }

    public void setSectionRef(int sectionRef) {
        this.sectionRef = sectionRef;
    }

    @Override
    public HistoryType getHistoryType() {
        return HistoryType.SECTION;
    }

    /**
     * A section reference holds no cached state.
     */
    @Override
    public void clearCache() {
    }

    @Override
    public void notifyAddToHistories() {
    }
}
