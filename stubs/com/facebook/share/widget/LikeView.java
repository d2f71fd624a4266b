/*
 * Plain stand-in for the Facebook SDK's LikeView: drawn as a plain "Like" button; the settings are
 * taken and nothing is sent anywhere.
 */
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LikeView extends Button {
    public enum Style { BOX_COUNT }

    public enum AuxiliaryViewPosition { BOTTOM }

    public enum ObjectType { OPEN_GRAPH }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Like");
    }

    public void setLikeViewStyle(Style likeViewStyle) {
    }

    public void setAuxiliaryViewPosition(AuxiliaryViewPosition auxiliaryViewPosition) {
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
    }
}
