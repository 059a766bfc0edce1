/*
 * Fetches a module definition from the remote service and fills in whatever it still lacks before
 * handing it to the listener: skins, icons, the app context for footers, and empty or sub-header
 * modules for body modules. Each public load subscribes on the IO scheduler and observes on the
 * main thread, parses the result into a ModuleVo and passes it to a complete step. That step
 * records a wait key in dlWaiting for every resource not yet cached and queues its skin id in
 * waitingSkins. getNextSkin downloads queued ids one by one, receiverSkin stores each path in
 * every slot using that id and clears their keys, and moduleIsReadyToLoad reports success to the
 * listener once dlWaiting is empty. Both sets belong to the instance and are shared by every load
 * made through it.
 */
package com.zenravel.core.data.task.impl.remote;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.ModuleType;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.factory.ComponentFactory;
import com.zenravel.client.android.mobyk.object.RequestResultVo;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.modules.BodyModuleVo;
import com.zenravel.client.android.mobyk.object.modules.GalleryModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.object.modules.MapModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.object.modules.submodules.EmptyModuleVo;
import com.zenravel.client.android.mobyk.object.modules.submodules.SubHeaderModuleVo;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.MediaUtils;
import com.zenravel.core.data.task.ILoaderModuleTask;
import com.zenravel.core.network.manager.MobyObserver;
import com.zenravel.core.network.manager.MobyServiceManager;
import com.zenravel.core.network.model.MobyNetworkException;
import com.zenravel.core.network.services.MobyLoadService;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteLoaderModuleTask implements ILoaderModuleTask{

	private static final String TAG = "RemoteLoaderModuleTask";
	
	/**
	 * Wait key held while the app context is being fetched for a footer module.
	 */
	private static final String WAIT_CONTEXT = "WAIT_CONTEXT";

	/**
	 * Wait keys for each kind of pending resource; element keys get the element uid appended, so
	 * each element's images have their own entries (uid 3 gives "elementSkin3").
	 */
	private static final String WAIT_ELEMENT_SKIN = "elementSkin";
	private static final String WAIT_CELL_SKIN = "cellSkin";
	private static final String WAIT_EMPTY = "emptyWaiting";
	private static final String WAIT_SKIN = "skin";
	private static final String WAIT_ELEMENT_ICON = "elementIcon";
	private static final String WAIT_ELEMENT_ICON_SELECTED = "elementIconSelected";
	private static final String WAIT_ELEMENT_ICON_R = "elementIconR";
	private static final String WAIT_SELECTED_ELEMENT_SKIN = "selectedElementSkin";
	private static final String WAIT_CLICKED_ELEMENT_SKIN = "clickedElementSkin";
	private static final String WAIT_SUBHEADER = "subheaderWaiting";

	/**
	 * Keys of downloads still pending for the module being completed; the module counts as ready
	 * only when this set is empty. Being a set, a repeated key collapses into one entry, so list,
	 * map and gallery cell skins all share the single WAIT_CELL_SKIN entry.
	 */
	private Set<String> dlWaiting = new HashSet<>();

	/**
	 * Skin ids queued for download; an id needed by several slots is fetched once, and
	 * receiverSkin fills every slot that uses it.
	 */
	private final HashSet<Integer> waitingSkins = new HashSet<>();
	/**
	 * Pending retry after a failed skin download; any earlier timer is cancelled before a new one
	 * is created, so only the latest retry stays scheduled.
	 */
	private Timer skinErrorTimer;

	/**
	 * Pushes MobyKActivity.headerTokenKey into MobyServiceManager through a static call, so the
	 * key is set before this task issues its first request.
	 */
	public RemoteLoaderModuleTask(){
		MobyServiceManager.setHeaderTokenKey(MobyKActivity.headerTokenKey);
	}
	
	/**
	 * On a successful result, looks up the ContextProxy through the facade by its class name and
	 * loads the JSON result into the context. Both an unsuccessful result and a JSONException
	 * surface as MobyKException.
	 */
	private void parseContextResponse(IMobyContext context, RequestResultVo requestResultVo) throws MobyKException {
		try {
			if (requestResultVo.isSuccess()) {
				//get the context proxy
				ContextProxy contextProxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");
				contextProxy.loadContextDefinition(context, (JSONObject) requestResultVo.getResult());
			} else {
				throw new MobyKException("Parse response failed");
			}
		} catch (JSONException e) {
			throw new MobyKException("Parse response failed", e);
		}
	}

	/**
	 * Builds the ModuleVo from the JSON result through ComponentFactory; an unsuccessful result
	 * throws instead of returning.
	 */
	private ModuleVo parseModuleResponse(RequestResultVo requestResultVo) throws MobyKException {
		if (requestResultVo.isSuccess()) {
			return ComponentFactory.getInstance().getModuleVo((JSONObject) requestResultVo.getResult());
		} else {
			throw new MobyKException("Parse response failed");
		}
	}

	private String parseSkinResponse(IMobyContext context, RequestResultVo requestResultVo) throws MobyKException {
		try {
			if(requestResultVo.isSuccess()) {
				int skinUid = ((JSONObject)requestResultVo.getResult()).getJSONObject("@attributes").getInt("uid");
				String data64 = ((JSONObject)requestResultVo.getResult()).getString("data64");
				return MediaUtils.writeSkin(context.getContext(), skinUid, data64);
			} else {
				throw new MobyKException("Parse response failed");
			}
		} catch (JSONException e) {
			throw new MobyKException(e.getMessage(), e);
		}
	}

	/**
	 * Requests one module by uid and completes it through completeModule, which fetches only the
	 * generic skins and icons. Parse and network failures go to listener.failed when a listener is
	 * given. If the service returns no observable, nothing is requested and the listener is never
	 * called.
	 */
	@Override
	public void loadModule(final IMobyContext context, String moduleUid, final ILoaderModuleTaskListener listener) {

		MobyObserver<RequestResultVo> MobyObserver = new MobyObserver<RequestResultVo>() {
			@Override
			public void onResult(RequestResultVo t) {
				try {
					ModuleVo module = parseModuleResponse(t);
					completeModule(context, module, listener); //complete
				} catch (MobyKException exception) {
					if (listener != null) {
						listener.failed(exception);
					}
				}
			}

			@Override
			public void onError(MobyNetworkException error) {
				if (listener != null) {
					listener.failed(error);
				}
			}
		};

		// subscribeOn moves the request to the IO scheduler, and observeOn delivers the callbacks
		// on the main thread, so the wait sets are changed there.
		Observable<RequestResultVo> rx = new MobyLoadService().loadModule(MobyKActivity.currentTokenAuth, context.getApplicationId(), context.getSnapshotUid(), moduleUid);
		if (rx != null) {
			rx.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribeWith(MobyObserver);
		}
	}

	/**
	 * Registers WAIT_CONTEXT before sending the request, so the module cannot be reported ready
	 * while the context is still loading. After a network error the key is cleared anyway and
	 * loading goes on without the context. After a parse failure, failed is reported and the key
	 * stays in place, so success does not follow.
	 */
	private void loadAppContext(final IMobyContext context, final ModuleVo module, final ILoaderModuleTaskListener listener) {
		addDlWaiting(WAIT_CONTEXT);
		MobyObserver<RequestResultVo> MobyObserver = new MobyObserver<RequestResultVo>() {
			@Override
			public void onResult(RequestResultVo t) {
				try {
					parseContextResponse(context, t);
					removeDlWaiting(WAIT_CONTEXT);
					//module ready
					moduleIsReadyToLoad(module, listener);
				} catch (MobyKException exception) {
					if (listener != null) {
						listener.failed(exception);
					}
				}
			}

			@Override
			public void onError(MobyNetworkException error) {
				removeDlWaiting(WAIT_CONTEXT);
				moduleIsReadyToLoad(module, listener);
			}
		};

		Observable<RequestResultVo> rx = new MobyLoadService().loadContext(MobyKActivity.currentTokenAuth, context.getApplicationId(), context.getSnapshotUid());
		if (rx != null) {
			rx.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribeWith(MobyObserver);
		}
	}

	/**
	 * Requests the application's footer module; completeFooterModule also loads the app context
	 * alongside its skins.
	 */
	@Override
	public void loadFooterModule(final IMobyContext context, final ILoaderModuleTaskListener listener) {
		MobyObserver<RequestResultVo> MobyObserver = new MobyObserver<RequestResultVo>() {
			@Override
			public void onResult(RequestResultVo t) {
				try {
					ModuleVo module = parseModuleResponse(t);
					completeFooterModule(context, module, listener); //complete
				} catch (MobyKException exception) {
					if (listener != null) {
						listener.failed(exception);
					}
				}
			}

			@Override
			public void onError(MobyNetworkException error) {
				if (listener != null) {
					listener.failed(error);
				}
			}
		};

		Observable<RequestResultVo> rx = new MobyLoadService().loadFooter(MobyKActivity.currentTokenAuth, context.getApplicationId(), context.getSnapshotUid());
		if (rx != null) {
			rx.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribeWith(MobyObserver);
		}
	}

	/**
	 * Same request as loadModule, but completion goes through completeBodyModule, which also
	 * resolves cell or footer skins and the empty and sub-header modules.
	 */
	@Override
	public void loadBodyModule(final IMobyContext context, String moduleUid, final ILoaderModuleTaskListener listener) {
		MobyObserver<RequestResultVo> MobyObserver = new MobyObserver<RequestResultVo>() {
			@Override
			public void onResult(RequestResultVo t) {
				try {
					ModuleVo module = parseModuleResponse(t);
					completeBodyModule(context, module, listener); //complete
				} catch (MobyKException exception) {
					if (listener != null) {
						listener.failed(exception);
					}
				}
			}

			@Override
			public void onError(MobyNetworkException error) {
				if (listener != null) {
					listener.failed(error);
				}
			}
		};

		Observable<RequestResultVo> rx = new MobyLoadService().loadModule(MobyKActivity.currentTokenAuth, context.getApplicationId(), context.getSnapshotUid(), moduleUid);
		if (rx != null) {
			rx.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribeWith(MobyObserver);
		}
	}

	/**
	 * Resolves the cell skin for LIST and MAP modules and the footer skin for GALLERY modules, all
	 * under WAIT_CELL_SKIN. It then loads the empty and sub-header modules if needed and ends with
	 * completeModule. The cast at the BodyModuleVo step requires the module to be a BodyModuleVo.
	 */
	private void completeBodyModule(final IMobyContext context, final ModuleVo module, ILoaderModuleTaskListener listener) {
		if(module.getType() == ModuleType.LIST){
			ListModuleVo listModuleVo = (ListModuleVo) module;
			if(listModuleVo.cellSkinNotComplete()){
				listModuleVo.setCellSkinPath(getSkin(context, WAIT_CELL_SKIN, listModuleVo.getCellSkinId(), module, listener));
			}
		}
		if(module.getType() == ModuleType.MAP) {
			MapModuleVo mapMoudleVo = (MapModuleVo) module;
			if(mapMoudleVo.cellSkinNotComplete()){
				mapMoudleVo.setCellSkinPath(getSkin(context, WAIT_CELL_SKIN, mapMoudleVo.getCellSkinId(), module, listener));
			}
		}
		if(module.getType() == ModuleType.GALLERY) {
			GalleryModuleVo galleryModuleVo = (GalleryModuleVo) module;
			if(galleryModuleVo.footerSkinNotComplete()){
				galleryModuleVo.setFooterSkinPath(getSkin(context, WAIT_CELL_SKIN, galleryModuleVo.getFooterSkinId(), module, listener));
			}
		}

		final BodyModuleVo moduleVo = (BodyModuleVo)module;

		if(moduleVo.isNoResultEnabled() && moduleVo.emptyModuleNotComplete()){
			String emptyModuleUid = moduleVo.getEmptyModuleUid();
			// A separate task instance tracks the sub-module's own skin downloads in its own sets;
			// in this instance only WAIT_EMPTY stands for the whole sub-load. On success that key
			// is cleared and readiness is checked again.
			RemoteLoaderModuleTask remoteLoaderModuleTask = new RemoteLoaderModuleTask();
			addDlWaiting(WAIT_EMPTY);
			remoteLoaderModuleTask.loadModule(context, emptyModuleUid, new ILoaderModuleTaskListener() {
				@Override
				public void success(ModuleVo loadedModuleVo) {

					moduleVo.emptyVo = (EmptyModuleVo) loadedModuleVo;
					removeDlWaiting(WAIT_EMPTY);
					moduleIsReadyToLoad(module, listener);
				}

				@Override
				public void failed(Throwable exception) {
					if (listener != null) {
						listener.failed(exception);
					}
				}
			});
		}
		if(moduleVo.hasSubHeader() && moduleVo.subHeaderNotComplete()){
			String subHeaderUid = moduleVo.getSubHeaderUid();
			RemoteLoaderModuleTask remoteLoaderModuleTask = new RemoteLoaderModuleTask();
			addDlWaiting(WAIT_SUBHEADER);
			remoteLoaderModuleTask.loadModule(context, subHeaderUid, new ILoaderModuleTaskListener() {
				@Override
				public void success(ModuleVo loadedModuleVo) {

					moduleVo.subHeaderVo = (SubHeaderModuleVo) loadedModuleVo;
					removeDlWaiting(WAIT_SUBHEADER);
					moduleIsReadyToLoad(module, listener);
				}

				@Override
				public void failed(Throwable exception) {
					if (listener != null) {
						listener.failed(exception);
					}
				}
			});
		}
		// Runs after the sub-loads have been started, so its readiness check still sees WAIT_EMPTY
		// or WAIT_SUBHEADER while those loads are outstanding.
		completeModule(context, moduleVo, listener);
	}

	/**
	 * loadAppContext goes first so WAIT_CONTEXT is already in dlWaiting when completeModule checks
	 * readiness. In the reverse order, a footer whose skins are all cached would be reported ready
	 * before its context arrived.
	 */
	private void completeFooterModule(final IMobyContext context, final ModuleVo module, ILoaderModuleTaskListener listener) {
		loadAppContext(context, module, listener);
		completeModule(context, module, listener);
	}

	/**
	 * For the module skin and each element's six images, getSkin returns the cache key or null,
	 * and queues the download when the file is not cached. A null path stays until receiverSkin
	 * fills it in. The closing check reports success at once when every resource was already
	 * cached and no other key is pending.
	 */
	private void completeModule(final IMobyContext context, final ModuleVo module, ILoaderModuleTaskListener listener){
		if(module.skinNotComplete()){
			module.setSkinPath(getSkin(context, WAIT_SKIN, module.getSkinId(), module, listener));
		}
		for(ElementVo elementVo : module.getElements()){
			if(elementVo.skinNotComplete()){
				elementVo.setSkinPath(getSkin(context, WAIT_ELEMENT_SKIN + elementVo.getUid(), elementVo.getSkinId(), module, listener));
			}
			if(elementVo.clickedSkinNotComplete()){
				elementVo.setClickedSkinPath(getSkin(context, WAIT_CLICKED_ELEMENT_SKIN + elementVo.getUid(), elementVo.getClickedSkinId(), module, listener));
			}
			if(elementVo.selectedSkinNotComplete()){
				elementVo.setSelectedSkinPath(getSkin(context, WAIT_SELECTED_ELEMENT_SKIN + elementVo.getUid(), elementVo.getSelectedSkinId(), module, listener));
			}
			if(elementVo.iconNotComplete()){
				elementVo.setIconPath(getSkin(context, WAIT_ELEMENT_ICON + elementVo.getUid(), elementVo.getIconId(), module, listener));
			}
			if(elementVo.iconSelectedNotComplete()){
				elementVo.setIconSelectedPath(getSkin(context, WAIT_ELEMENT_ICON_SELECTED + elementVo.getUid(), elementVo.getIconSelectedId(), module, listener));
			}
			if(elementVo.iconRNotComplete()){
				elementVo.setIconRPath(getSkin(context, WAIT_ELEMENT_ICON_R + elementVo.getUid(), elementVo.getIconRId(), module, listener));
			}
		}

		moduleIsReadyToLoad(module, listener);
	}

	/**
	 * Calls success only when no wait key remains; a null listener is skipped. Several completion
	 * paths call this, each after clearing its own key.
	 */
	private void moduleIsReadyToLoad(ModuleVo module, ILoaderModuleTaskListener listener) {
		if (isReadyToLoad() && listener != null) {
			listener.success(module);
		}
	}

	private boolean isReadyToLoad() {
		return dlWaiting.isEmpty();
	}


	// Returns the cached skin key, or null when the skin has to be downloaded first
	private String getSkin(IMobyContext context, String waitKey, int skinId, ModuleVo module, ILoaderModuleTaskListener listener){
		String path = null;
		String uid = MediaUtils.getSkinKey(skinId);
		if(!MediaUtils.fileExistInCache(context.getContext(), uid)){
			addDlWaiting(waitKey);
			waitingSkins.add(skinId);
			getNextSkin(context, module, listener);
		} else {
			path = uid;
		}
		return path;
	}

	/**
	 * Takes the first id the HashSet yields, which does not follow insertion order, and requests
	 * it. When the result parses, receiverSkin handles it; otherwise failed is reported. Either
	 * way the id is removed and the next one is requested until the queue is empty. A network
	 * error with a status other than 200 keeps the id queued and retries after 10000 ms. A 200
	 * status drops the id and moves on.
	 */
	private void getNextSkin(final IMobyContext context, final ModuleVo module, final ILoaderModuleTaskListener listener) {
		if(waitingSkins.size() > 0){
			// toArray yields Objects, so the cast unboxes the queued Integer.
			final int skinId = (int) waitingSkins.toArray()[0];
			MobyObserver<RequestResultVo> MobyObserver = new MobyObserver<RequestResultVo>() {
				@Override
				public void onResult(RequestResultVo t) {
					String skinPath = null;
					if(t != null){
						try {
							skinPath = parseSkinResponse(context, t);
						} catch (MobyKException e) {
							Log.e(TAG, "[receiveSkinResult] bad parsing", e);
						}
					}
					if (skinPath != null) {//if !=null, response is ok
						receiverSkin(skinId, skinPath, module, listener);
					} else {
						Log.e(TAG, "["+getClass()+"][getNextSkin] Skin not found "+skinId);
						if (listener != null) {
							listener.failed(new MobyKException("Skin not found " + skinId));
						}
					}
					// The id is removed even when the skin was not found, so the chain goes on to
					// the next id. The failed skin's wait key stays in dlWaiting, so success is
					// not reported afterwards.
					waitingSkins.remove(skinId);
					getNextSkin(context, module, listener);
				}

				@Override
				public void onError(MobyNetworkException error) {
					if (error.getStatusCode() != 200) {
						Log.e(TAG, "[" + getClass() + "][getNextSkin] connection error " + error.getStatusCode());
						Log.e(TAG, "[" + getClass() + "][getNextSkin] retry in 5 seconds");
						if (skinErrorTimer != null) {
							skinErrorTimer.cancel();
							skinErrorTimer = null;
						}
						// The TimerTask runs on the Timer's own thread; the callbacks of the
						// retried request are still observed on the main thread.
						skinErrorTimer = new Timer();
						TimerTask task = new TimerTask() {
							@Override
							public void run() {
								getNextSkin(context, module, listener);
							}
						};
						skinErrorTimer.schedule(task, 10000);
					} else {
						waitingSkins.remove(skinId);
						getNextSkin(context, module, listener);
					}
				}
			};

			// Passes the screen format id from ApplicationUtils along with the application and
			// skin ids.
			Observable<RequestResultVo> rx = new MobyLoadService().loadSkin(MobyKActivity.currentTokenAuth, context.getApplicationId(), skinId, ApplicationUtils.getScreenFormatId(context.getContext()));
			if (rx != null) {
				rx.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribeWith(MobyObserver);
			}
		}
	}


	/**
	 * Compares skinId against every incomplete slot: the module skin, the list, map or gallery
	 * cell or footer skin, and each element's six images. Every slot that matches gets the path,
	 * has its wait key cleared and triggers a readiness check. For example, if element uid 3 uses
	 * skin 7 as both skin and icon, one download sets both slots and clears "elementSkin3" and
	 * "elementIcon3".
	 */
	private void receiverSkin(int skinId, String path, ModuleVo module, ILoaderModuleTaskListener listener){
		if(module != null && module.skinNotComplete()&& module.getSkinId() == skinId){
			module.setSkinPath(path);
			removeDlWaiting(WAIT_SKIN);
			moduleIsReadyToLoad(module, listener);
		}
		if(module != null && module.getType() == ModuleType.LIST && ((ListModuleVo) module).cellSkinNotComplete() && ((ListModuleVo) module).getCellSkinId() == skinId){
			((ListModuleVo) module).setCellSkinPath(path);
			removeDlWaiting(WAIT_CELL_SKIN);
			moduleIsReadyToLoad(module, listener);
		}
		if(module != null && module.getType() == ModuleType.MAP && ((MapModuleVo) module).cellSkinNotComplete() && ((MapModuleVo) module).getCellSkinId() == skinId){
			((MapModuleVo) module).setCellSkinPath(path);
			removeDlWaiting(WAIT_CELL_SKIN);
			moduleIsReadyToLoad(module, listener);
		}
		if(module != null && module.getType() == ModuleType.GALLERY && ((GalleryModuleVo) module).footerSkinNotComplete() && ((GalleryModuleVo) module).getFooterSkinId() == skinId){
			((GalleryModuleVo) module).setFooterSkinPath(path);
			removeDlWaiting(WAIT_CELL_SKIN);
			moduleIsReadyToLoad(module, listener);
		}
		if(module != null && module.getElements() != null){
			for(ElementVo elementVo : module.getElements()){
				if(elementVo != null && elementVo.skinNotComplete() && elementVo.getSkinId() == skinId){
					elementVo.setSkinPath(path);
					removeDlWaiting(WAIT_ELEMENT_SKIN + elementVo.getUid());
					moduleIsReadyToLoad(module, listener);
				}
				if(elementVo != null && elementVo.clickedSkinNotComplete() && elementVo.getClickedSkinId() == skinId){
					elementVo.setClickedSkinPath(path);
					removeDlWaiting(WAIT_CLICKED_ELEMENT_SKIN + elementVo.getUid());
					moduleIsReadyToLoad(module, listener);
				}
				if(elementVo != null && elementVo.selectedSkinNotComplete() && elementVo.getSelectedSkinId() == skinId){
					elementVo.setSelectedSkinPath(path);
					removeDlWaiting(WAIT_SELECTED_ELEMENT_SKIN + elementVo.getUid());
					moduleIsReadyToLoad(module, listener);
				}
				if(elementVo != null && elementVo.iconNotComplete() && elementVo.getIconId() == skinId){
					elementVo.setIconPath(path);
					removeDlWaiting(WAIT_ELEMENT_ICON + elementVo.getUid());
					moduleIsReadyToLoad(module, listener);
				}
				if(elementVo != null && elementVo.iconSelectedNotComplete() && elementVo.getIconSelectedId() == skinId){
					elementVo.setIconSelectedPath(path);
					removeDlWaiting(WAIT_ELEMENT_ICON_SELECTED + elementVo.getUid());
					moduleIsReadyToLoad(module, listener);
				}
				if(elementVo != null && elementVo.iconRNotComplete() && elementVo.getIconRId() == skinId){
					elementVo.setIconRPath(path);
					removeDlWaiting(WAIT_ELEMENT_ICON_R + elementVo.getUid());
					moduleIsReadyToLoad(module, listener);
				}
			}
		}
	}

	/**
	 * Set semantics: adding a key already present changes nothing, and removing an absent key does
	 * nothing.
	 */
	private void addDlWaiting(String waitKey){
		dlWaiting.add(waitKey);
	}

	private void removeDlWaiting(String waitKey){
		dlWaiting.remove(waitKey);
	}
}
