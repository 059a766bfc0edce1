/*
 * Lets the user take a photo or pick an image, uploads it through a media manager and reports the
 * result into the command's data map. execute stores the action and a weak reference to the
 * activity, prepares the manager and its listener, and then launchImagePicker offers camera or
 * gallery, or opens the camera directly when onlyCamera is set. Each choice requests permission
 * and starts an activity for result. onActivityResult then decodes the bitmap and submits it, and
 * the listener's onFinished or onFailed ends the command. A cancelled pick or a decode failure is
 * reported as 603, and a refused permission as 604.
 */
package com.zenravel.core.controller.instruction.routing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IActivityDelegate;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.object.MediaDescriptorVo;
import com.zenravel.client.android.mobyk.object.action.ImagePickerActionVo;
import com.zenravel.client.android.mobyk.object.auth.MurConfigVo;
import com.zenravel.client.android.mobyk.object.proxy.ResponseVo;
import com.zenravel.client.android.mobyk.services.abstr.AbstractCollectMediaManager;
import com.zenravel.client.android.mobyk.services.auth.DrupalAuthenticateActionService;
import com.zenravel.client.android.mobyk.services.collect.CollectMediaManager;
import com.zenravel.client.android.mobyk.services.collect.DrupalCollectMediaManager;
import com.zenravel.client.android.mobyk.services.collect.LocalMediaManager;
import com.zenravel.client.android.mobyk.utils.IntentUtils;
import com.zenravel.client.android.mobyk.utils.MediaUtils;
import com.zenravel.plugin.proxy.SimpleCommand;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ImagePickerCommand extends SimpleCommand implements IActivityDelegate{

    private static String CACHE_IMAGE_PICKER_FILE = "imagePicker.jpeg";

    /**
     * These codes let onActivityResult tell a camera capture (33) from a gallery pick (34);
     * results with any other code are ignored.
     */
    private static final int PHOTO_REQUEST_CODE = 33;
    private static final int PHOTO_PICKER_REQUEST_CODE = 34;

    /**
     * Computed once when the class loads; the camera writes its output to this path and
     * onActivityResult reads the capture back from it.
     */
    public static final String TEMP_PHOTO_FILE = Environment.getExternalStorageDirectory() + "/"+CACHE_IMAGE_PICKER_FILE;

    private static final String TAG = "ImagePickerCommand";

    protected AbstractCollectMediaManager mediaManager;
    protected ImagePickerActionVo mediaPickerAction;

    /**
     * Weak, so the command does not keep the activity alive; getActivity returns null before
     * execute or once the activity has been collected.
     */
    private WeakReference<MobyKActivity> refActivity;
    /**
     * When true, launchImagePicker skips the chooser dialog and goes straight to the camera;
     * nothing in this class changes it from false.
     */
    protected boolean onlyCamera = false;
    /**
     * Uid of the element whose image gets updated; set from the action in execute and reset to
     * null after onFinished uses it, or when a pick is cancelled.
     */
    protected String imagePickerDestinationElementUid = null;

    public MobyKActivity getActivity(){
        if(refActivity != null)
            return refActivity.get();
        return null;
    }

    /************************* ACTION COMMAND *****************************/

    protected void createMediaManager(final MobyKActivity context){

        // ZENRAVEL applies when the activity has no authenticate service; otherwise that service's
        // config type chooses the remote manager.
        MurConfigVo.ConfigType configType = MurConfigVo.ConfigType.ZENRAVEL; // DEFAULT
        if(context.getAuthenticateService() != null)
            configType = context.getAuthenticateService().getConfigType();

        // A LOCAL source gets a LocalMediaManager whatever the config type; in every branch an
        // existing manager is reused as is.
        if(mediaPickerAction.getSource().equals("LOCAL")){
            if(mediaManager == null)
                mediaManager = new LocalMediaManager(context);
        } else {
            switch (configType){
                case ZENRAVEL:
                    if(mediaManager == null)
                        mediaManager = new CollectMediaManager(context);
                    break;
                case DRUPAL:
                    if(mediaManager == null)
                        mediaManager = new DrupalCollectMediaManager(context);
                    ((DrupalCollectMediaManager)mediaManager).updateConfig((DrupalAuthenticateActionService) context.getAuthenticateService());
                    break;
            }
        }

    }

    /**
     * Called from execute and again before each submitMedia; because createMediaManager keeps an
     * existing manager, a repeated call only installs a fresh listener and refreshes the DRUPAL
     * config.
     */
    protected void initializeMediaManager(final MobyKActivity context){
        createMediaManager(context);
        mediaManager.setListener(new AbstractCollectMediaManager.OnLoadListener() {
            @Override
            public void onStarted() {
                // The COLLECT_MEDIA_ACTION loader shown here is stopped in onFinished or onFailed.
                IntentUtils.sendShowLoaderIntent(getActivity(), "COLLECT_MEDIA_ACTION");
            }

            @Override
            public void onFinished(MediaDescriptorVo mediaDescriptorVo) {
                IntentUtils.sendStopLoaderIntent(getActivity(), "COLLECT_MEDIA_ACTION");

                if(imagePickerDestinationElementUid != null) {
                    // Passes the final descriptor to the body module; onActivityResult called the
                    // same method with null for this uid before submitting.
                    if(getActivity().getBodyModule() != null) { // Update the image in body module
                        getActivity().getBodyModule().loadSelectedMediaPicker(imagePickerDestinationElementUid, mediaDescriptorVo);
                    }
                    imagePickerDestinationElementUid = null; //reset image destination element for responsable
                }

                actionSucceeded();
            }

            @Override
            public void onFailed(RequestException e) {
                IntentUtils.sendStopLoaderIntent(getActivity(), "COLLECT_MEDIA_ACTION");
                // Upload errors are reported as http_error with the exception's own code.
                actionFailed("http_error", e.getCodeError());
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void execute(IMobyContext ctx, Object data) {
        super.execute(ctx, data);

        // GET ACTION FOR EXECUTION
        Map<String, Object> actionMap = (Map<String, Object>) data;
        mediaPickerAction = (ImagePickerActionVo)actionMap.get("PARAM_ACTION");

        // ACTIVITY
        if (!(ctx.getContext() instanceof MobyKActivity)) {
            Log.e(TAG, "Error : Context must be instance of MobyKActivity");
            // A wrong context throws instead of writing PARAM_EVENTS, and finished() is not called
            // on this path.
            throw new UnsupportedOperationException("Error : Context must be instance of MobyKActivity");
        }
        this.refActivity = new WeakReference<MobyKActivity>((MobyKActivity) ctx.getContext());

        // INITIALIZE COLLECT IMAGE MANAGER
        if(mediaManager == null)
            initializeMediaManager((MobyKActivity) ctx.getContext());

        // Set after the manager is ready and before the picker opens, so both result paths and
        // onFinished can see the destination uid.
        imagePickerDestinationElementUid = mediaPickerAction.getImageElementUid();

        launchImagePicker(getActivity());
    }

    protected void launchImagePicker(final MobyKActivity context){
        // TAKE PHOTO DIALOG
        CharSequence[] items = null;
        // The dialog labels are looked up by resource name at run time, so take_a_picture and
        // choose_a_picture must exist as strings in the app package.
        if(!onlyCamera) {
           items = new CharSequence[]{
                    context.getString(context.getResources().getIdentifier("take_a_picture", "string", context.getPackageName())),
                    context.getString(context.getResources().getIdentifier("choose_a_picture", "string", context.getPackageName()))
            };

        }
          // Creating and Building the Dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");

        if(!onlyCamera) {
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Index 0 is the camera and any other index is the gallery, matching the order
                    // of the items built above.
                    if (which == 0) { // TAKE A PICTURE
                        executeTakeAPicture(context);
                    } else { // CHOOSE A PICTURE
                        executeChooseAPicture(context);
                    }
                }
            });

            // Dismissing the chooser without a choice ends the command with 603.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    actionFailed("internal_error", 603);
                }
            });
        }else{
            // Returns here so that no empty dialog is built or shown when only the camera is
            // offered.
            executeTakeAPicture(context);
            return;
        }

        builder.create().show();
    }

    private void executeTakeAPicture(final MobyKActivity context) {
        // Permission is requested first; a refusal finishes with 604 and no activity is started.
        context.requestCameraPermission(new MobyKActivity.RequestPermissionListener() {
            @Override
            public void receiveResult(boolean granted) {
                if(granted) {
                    final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                    intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 500);

                    intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // EXTRA_OUTPUT makes the camera app write the full image to TEMP_PHOTO_FILE
                    // instead of returning it in the result intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(TEMP_PHOTO_FILE)));

                    context.startActivityForResult(intent, PHOTO_REQUEST_CODE);
                }else{
                    actionFailed("internal_error", 604);
                }
            }
        });
    }

    private void executeChooseAPicture(final MobyKActivity context) {
        // The gallery path also goes through requestCameraPermission, so a refusal here ends with
        // 604 as well.
        context.requestCameraPermission(new MobyKActivity.RequestPermissionListener() {
            @Override
            public void receiveResult(boolean granted) {
                if(granted) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");
                    context.startActivityForResult(photoPickerIntent, PHOTO_PICKER_REQUEST_CODE);
                }else{
                    actionFailed("internal_error", 604);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap captureBmp = null;

        switch (requestCode) {
            case PHOTO_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // Called with a null descriptor before the upload; the real descriptor arrives
                    // later through onFinished.
                    if(getActivity().getBodyModule() != null) { // Update the image in body module
                        getActivity().getBodyModule().loadSelectedMediaPicker(imagePickerDestinationElementUid,null);
                    }
                    try{
                        // Reads the bitmap back from the file the camera wrote and rotates it to
                        // the default orientation; any exception here or in the submit step ends
                        // with 603.
                        captureBmp= MediaUtils.rotateImageToDefaultOrientation(TEMP_PHOTO_FILE);

                        initializeMediaManager(getActivity());
                        mediaManager.submitMedia(captureBmp, mediaPickerAction);
                    }catch (Exception e){
                        Log.e(TAG, "[onActivityResult] PHOTO_REQUEST_CODE, failed to collect image", e);
                        actionFailed("internal_error", 603);
                    }

                } else {
                    // Clearing the uid keeps a later onFinished from updating an element after
                    // this capture was cancelled.
                    imagePickerDestinationElementUid = null; //reset image destination element for responsable
                    // actionFailed
                    actionFailed("internal_error", 603);
                }
                break;
            case PHOTO_PICKER_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        if(getActivity().getBodyModule() != null) { // Update the image in body module
                            getActivity().getBodyModule().loadSelectedMediaPicker(imagePickerDestinationElementUid,null);
                        }

                        final Uri imageUri = data.getData();
                        // The stream is closed in the finally block even when decoding throws.
                        final InputStream imageStream = getActivity().getContentResolver().openInputStream(imageUri);
                        try {
                            captureBmp = BitmapFactory.decodeStream(imageStream);
                        } finally {
                            imageStream.close();
                        }

                        // Gallery images are rotated using the source URI, whereas camera captures
                        // are rotated from the temp file.
                        captureBmp = MediaUtils.rotateImageIfRequired(captureBmp, getActivity(), imageUri);
                        initializeMediaManager(getActivity());
                        mediaManager.submitMedia(captureBmp, mediaPickerAction);

                    } catch (FileNotFoundException e) {
                        Log.e(TAG, "[onActivityResult] Failed to get photo picker" , e);
                        actionFailed("internal_error", 603);
                    } catch (IOException e) {
                        Log.e(TAG, "[onActivityResult] Failed to get photo picker" , e);
                        actionFailed("internal_error", 603);
                    }
                } else {
                    imagePickerDestinationElementUid = null;    //reset image destination element for responsable
                    // actionFailed
                    actionFailed("internal_error", 603);
                }
                break;
            // Results for other request codes leave the command unfinished.
            default:
                break;
        }
    }


    protected void actionSucceeded() {

        Map<String, Object> tracking = new HashMap<String, Object>();
        ((Map<String, Object>) getData()).put("PARAM_TRACKING", tracking);

        Map<String, Object> events = new HashMap<String, Object>();
        events.put("error_state", ResponseVo.STATE_OK);

        ((Map<String, Object>) getData()).put("PARAM_EVENTS", events);

        // We notify the end of the command
        finished();
    }

    /**
     * Unlike actionSucceeded, this writes no PARAM_TRACKING entry.
     */
    protected void actionFailed(String errorType, int errorCode) {
        Map<String, Object> events = new HashMap<String, Object>();
        events.put("error_state", ResponseVo.STATE_KO);
        events.put("error_type", errorType);
        events.put("error_code", errorCode);
        ((Map<String, Object>) getData()).put("PARAM_EVENTS", events);

        // We notify the end of the command
        finished();
    }

    /************************* COMMAND - ACTIVITY DELEGATE *****************************/

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Returns false for every request code; the other delegate callbacks do nothing.
     */
    @Override
    public boolean onBackPressed(int requestCode) {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }
}
