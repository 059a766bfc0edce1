/*
 * Loads, caches, reshapes and rotates bitmaps for skins and photos. Skin images come from a
 * resolver on the app context, from drawable resources and assets, or from PNG files in the app
 * cache dir. writeSkin stores a base64 image under a "skin<id>" key, and readBitmapFromCache and
 * fileExistInCache find it again by adding the same ".img" suffix. The other methods are
 * independent helpers: center-crop, rounded-corner masking, cover-style resizing, EXIF or
 * MediaStore based rotation, GPS extraction and sample-size arithmetic for BitmapFactory decoding.
 * No state is kept besides the log tag.
 */
package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.SkinVo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MediaUtils
{
    private static final String TAG = "MediaUtils";

    /**
     * Delegates to the resolver held by the given context and passes the integer id through
     * unchanged.
     */
    public static String getSkinPath(IMobyContext context, int skinId) {
         return context.getResourcesResolver().getSkinPath(context.getContext(),skinId);
    }

    /**
     * Picks the bitmap source from the global MobyKActivity.useLocalPackage flag. When the flag is
     * false, the id is treated as a cache key and read from "<cacheDir>/<id>.img". When it is
     * true, a drawable resource is tried first and an asset file named exactly pSkinId is the
     * fallback. Returns null if the chosen source has nothing.
     */
    private static Bitmap getSkinBitmapOld(Context context, String pSkinId)
    {
        Bitmap result = null;

        if(!MobyKActivity.useLocalPackage) {
            result = readBitmapFromCache(context, pSkinId);
        }
        else {
            int id = MediaUtils.getResourceIdBySkin(context, pSkinId);


            // getResourceIdBySkin returns 0 for unknown names and for "##" ids that fail to parse,
            // so any non-positive id falls through to the asset lookup.
            if (id > 0)
            {
                result = BitmapFactory.decodeResource(context.getResources(), id);
            }
            else
            {
                result = readSkinFromAssetManager(context, pSkinId);
            }
        }
        return result;
    }

    /**
     * Delegates to the context's resolver; callers in this document pass -1 for both sizes.
     */
    public static Drawable getSkinDrawable(IMobyContext context, String pSkinId, int width, int height)
    {
         return context.getResourcesResolver().getSkin(context.getContext(),pSkinId,width,height);
    }

    /**
     * Looks up a drawable resource only, with no asset access, and returns null when the id
     * resolves to 0 so that ContextCompat is never asked for resource 0.
     */
    public static Drawable readDrawableSkinFromAssetManager(Context context, String pSkinId)
    {
        int id = MediaUtils.getResourceIdBySkin(context, pSkinId);
        if (id == 0) {
            return null;
        }
        return ContextCompat.getDrawable(context,id);
    }

    /**
     * Scales the skin to exactly width x height only when both are positive and a bitmap was
     * found; otherwise it returns the unscaled bitmap, or null.
     */
    public static Bitmap readSkinOld(Context context, String pSkinId, int width, int height) {
        Bitmap image = getSkinBitmapOld(context,pSkinId);
        Bitmap result = null;
        if(image != null && width > 0 && height > 0)
        {
            result = Bitmap.createScaledBitmap(image,width,height,true);

            // createScaledBitmap can return the same instance when the size already matches. The
            // source is therefore recycled only when a distinct copy was made; recycling the
            // shared instance would hand the caller an unusable bitmap.
            if (result != image) {
                image.recycle();
            }
        }
        else {
            result = image;
        }

        return result;
    }

    /**
     * Resolves a skin id to a drawable resource id. Ids starting with "##" carry the numeric id
     * itself: "##12" gives 12 once every "##" is stripped, and a non-numeric rest is logged and
     * gives 0. Any other id has every "skin" substring removed and gets the prefix "skin_", so
     * both "skin7" and "7" map to the drawable named "skin_7". Resources.getIdentifier returns 0
     * when no such drawable exists.
     */
    public static int getResourceIdBySkin(Context context, String pSkinId)
    {
        int result = 0;
        if(pSkinId.startsWith("##")) {
            try {
                result = Integer.parseInt(pSkinId.replace("##",""));
            } catch (NumberFormatException e) {
                Log.e(TAG, e.getMessage(), e);
                result = 0;
            }
        }
        else {
            result = context.getResources().getIdentifier("skin_" + pSkinId.replace("skin",""), "drawable", context.getPackageName());
        }

        return result;
    }

    /**
     * Builds a size-qualified key; for example "logo", 100, 50 gives "logo_100_50".
     */
    public static String getKey(String pSkinId, int pWidth, int pHeight)
    {
        return pSkinId +"_" +pWidth+"_"+pHeight;
    }

    /**
     * Decodes a base64 image, re-encodes it as PNG and writes it to
     * "<cacheDir>/skin<bgSkinId>.img". readBitmapFromCache and fileExistInCache build that same
     * path from the returned key. Any exception is printed and swallowed. The result is the empty
     * string if the exception happens before the key is assigned, and the key otherwise.
     */
    public static String writeSkin(Context context, int bgSkinId, String bgSkinImg){
        String result = "";
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Bitmap img = getBitmapForBase64(bgSkinImg);
            // PNG is lossless, so the quality argument 100 does not change the output. The file
            // always holds PNG, whatever format the base64 data had.
            img.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            result = getSkinKey(bgSkinId);
            String path = context.getCacheDir() + File.separator + result + ".img";
            File f = new File(path);
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
            // The decoded bitmap is needed only for encoding, so its pixel memory is released once
            // the bytes are on disk.
            img.recycle();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        return result;
    }

    public static String getSkinKey(int bgSkinId){
        return "skin" + bgSkinId;
    }

    public static String getSkinKey(SkinVo bgSkin){
        return getSkinKey(bgSkin.getUid());
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input. decodeByteArray returns
     * null when the bytes are not an image BitmapFactory can read.
     */
    public static Bitmap getBitmapForBase64(String img){
        byte[] decodedBytes = Base64.decode(img, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * FIT_XY stretches the bitmap to the view bounds without keeping its aspect ratio.
     */
    public static ImageView getImageForBase64(Context context, String img){
        ImageView img_view = new ImageView(context);
        img_view.setImageBitmap(getBitmapForBase64(img));
        img_view.setScaleType(ImageView.ScaleType.FIT_XY);
        return img_view;
    }

    /**
     * Opens pSkinId as a path inside the APK assets. A missing file or a decode failure is printed
     * and yields null.
     */
    public static Bitmap readSkinFromAssetManager(Context context, String pSkinId)
    {
        Bitmap result = null;

        try {
            InputStream ims = context.getAssets().open(pSkinId);
            result = BitmapFactory.decodeStream(ims);
            ims.close();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike writeSkin, this uses the file name exactly as given, with no ".img" suffix, so the
     * file must be read back with readBitmapFromCacheWithName. Returns null when the write or the
     * close throws.
     */
    public static String writeBitmapToCacheWithName(Context context, String name, Bitmap bitmap){
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        String path = context.getCacheDir() + File.separator + name;
        File f = new File(path);
        try {
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return name;
    }

    /**
     * Reads "<cacheDir>/<pSkinId>.img", the layout writeSkin produces when pSkinId is its returned
     * key. Returns null when the file is absent or cannot be decoded.
     */
    public static Bitmap readBitmapFromCache(Context context, String pSkinId)
    {
        Bitmap result = null;
        try
        {
            String path = context.getCacheDir() + File.separator + pSkinId + ".img";
            File f = new File(path);
            if(f.exists())
            {
                FileInputStream is = new FileInputStream(f);
                result = BitmapFactory.decodeStream(is);
                is.close();
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Same as readBitmapFromCache, but takes the exact file name, matching
     * writeBitmapToCacheWithName.
     */
    public static Bitmap readBitmapFromCacheWithName(Context context, String name)
    {
        Bitmap result = null;
        try
        {
            String path = context.getCacheDir() + File.separator + name;
            File f = new File(path);
            if(f.exists())
            {
                FileInputStream is = new FileInputStream(f);
                result = BitmapFactory.decodeStream(is);
                is.close();
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Checks the path readBitmapFromCache would read, without decoding the file.
     */
    public static boolean fileExistInCache(Context context, String pSkinId)
    {
        String path = context.getCacheDir() + File.separator + pSkinId + ".img";
        File f = new File(path);
        return f.exists();
    }

    /**
     * The argument order is height before width. Returns a new bitmap of exactly newWidth x
     * newHeight in the source config and leaves the source untouched.
     */
    public static Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
        float scale = Math.max(xScale, yScale);

        // Now get the size of the source bitmap when scaled
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;


        // Example: a 200x100 source cropped to 100x100 gives xScale 0.5 and yScale 1, so scale is
        // 1. The scaled size is 200x100, left is -50 and top is 0, so the 50-pixel strips on each
        // side fall outside the canvas and are cut off.
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);


        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, null, targetRect, null);

        return dest;
    }

    /**
     * Returns a new ARGB_8888 bitmap of reqWidth x reqHeight whose corners are rounded by radii rx
     * and ry. When fill is true, the input is first center-cropped to that size; otherwise it is
     * stretched into it. A null input or a non-positive size returns the input unchanged.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap input, int reqWidth, int reqHeight, float rx, float ry, boolean fill)
    {
        if(reqWidth > 0 && reqHeight > 0 && input != null) {
            Bitmap filledBitmap = fill ? MediaUtils.scaleCenterCrop(input, reqHeight, reqWidth) : input;
            Bitmap output = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, reqWidth, reqHeight);
            //scale
            int widthTmp = output.getWidth();
            int heigthTmp = output.getHeight();
            float scale = Math.max((float)reqWidth / (float) widthTmp, (float)reqHeight / (float) heigthTmp);

            // Now get the size of the source bitmap when scaled
            float scaledWidth = scale * widthTmp;
            float scaledHeight = scale * heigthTmp;

            // Let's find out the upper left coordinates if the scaled bitmap
            // should be centered in the new size give by the parameters
            float left = (reqWidth - scaledWidth) / 2;
            float top = (reqHeight - scaledHeight) / 2;


            RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            // The opaque rounded rectangle acts as a mask, and its color only supplies alpha. With
            // SRC_IN, the bitmap drawn next keeps source pixels only where the mask is opaque, so
            // the corners stay transparent.
            canvas.drawRoundRect(rectF, rx, ry, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(filledBitmap, null, rect, paint);

            return output;
        }

        return input;
    }

    /**
     * Reads the GPS tags from the image file at the given path. An image without GPS data yields
     * LatLng(0, 0) rather than null; null is returned only when reading the EXIF data throws an
     * IOException.
     */
    public static LatLng getImageLatLng(String pathImage){
        LatLng result = null;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(pathImage);
            float[] latLong = new float[2];
            if (exif.getLatLong(latLong)) {
                result = new LatLng(latLong[0], latLong[1]);
            } else {
                result = new LatLng(0, 0);
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * The argument order is height before width. The larger ratio is applied to both axes, so the
     * result covers both bounds and may exceed one of them. Example: a 400x200 image with bounds
     * 100x100 gives ratios 0.25 and 0.5, so scale is 0.5 and the result is 200x100.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxHeight, int maxWidth) {
        float ratioByWidth = (float) maxWidth / image.getWidth();
        float ratioByHeight = (float) maxHeight / image.getHeight();

        float ratio = ratioByWidth > ratioByHeight ? ratioByWidth : ratioByHeight; // choose the biggest

        int sourceWidth = image.getWidth();
        int sourceHeight = image.getHeight();

        //FIT THE SCREEN
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        return Bitmap.createBitmap(image, 0, 0, sourceWidth, sourceHeight, matrix, false);
    }

    /**
     * Rotate an image if required.
     *
     * @param img           The image bitmap
     * @param context       The application context
     * @param selectedImage The image URI
     * @return The resulted Bitmap after manipulation
     */
    public static Bitmap rotateImageIfRequired(Bitmap img, Context context, Uri selectedImage) throws IOException {

        // For content URIs, the MediaStore orientation column holds degrees, which are applied
        // directly. An empty or null cursor leaves the image as it is, and the finally block
        // closes the cursor even if reading fails.
        if(selectedImage.getScheme().equals("content"))
        {
            String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
            Cursor cur = context.getContentResolver().query(selectedImage, orientationColumn, null, null, null);
            if (cur != null) {
                try {
                    if (cur.moveToFirst()) {
                        int orientation = cur.getInt(0);
                        img = rotateImage(img, orientation);
                    }
                } finally {
                    cur.close();
                }
            }
            return img;
        }
        // Other URIs are treated as file paths, and the EXIF orientation tag is mapped to 90, 180
        // or 270 degrees. Flipped or transposed orientations fall into the default case and are
        // left unchanged.
        ExifInterface ei = new ExifInterface(selectedImage.getPath());
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);
            default:
                return img;
        }
    }

    /**
     * Rotates clockwise by degree. createBitmap sizes the result to the rotated bounds, so a 90 or
     * 270 rotation swaps width and height, and filtering smooths the resampled pixels.
     */
    private static Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
    }

    /**
     * Decodes the file subsampled with inSampleSize 3 to save memory, then rotates it by an angle
     * taken from its EXIF orientation. A decode failure returns null. An IOException while reading
     * the EXIF data is printed, and the unrotated bitmap is returned.
     */
    public static Bitmap rotateImageToDefaultOrientation (String absImagePath)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 3;
        options.inPurgeable = true;
        Bitmap resultBmp = BitmapFactory.decodeFile(absImagePath, options);

        int rotationAngle;
        try {
            ExifInterface ei = new ExifInterface(absImagePath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // A rotation of -180 is the same as 180, and -90 is the same as 270 clockwise, so the
            // three cases match the EXIF tag names.
            switch(orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationAngle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationAngle = -180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationAngle = -90;
                    break;
                default:
                    rotationAngle = 0;
            }
            if(rotationAngle != 0 && resultBmp != null)
            {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotationAngle);
                resultBmp = Bitmap.createBitmap(resultBmp, 0, 0, resultBmp.getWidth(), resultBmp.getHeight(), matrix, true);
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }

        return resultBmp;
    }


    /**
     * Returns the larger of the rounded height and width ratios, or 1 when the image already fits.
     * Example: 4000x3000 for 1000x1000 gives a width ratio of 4 and a height ratio of 3, so the
     * result is 4.
     */
    public static int calculateInSampleSize(int w, int h, int reqWidth, int reqHeight) {
        int inSampleSize = 1;

        if (h > reqHeight || w > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            int heightRatio = Math.round((float) h / (float) reqHeight);
            int widthRatio = Math.round((float) w / (float) reqWidth);

            // Choose the biggest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions smaller than or equal to the
            // requested height and width.
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Reads the size from options.outWidth and outHeight, so those must already be filled, as a
     * bounds-only decode does. It then picks the smaller ratio: 4000x3000 for 1000x1000 gives 3
     * here rather than 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int h = options.outHeight;
        final int w = options.outWidth;
        int inSampleSize = 1;

        if (h > reqHeight || w > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            int heightRatio = Math.round((float) h / (float) reqHeight);
            int widthRatio = Math.round((float) w / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }
}
