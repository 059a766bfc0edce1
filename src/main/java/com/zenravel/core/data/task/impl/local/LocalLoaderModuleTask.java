/*
 * Loads module definitions from JSON files bundled at fixed paths under app/modules and
 * app/config. Each file is parsed into a ModuleVo by ComponentFactory, and completeModule fills
 * missing skin, icon and cell paths through MediaUtils. Every load method reports through
 * listener.success or listener.failed with a JSONException, and does nothing when the listener is
 * null. loadFooterModule first pushes the context definition into the shared ContextProxy and then
 * reads the footer. loadBodyModule also loads and completes the body's empty-result and sub-header
 * submodules from their own module files.
 */
package com.zenravel.core.data.task.impl.local;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.enums.ModuleType;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.factory.ComponentFactory;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.elements.FooterNavElementVo;
import com.zenravel.client.android.mobyk.object.modules.BodyModuleVo;
import com.zenravel.client.android.mobyk.object.modules.FooterModuleVo;
import com.zenravel.client.android.mobyk.object.modules.GalleryModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.object.modules.MapModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.object.modules.submodules.EmptyModuleVo;
import com.zenravel.client.android.mobyk.object.modules.submodules.SubHeaderModuleVo;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.MediaUtils;
import com.zenravel.client.android.mobyk.utils.TranslateUtils;
import com.zenravel.core.data.task.ILoaderModuleTask;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalLoaderModuleTask implements ILoaderModuleTask {

    @Override
    public void loadModule(IMobyContext context, String moduleuid, final ILoaderModuleTaskListener listener) {
        // The file path is built from the uid, so uid "42" reads app/modules/module_42.json.
        String content = ApplicationUtils.getContentOfFile(context.getContext(),getModulePath(moduleuid));

        try {

            ModuleVo moduleVo = completeModule(context, content);

            if (listener != null) {
                listener.success(moduleVo);
            }
        } catch (JSONException e){
            if (listener != null) {
                listener.failed(e);
            }
        }
    }

    @Override
    public void loadFooterModule(IMobyContext context, final ILoaderModuleTaskListener listener) {
        String content_context = ApplicationUtils.getContentOfFile(context.getContext(), getContexPath());

        ContextProxy proxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");

        try {
            JSONObject json = null;
            // When the context file gives no content, json stays null and loadContextDefinition
            // receives null.
            if (content_context != null) {
                json = new JSONObject(content_context);

                // An enveloped file such as {"response":{"result":{...}}} is unwrapped to the
                // inner result object; otherwise the whole object is used.
                if(json.has("response")){
                    JSONObject response = json.getJSONObject("response");
                    json = response.getJSONObject("result");
                }
            }
            // The context definition is loaded before the footer file is read. A JSONException
            // from the context file skips the footer entirely and goes to listener.failed.
            proxy.loadContextDefinition(context, json);

            String content = ApplicationUtils.getContentOfFile(context.getContext(), getFooterPath());
            ModuleVo moduleVo = completeModule(context, content);


            if (listener != null) {
                listener.success(moduleVo);
            }
        } catch (JSONException e) {
            if (listener != null) {
                listener.failed(e);
            }
        }
    }

    @Override
    public void loadBodyModule(IMobyContext context, String moduleuid, final ILoaderModuleTaskListener listener) {
        String content = ApplicationUtils.getContentOfFile(context.getContext(), getModulePath(moduleuid));

        try {
            ModuleVo moduleVo = completeModule(context, content);

            // Submodules are loaded only when the body flags them as enabled and not yet complete.
            // Each one comes from its own module file and goes through completeModule. The casts
            // require that file to produce an EmptyModuleVo or a SubHeaderModuleVo.
            if (moduleVo.isBodyModule()) {
                if (((BodyModuleVo) moduleVo).isNoResultEnabled()) {
                    if (((BodyModuleVo) moduleVo).emptyModuleNotComplete()) {
                        String moduleContent = ApplicationUtils.getContentOfFile(context.getContext(), getModulePath(((BodyModuleVo) moduleVo).getEmptyModuleUid()));
                        ((BodyModuleVo) moduleVo).emptyVo = (EmptyModuleVo) completeModule(context, moduleContent);
                    }
                }

                if (((BodyModuleVo) moduleVo).hasSubHeader()) {
                    if (((BodyModuleVo) moduleVo).subHeaderNotComplete()) {
                        String moduleContent = ApplicationUtils.getContentOfFile(context.getContext(), getModulePath(((BodyModuleVo) moduleVo).getSubHeaderUid()));
                        ((BodyModuleVo) moduleVo).subHeaderVo = (SubHeaderModuleVo) completeModule(context, moduleContent);
                    }
                }
            }

            if (listener != null) {
                listener.success(moduleVo);
            }
        } catch (JSONException e) {
            if (listener != null) {
                listener.failed(e);
            }
        }
    }


    /**
     * Parses one module and resolves its skin, icon and cell paths through MediaUtils. Bad JSON
     * throws JSONException. A MobyKException is rethrown as JSONException, which the callers pass
     * to the listener.
     */
    protected ModuleVo completeModule(IMobyContext context, String content) throws JSONException {
        try {
            JSONObject json = new JSONObject(content);
            ModuleVo moduleVo = ComponentFactory.getInstance().getModuleVo(json);


            // A footer overwrites the static TranslateUtils language list and default language, so
            // loading it changes the language settings seen everywhere else in the process.
            if (moduleVo.getType() == ModuleType.FOOTER) {
                FooterModuleVo footerModuleVo = (FooterModuleVo) moduleVo;

                TranslateUtils.LANGS = footerModuleVo.getLangs();
                TranslateUtils.APP_DEFAULT_LANG = footerModuleVo.getDefaultLang();

                for (ElementVo element : footerModuleVo.getElements()) {
                    // Every footer element is cast to FooterNavElementVo, and its icon path is
                    // filled only when it is marked incomplete.
                    FooterNavElementVo foot = (FooterNavElementVo) element;

                    if (foot.iconNotComplete()) {
                        String skinPath = MediaUtils.getSkinPath(context, foot.getIconId());
                        foot.setIconPath(skinPath);
                    }

                }


            }

            // Each path is resolved from its skin id only when the matching "NotComplete" check is
            // true, so paths already present in the JSON are kept.
            if (moduleVo.skinNotComplete()) {
                String skinPath = MediaUtils.getSkinPath(context, moduleVo.getSkinId());
                moduleVo.setSkinPath(skinPath);
            }

            // Modules without elements skip this loop. For each element, up to five paths are
            // filled; the selected icon is filled whenever it is enabled, not only when it is
            // incomplete.
            if (moduleVo.getElements() != null) {

                for (ElementVo element : moduleVo.getElements()) {

                    if (element.skinNotComplete()) {
                        String skinPath = MediaUtils.getSkinPath(context, element.getSkinId());
                        element.setSkinPath(skinPath);
                    }

                    if (element.clickedSkinNotComplete()) {
                        String skinPath = MediaUtils.getSkinPath(context, element.getClickedSkinId());
                        element.setClickedSkinPath(skinPath);
                    }

                    if (element.iconSelectedIsEnabled()) {
                        String skinPath = MediaUtils.getSkinPath(context, element.getIconSelectedId());
                        element.setIconSelectedPath(skinPath);
                    }

                    if (element.selectedSkinNotComplete()) {
                        String skinPath = MediaUtils.getSkinPath(context, element.getSelectedSkinId());
                        element.setSelectedSkinPath(skinPath);
                    }

                    if (element.iconNotComplete()) {
                        String skinPath = MediaUtils.getSkinPath(context, element.getIconId());
                        element.setIconPath(skinPath);
                    }
                }
            }

            // Type-specific skins: list and map modules get a cell skin path, and gallery modules
            // get a footer skin path.
            if (moduleVo.getType() == ModuleType.LIST) {
                ListModuleVo listModuleVo = (ListModuleVo) moduleVo;

                if (listModuleVo.cellSkinNotComplete()) {
                    String skinPath = MediaUtils.getSkinPath(context, listModuleVo.getCellSkinId());
                    listModuleVo.setCellSkinPath(skinPath);
                }

            }

            if (moduleVo.getType() == ModuleType.MAP) {
                MapModuleVo mapModuleVo = (MapModuleVo) moduleVo;

                if (mapModuleVo.cellSkinNotComplete()) {
                    String skinPath = MediaUtils.getSkinPath(context, mapModuleVo.getCellSkinId());
                    mapModuleVo.setCellSkinPath(skinPath);
                }

            }

            if (moduleVo.getType() == ModuleType.GALLERY) {
                GalleryModuleVo galleryModuleVo = (GalleryModuleVo) moduleVo;

                if (galleryModuleVo.footerSkinNotComplete()) {
                    String skinPath = MediaUtils.getSkinPath(context, galleryModuleVo.getFooterSkinId());
                    galleryModuleVo.setFooterSkinPath(skinPath);
                }
            }
            return moduleVo;
        } catch (MobyKException e) {
            JSONException je = new JSONException(e.getMessage());
            // initCause keeps the MobyKException as the cause, so callers that only handle
            // JSONException still receive the original error.
            je.initCause(e);
            throw je;
        }
    }

    public String getModulePath(String uid) {
        return "app/modules/module_"+uid+".json";
    }

    private String getContexPath() {
        return "app/config/context.json";
    }

    public String getFooterPath() {
        return "app/modules/footer.json";
    }
}
