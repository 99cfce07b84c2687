/*
 * Custom title bar that inflates green_title_layout into itself and reads the icBackShow and
 * titleText XML attributes. It uses them to show or hide the back icon and set the caption, and
 * code can change the caption later through setTitle_text.
 */
package com.norlalio.webshop;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GreenTitle extends RelativeLayout {

    boolean icBackShow;
    String titleText;
    ImageView title_back;
    TextView title_text;
    public GreenTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview(context, attrs);
    }
    private void initview(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GreenTitle);
        // The back icon stays hidden unless the layout sets icBackShow to true.
        icBackShow = a.getBoolean(R.styleable.GreenTitle_icBackShow,false);
        titleText = a.getString(R.styleable.GreenTitle_titleText);
        // Inflating with this as root attaches the layout, so the returned view is this bar and
        // the lookups below search its children.
        View view = View.inflate(context, R.layout.green_title_layout, this);
        title_back = view.findViewById(R.id.title_back);
        title_text = view.findViewById(R.id.title_text);
        if(icBackShow){
            title_back.setVisibility(VISIBLE);
        }else{
            title_back.setVisibility(GONE);
        }
        title_text.setText(titleText);
        // Recycled only after the last attribute read; the TypedArray must not be touched
        // afterwards.
        a.recycle();
    }
    /**
     * Updates both the stored caption and the TextView, so later reads of titleText match what is
     * displayed.
     */
    public void setTitle_text(String title_text) {
        this.titleText = title_text;
        this.title_text.setText(titleText);
        invalidate();
    }
}
