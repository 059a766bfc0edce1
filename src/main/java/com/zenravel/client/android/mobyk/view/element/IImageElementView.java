package com.zenravel.client.android.mobyk.view.element;

/**
 * Image element whose picture can be picked by the user. While the user-edited flag is set, the
 * media loader leaves the view alone.
 */
public interface IImageElementView extends ElementViewInterface {

    void setSelectedMediaUid(String mediaUid);

    boolean isUserEdited();

    void setUserEdited(boolean userEdited);
}
