/*
 * Backs a photo grid by reading the caller's list of ModelPhoto items on every call. getCount adds
 * one trailing add cell while showAdd is on and the list is shorter than MAX_COUNT. getView
 * recognises that cell by its position being equal to the list size. Taps are not handled here but
 * passed by position to the OnClickItemIconListener. Local photos are decoded as small bitmaps,
 * and uploaded ones are loaded by Fresco from IMG_URL plus their path.
 */
package com.telrelix.huiworker.ui.workorder.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.model.ModelPhoto;
import com.telrelix.huiworker.utils.NullUtil;

import java.util.List;

/**
 * Photo grid of a form: one cell per photo (the local file, or the uploaded path under IMG_URL)
 * with a delete badge, then an "add" cell while fewer than MAX_COUNT photos are chosen. The list
 * is the caller's own; it calls notifyDataSetChanged after changing it.
 */
public class SelectImgAdapter<T extends ModelPhoto> extends BaseAdapter {

    private final Context mContext;
    private final List<T> mDatas;
    /**
     * With 4 photos chosen getCount is 4 and there is no add cell; with 3 photos getCount is also
     * 4, the last cell being the add cell.
     */
    private int MAX_COUNT = 4;
    private boolean showAdd = true;
    private boolean showDelete = true;
    private OnClickItemIconListener listener;

    public interface OnClickItemIconListener {
        void onClickAdd(int position);

        void onClickDelete(int position);

        void onClickImage(int position);
    }

    public SelectImgAdapter(Context context, List<T> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public void setListener(OnClickItemIconListener listener) {
        this.listener = listener;
    }

    /**
     * Read only when the grid asks for its count, so the caller refreshes the adapter after
     * changing this or showAdd.
     */
    public void setMAX_COUNT(int MAX_COUNT) {
        this.MAX_COUNT = MAX_COUNT;
    }

    public void setShowAdd(boolean showAdd) {
        this.showAdd = showAdd;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    private boolean hasAddCell() {
        return showAdd && mDatas.size() < MAX_COUNT;
    }

    @Override
    public int getCount() {
        return mDatas.size() + (hasAddCell() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the trailing add cell, which has no photo behind it.
        return position < mDatas.size() ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_img, parent, false);
        }
        SimpleDraweeView iv_img = convertView.findViewById(R.id.iv_img);
        ImageView iv_delete = convertView.findViewById(R.id.iv_delete);
        // Only the add cell can have this position, since getCount never exceeds the list size by
        // more than one.
        if (position == mDatas.size()) {
            // Cells are recycled, so any image request a reused cell still carries is dropped
            // before the add icon or a local bitmap is shown; otherwise that request could replace
            // them.
            iv_img.setImageURI((String) null);
            iv_img.setImageResource(R.drawable.icon_add_photo);
            iv_delete.setVisibility(View.GONE);
            iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickAdd(position);
                    }
                }
            });
            return convertView;
        }
        // Read through the ModelPhoto bound, which is all that is needed, since only getLocal_path
        // and getPath are used.
        ModelPhoto photo = mDatas.get(position);
        // A local path takes priority over the uploaded path, so a newly picked photo shows from
        // the device even before it has a server path.
        if (!NullUtil.isStringEmpty(photo.getLocal_path())) {
            iv_img.setImageURI((String) null);
            iv_img.setImageBitmap(thumbnail(photo.getLocal_path()));
        } else {
            iv_img.setImageURI(ApiHttpClient.IMG_URL + photo.getPath());
        }
        // Set on every bind, because a recycled add cell arrives with the badge hidden.
        iv_delete.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        // New listeners on every bind capture this call's position, so a recycled cell never
        // reports the position it had before.
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickImage(position);
                }
            }
        });
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickDelete(position);
                }
            }
        });
        return convertView;
    }

    /**
     * The photo decoded at about the cell's size.
     */
    private static Bitmap thumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The first pass reads only the size, and the sample size brings the longer side down to
        // about 200 pixels. For example, a 4000x3000 image gives 4000/200 = 20; the decoder uses
        // the power of two below that, 16, and returns 250x188. Images whose longer side is up to
        // 399 pixels get 1 and are decoded whole.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 200);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
