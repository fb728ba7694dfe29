/*
 * Holds the data for one list row: headline and baseline text, optional text colors, and left and
 * right images given as resource IDs, drawables or a left thumbnail file path. It also carries an
 * ID, a hash, a message type and two string maps, and is made only of setters and getters.
 * WDListViewAdapter reads the text, color and image values when it draws a row, and treats -1 as
 * unset.
 */
package com.zendeno.wdlist;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.HashMap;

public class WDListItem implements Serializable {

    /**
     * Fixed serialization version; changing it makes items written with the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 3581595386050377928L;

    private String headline;
    private String baseline;

    /**
     * Image resource IDs use -1 for none; if no drawable (or, on the left, thumbnail file) is set
     * either, the adapter hides that image view.
     */
    private int LeftImageID = -1;
    private int RigthImageID = -1;
    private int myID = -1;
    private int myMessageType;
    private String myHash = null;
    private HashMap<String, String> myFields;
    private HashMap<String, String> myConfig;
    /**
     * Transient fields are not serialized, so a deserialized item has null drawables and the
     * adapter falls back to the resource IDs.
     */
    private transient Drawable leftImageDrawable = null;
    private transient Drawable rightImageDrawable = null;
    /**
     * With -1 the adapter skips setTextColor for that line.
     */
    private int myHeadLineColor = -1;
    private int myBaseLineColor = -1;
    /**
     * When this names an existing file, its thumbnail takes precedence over any left drawable or
     * resource ID.
     */
    private String leftThumbnailFilePath;

    public void setHeadLine(String m_headline) { headline = m_headline; }
    public void setBaseLine(String m_baseline) {
        baseline = m_baseline;
    }

    public void setItemLeftImage(int m_imageID) {
        LeftImageID = m_imageID;
    }

    public void setItemLeftImageDrawable(Drawable m_image) {
        leftImageDrawable = m_image;
    }

    public void setItemRightImageDrawable(Drawable m_image) {
        rightImageDrawable = m_image;
    }

    public void setHeadLineColor(int color) {
        myHeadLineColor = color;
    }

    public void setBaseLineColor(int color) {
        myBaseLineColor = color;
    }

    public void setItemLeftImageThumbnailFilePath(String filePath) { leftThumbnailFilePath = filePath; }

    public void setItemRightImage(int m_imageID) {
        RigthImageID = m_imageID;
    }

    public void setItemID(int m_itemID) {
        myID = m_itemID;
    }

    public void setHash(String m_hash) { myHash = m_hash;}

    /**
     * Keeps the caller's map itself, not a copy, so later changes to it show through getFields.
     */
    public void setFields(HashMap<String, String> fields) {
        myFields = fields;
    }

    public void setConfig(HashMap<String, String> config) {
        myConfig = config;
    }

    public int getItemLeftImage() {return LeftImageID;}
    public int getItemRightImage() {return RigthImageID;}

    public int getHeadLineColor() {
        return myHeadLineColor;
    }

    public int getBaseLineColor() {
        return myBaseLineColor;
    }

    public Drawable getItemLeftImageDrawable() {return leftImageDrawable;}
    public Drawable getItemRightImageDrawable() {return rightImageDrawable;}

    public String getItemLeftThumbnailFilePath() {return leftThumbnailFilePath; }
    public int getItemID() {return myID;}
    public String getHash() {return myHash;}

    public String getHeadLine() {
        return headline;
    }

    public String getBaseLine() {
        return baseline;
    }

    public HashMap<String, String> getFields() {
        return myFields;
    }

    public HashMap<String, String> getConfig() {
        return myConfig;
    }

    public void setTypeMessage(int typeCode) { myMessageType = typeCode; }

    public int getTypeMessage() { return myMessageType; }

}
