package com.zenravel.client.android.mobyk.activity;

import com.zenravel.client.android.mobyk.object.AnimationVo;
import com.zenravel.client.android.mobyk.object.history.HistoryStack;
import com.zenravel.client.android.mobyk.view.module.ModuleView;

/**
 * Loads body modules and moves back through the HistoryStack that records them.
 */
public interface IModuleNavigator {

    /**
     * Load new module
     *
     * @param moduleId the module to load
     * @param enterAnimation the animation used when new module shows up
     * @param exitAnimation the animation used when previous module get out
     * @param addInHistory if true add new module in history
     * @param clearHistory if true clear history
     * @param listener
     */
    boolean loadModule(final String moduleId, final AnimationVo enterAnimation, final AnimationVo exitAnimation, boolean addInHistory,
                              boolean clearHistory, OnModuleLoadedListener listener);

    /**
     * Receives the outcome of loadModule. moduleIsLoaded gets the loaded view, and failure gets
     * the cause.
     */
    interface OnModuleLoadedListener {
        void moduleIsLoaded(ModuleView historyBodyModule);

        void failure(Throwable throwable);
    }

    /**
     * Return history
     * @return
     */
    HistoryStack getHistory();

    /**
     * Return actual ModuleContext
     * @return
     */
    int getActualContextHistory();

    /**
     * Return to old module
     * @return
     */
    boolean backToOldModule();

    /**
     * Back to historyBody and load it
     * @param resultCode between EnumSubActivity
     * @return true if history isn't exist
     */
    boolean backToHistory(int resultCode);
}
