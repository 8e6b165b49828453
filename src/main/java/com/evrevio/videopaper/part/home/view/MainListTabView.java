/*
 * A tab item with a title and an indicator icon that restyles itself when its selected state
 * changes. Colors and text sizes come from XML attributes in the constructor. The two child views
 * are bound in onFinishInflate, and setSelected swaps color, weight, size and indicator visibility
 * between the normal and selected styles.
 */
package com.evrevio.videopaper.part.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrevio.videopaper.R;

public class MainListTabView extends RelativeLayout{
    private int selectedTextColor;
    private int normalTextColor;
    private float selectedTextSize;
    private float normalTextSize;


    public TextView titleView;
    public ImageView iconView;
    public MainListTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With null attrs all four style fields stay 0.
        if(null!=attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainListTabView);
            // Indices pick entries of the MainListTabView styleable: 2 feeds the normal color and
            // 3 the selected color, 1 the normal size and 0 the selected size. Missing colors fall
            // back to the app color resources.
            normalTextColor = typedArray.getColor(2, context.getResources().getColor(R.color.main_list_tab_text_color_normal));
            selectedTextColor = typedArray.getColor(3, context.getResources().getColor(R.color.main_list_tab_text_color_selected));
            // Sizes are read as ints with a default of 16. TextView.setTextSize(float) later
            // treats them as sp.
            normalTextSize = typedArray.getInt(1, 16);
            selectedTextSize = typedArray.getInt(0, 16);
            typedArray.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // setTitle and setIcon skip their work while either view is still null.
        this.titleView=(TextView)findViewById(R.id.tab_title);
        this.iconView=(ImageView)findViewById(R.id.tab_indicator);
        // Only the color starts in the normal style; bold, size and indicator visibility change on
        // the first real selection change.
        titleView.setTextColor(normalTextColor);
    }

    public void setTitle(String title){
        if(null!=this.titleView){
            this.titleView.setText(title);
        }
    }

    public void setIcon(int resID) {
        if(null!=this.iconView){
            this.iconView.setImageResource(resID);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // The old state is read before super updates it, so restyling runs only on a real
        // transition, e.g. false to true, and never on a repeated call with the same value.
        boolean lastSelected=this.isSelected();
        super.setSelected(selected);
        if(lastSelected!=selected) {
            //如果selected==true，即选中，改变字体大小和颜色，View判断是否达到真正选择，所以即使本身为true不再设置
            titleView.setTextColor(selected?selectedTextColor: normalTextColor);
            if(selected){
                this.iconView.setVisibility(View.VISIBLE);
                this.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                this.titleView.setTextSize(selectedTextSize);
            }else{
                // INVISIBLE rather than GONE keeps the indicator's space, so the title does not
                // shift between states.
                this.iconView.setVisibility(View.INVISIBLE);
                this.titleView.setTypeface(Typeface.DEFAULT);
                this.titleView.setTextSize(normalTextSize);
            }
        }
    }
}
