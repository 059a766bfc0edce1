/*
 * Base for grid list modules that host child modules identified by uid. The constructor queues the
 * ids a subclass returns from getChildrenIds. Callers pop those ids one at a time to load them,
 * and hand each loaded module back through addChild. addChild wraps the module with generateChild
 * and stores it by uid for the lookup methods.
 */
package com.zenravel.delmazza.module;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.core.ui.view.module.Grid2ModuleView;
import com.zenravel.plugin.childview.ChildModuleView;
import com.zenravel.plugin.childview.IParentModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AbstractListParentModuleView extends Grid2ModuleView implements IParentModule {

    /**
     * Ids still waiting to be loaded, in the order getChildrenIds gave them.
     */
    private final ArrayList<String> mWaitingCells = new ArrayList<>();
    private final HashMap<String, ChildModuleView> mChilds = new HashMap<>();

    public AbstractListParentModuleView(IMobyActivity pMobyActivity) {
        super(pMobyActivity);
    }

    public AbstractListParentModuleView(IMobyActivity pMobyActivity, ListModuleVo pModuleVo) {
        super(pMobyActivity, pModuleVo);
        // Called from the constructor, so an override runs before the subclass's own fields are
        // initialised and must not depend on them. Only this constructor fills the queue.
        List<String> childrenIds = getChildrenIds();
        if (childrenIds != null && childrenIds.size() > 0) {
            mWaitingCells.addAll(getChildrenIds());
        }
    }

    //---------------------------------------------------------------------------------------------
    // Implementation of IParentModule interface method
    //---------------------------------------------------------------------------------------------
    public void addChild(ListModuleVo pModuleVo) {
        // Modules whose uid is not a declared child are ignored; a second module with the same uid
        // replaces the first.
        if (getChildrenIds().contains(pModuleVo.getUid())) {
            ChildModuleView view = generateChild(pModuleVo);
            view.setParentModule(this);
            mChilds.put(pModuleVo.getUid(), view);
        }
    }

    public boolean childsIsLoaded() {
        // True while ids are still queued.
        return mWaitingCells.size() > 0;
    }

    public String popChildToLoad() {
        if (mWaitingCells.size() > 0) {
            // Removes from the front, so ids come out first in, first out; returns null once the
            // queue is empty.
            String result = mWaitingCells.get(0);
            mWaitingCells.remove(0);
            return result;
        }
        return null;
    }

    public ChildModuleView getChildModuleByCellIdentifier(String pModuleUid) {
        // The subclass maps the cell identifier to a uid before the lookup.
        return mChilds.get(getModuleUidByCellIdentifier(pModuleUid));
    }

    public ChildModuleView getChildModuleByUid(String pModuleUid) {
        return mChilds.get(pModuleUid);
    }

    //---------------------------------------------------------------------------------------------
    // Override method
    //---------------------------------------------------------------------------------------------
    protected abstract ChildModuleView generateChild(ListModuleVo pModuleVo);


    public ChildModuleView getChild(String pChildId) {
        return mChilds.get(pChildId);
    }

    // abstract method

    public abstract String getModuleUidByCellIdentifier(String pModuleUid);
}
