/*
 * Contract a loader uses to fill a module with children: while childsIsLoaded is true, it pops a
 * uid and adds the fetched ListModuleVo.
 */
package com.zenravel.plugin.childview;

import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;

import java.util.List;

public interface IParentModule
{
    public void addChild(ListModuleVo vo);

    public boolean childsIsLoaded();

    public String popChildToLoad();

    public List<String> getChildrenIds();

    public ChildModuleView  getChildModuleByCellIdentifier(String cellIdentifier);

}
