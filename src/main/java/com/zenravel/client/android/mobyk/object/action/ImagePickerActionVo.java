package com.zenravel.client.android.mobyk.object.action;

import com.zenravel.client.android.mobyk.exception.MobyKException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "core.action.imagePicker": takes or picks a picture, hands it to a media manager and shows it in
 * an IMAGE element.
 * JSON keys beside ActionVo's: "source" ("LOCAL" keeps the picture on the device; any other value,
 * "REMOTE" by default, uploads it), "imageElementUid" (optional, the IMAGE element showing the
 * picture), "preview" (optional, the image style whose URL an upload returns).
 */
public class ImagePickerActionVo extends ActionVo {

    public static final String SOURCE_LOCAL = "LOCAL";
    public static final String SOURCE_REMOTE = "REMOTE";

    private String source = SOURCE_REMOTE;
    private String imageElementUid;
    private String preview;

    public ImagePickerActionVo(JSONObject json) throws MobyKException {
        super(json);
        try {
            if (!json.isNull("source")) {
                source = json.getString("source");
            }
            if (!json.isNull("imageElementUid")) {
                imageElementUid = json.getString("imageElementUid");
            }
            if (!json.isNull("preview")) {
                preview = json.getString("preview");
            }
        } catch (JSONException e) {
            throw new MobyKException(e.getMessage(), e);
        }
    }

    public String getSource() {
        return source;
    }

    public String getImageElementUid() {
        return imageElementUid;
    }

    public String getPreview() {
        return preview;
    }
}
