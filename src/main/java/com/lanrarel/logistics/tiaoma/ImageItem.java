/*
 * A grid cell that inflates nine_item with an image, a checkbox and a name, all fed from one
 * SelectPic. User ticks go to an onImageItemCheckedListener and are written back into the
 * SelectPic. Ticks set through setSelected update only the SelectPic. A separate item-click
 * listener reports a stored position.
 */
package com.lanrarel.logistics.tiaoma;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.model.SelectPic;

public class ImageItem extends LinearLayout implements CompoundButton.OnCheckedChangeListener ,View.OnClickListener {

    private onItemClickListener l;

    private int position;

    private ImageItem(Context context) {
        super(context);
    }

    private onImageItemCheckedListener listener;

    private ImageView ivPhoto;
    private CheckBox cbPhoto;
  	private TextView tvv;

    /**
     * The cell is its own click listener. onClick forwards only once setOnClickListener(l,
     * position) has supplied a listener.
     */
    public ImageItem(Context context, onImageItemCheckedListener listener) {
        this(context);
        LayoutInflater.from(context).inflate(R.layout.nine_item, this, true); //点击项的布局
        this.listener = listener; 
        setOnClickListener(this);

        ivPhoto = (ImageView) findViewById(R.id.itemImage);
        cbPhoto = (CheckBox) findViewById(R.id.checkBox1);
  		tvv = (TextView) findViewById(R.id.itemText);
        cbPhoto.setOnCheckedChangeListener(this);
    }

    private SelectPic photo;
    /**
     * True only while setSelected changes the box, telling onCheckedChanged not to notify the
     * listener.
     */
    private boolean isCheckAll;


    /**
     * photo must be bound by setName or setBit before the box changes, since it is updated every
     * time.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isCheckAll) {
            listener.onCheckedChanged(photo, buttonView, isChecked);
        }
        photo.setChecked(isChecked);
    }
    
    public void setName(SelectPic photo){
    	 this.photo = photo;
         if (photo != null) {
         	tvv.setText(photo.getName());
         }
    }
    
    /**
     * Both setters assign photo, so either one binds the cell.
     */
    public void setBit(SelectPic photo){
    	 this.photo = photo;
         if (photo != null) {
         	ivPhoto.setImageBitmap(photo.getBitmap());
         }
    }
    /**
     * Replaces View.setSelected without calling super, so the view's own selected state never
     * changes. It does nothing before a photo is bound.
     */
    @Override
    public void setSelected(boolean isChecked) {
        if (photo != null) {
            isCheckAll = true;
            cbPhoto.setChecked(isChecked);

            isCheckAll = false;
        }
     
    }


    public interface onImageItemCheckedListener {
        void onCheckedChanged(SelectPic photo, CompoundButton buttonView, boolean isChecked);
        //点击选中后响应的监听事件

    }

    public interface onItemClickListener {
        void onItemClick(int position);
    }

    public void setOnClickListener(onItemClickListener l, int position) {
        this.l = l;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (l != null) l.onItemClick(position);
    }
}
