package com.zenravel.client.android.mobyk.object.history;

import android.util.Log;
import android.util.SparseArray;

import com.zenravel.client.android.mobyk.view.module.BodyModuleView;

import java.util.ArrayList;
import java.util.List;

/**
 * <PRE>
 * Pile d'historique de navigation entre les écrans.
 * </PRE>
 *
 */
public class HistoryStack {
    /**
     * History lists are keyed by an int context id. A SECTION entry refers to the list of another
     * context through getSectionRef.
     */
    private final static String TAG = "HistoryStack";
    /** Maximum historique size*/
    public static final int MAX_CACHING_VIEW = 10;


    /** Dictionnary for history context. Key = composant/context */
    protected SparseArray<List<IHistory>> historyContexts;

    public HistoryStack(){
        super();
        historyContexts = new SparseArray<>();
    }

    /**
     * Get the history list of the given context, creating it if needed.
     * @param _historyContextId the history context id
     */
    private List<IHistory> getHistoryContext(int _historyContextId){
        // Lists are created lazily, so even read-only calls such as size() add an empty entry that
        // the keyAt loops then visit.
        List<IHistory> historyContext = historyContexts.get(_historyContextId);
        if(historyContext == null){
            historyContext = new ArrayList<>();
            historyContexts.put(_historyContextId,historyContext);
        }
        return historyContext;
    }

    /** Fetch {@link History} history list size. */
    public int size(int _historyContextId) {
        return getHistoryContext(_historyContextId).size();
    }

    /** Fetch the last history item. */
    public IHistory getLastItem(int _historyContextId, boolean _remove) {
        List<IHistory> historyContext = getHistoryContext(_historyContextId);
        if (historyContext.size() > 0) {
            IHistory response = historyContext.get(historyContext.size() - 1);
            if(_remove) {
                historyContext.remove(historyContext.size() - 1);
            }
            return response;
        }
        return null;
    }

    /** Fetch the last {@link History} view, following a section reference if needed. */
    public History getLastHistoryView(int _historyContextId) {
        IHistory e = getLastItem(_historyContextId,false);
        // Follows exactly one section reference. If the referenced list is empty or ends in
        // another section, the result is null.
        if(e != null && e.getHistoryType() == HistoryType.SECTION){
            e = getLastItem(((HistorySection)e).getSectionRef(),false);
        }
        History histo = null;
        if(e != null && e.getHistoryType() == HistoryType.VIEW){
            histo = (History) e;
        }else{
            Log.d(TAG, "getLastHistoryView unable to get previous item:" + _historyContextId);
        }
        return histo;
    }

    public void clearAllItemsInHistory(int _historyContextId){
        List<IHistory> items = getHistoryContext(_historyContextId);
        List<Integer> sectionsToClear = new ArrayList<>();
        // Section refs are gathered before items.clear() and cleared after it. A cycle of section
        // references would recurse without end.
        for (int i=0;i<items.size();i++){
            IHistory h = items.get(i);
            if (h.getHistoryType() == HistoryType.SECTION){
                sectionsToClear.add(((HistorySection)h).getSectionRef());
            }
            h.clearCache();
        }
        items.clear();
        // We need to programatically clear all sub histories references by section nav
        for(Integer sectionRef:sectionsToClear){
            clearAllItemsInHistory(sectionRef);
        }
    }

    public void clearAllItemInOtherHistories(int _historyContextId){
        for (int i=0; i<historyContexts.size();i++){
            if(historyContexts.keyAt(i) != _historyContextId) {
                clearAllItemsInHistory(historyContexts.keyAt(i));
            }
        }
    }
    public void clearAllItemsInAllHistories(){
        for (int i=0; i<historyContexts.size();i++){
            clearAllItemsInHistory(historyContexts.keyAt(i));
        }
    }

    /** Add new {@link History} item in a specific history context */
    public void addItem(int _historyContextId, IHistory _item){
        // The list is created even when _item is null.
        List<IHistory> historyContext = getHistoryContext(_historyContextId);
        if(_item != null) {
            // Clear old BodyModuleView from history
            _item.notifyAddToHistories();

            // Always add to history
            historyContext.add(_item);

            // Clear to big history
            if (size(_historyContextId) > MAX_CACHING_VIEW) {
                // Only the caches of the oldest entries are dropped; the entries stay in the list.
                // With 12 items, indices 0 and 1 are cleared.
                for (int i=0; i<(size(_historyContextId)-MAX_CACHING_VIEW); i++){
                    historyContext.get(i).clearCache();
                }
            }
        }
    }

    public boolean contains(int _hasHistoryContextId, BodyModuleView _bodyModuleView){
        return getHistoryContext(_hasHistoryContextId).contains(_bodyModuleView);
    }
}
