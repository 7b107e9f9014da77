/*
 * Menu entry that inflates an icon and a label into itself, fills them from XML attributes, and
 * adds a press animation.
 */
package com.miui.eldalin.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.eldalin.R;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;

import kotlin.jvm.internal.Intrinsics;

public final class MenuItemView extends FrameLayout {
    /**
     * Default icon, kept when the XML omits the icon attribute.
     */
    public int iconResId = R.drawable.operation_capture_bg;
    /**
     * Null when the XML gives no label, which leaves the text view empty.
     */
    public String label;

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        // Only this two-argument constructor exists, so the view is built from XML, and a null
        // attribute set throws.
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        LayoutInflater.from(getContext()).inflate(R.layout.menu_item, this);
        View iconFound = findViewById(R.id.menu_item_img);
        Intrinsics.checkNotNullExpressionValue(iconFound, "findViewById(R.id.menu_item_img)");
        ImageView icon = (ImageView) iconFound;
        View labelFound = findViewById(R.id.menu_item_text);
        Intrinsics.checkNotNullExpressionValue(labelFound, "findViewById(R.id.menu_item_text)");
        TextView labelView = (TextView) labelFound;
        // Index 0 is the icon and index 1 the label in R.styleable.MenuItemView. Reordering that
        // array changes which attribute is read.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.MenuItemView, 0, 0);
        Intrinsics.checkNotNullExpressionValue(attributes, "context.obtainStyledAttr\u2026ew, defStyle, 0\n        )");
        this.iconResId = attributes.getResourceId(0, this.iconResId);
        this.label = attributes.getString(1);
        // The TypedArray goes back to the framework once both values are read, and it must not be
        // used after this.
        attributes.recycle();
        icon.setImageResource(this.iconResId);
        labelView.setText(this.label);
        // While the view is pressed it scales to 0.9 and fades to 0.9 alpha. handleTouchOf
        // attaches the effect to this view's own touches.
        Folme.useAt(this).touch().setScale(0.9f, ITouchStyle.TouchType.DOWN).setAlpha(0.9f, ITouchStyle.TouchType.DOWN).setTintMode(1).handleTouchOf(this);
    }
}
