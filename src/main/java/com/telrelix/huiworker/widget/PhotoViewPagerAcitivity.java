/*
 * A full-screen pager of ImageViews, one per img_list entry, built and loaded on demand by an
 * anonymous PagerAdapter. BaseActivity's hooks set the order: the extras are read first, then the
 * pager and adapter are built, then the start page is selected, and then the listeners are
 * attached. The title shows current/total and is refreshed on every page change and delete. A
 * delete edits img_list in place, which the adapter reads directly.
 */
package com.telrelix.huiworker.widget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows the images of extra img_list (http URLs or file paths) one a page, starting at extra
 * position. With extra isShowDelete a delete button removes the shown image; the screen's result
 * is then RESULT_OK with the remaining list as img_list, and it closes when none is left.
 */
public class PhotoViewPagerAcitivity extends BaseActivity {

    private static final OkHttpClient client = new OkHttpClient();

    private ArrayList<String> img_list;
    private int position;
    private boolean isShowDelete;
    private ViewPager vp_photo;
    private View tv_delete;
    private PagerAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_view_pager;
    }

    @Override
    protected int getFragmentCotainerId() {
        return 0;
    }

    @Override
    protected void initIntentData() {
        img_list = getIntent().getStringArrayListExtra("img_list");
        // A missing extra becomes an empty list, so getCount and the delete handler never see
        // null.
        if (img_list == null) {
            img_list = new ArrayList<>();
        }
        position = getIntent().getIntExtra("position", 0);
        isShowDelete = getIntent().getBooleanExtra("isShowDelete", false);
    }

    @Override
    protected void initView() {
        findTitleViews();
        vp_photo = findViewById(R.id.vp_photo);
        tv_delete = findViewById(R.id.tv_delete);
        tv_delete.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return img_list.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page is a new ImageView, added to the container and also returned as the
                // page's key, which is why isViewFromObject compares the two by identity.
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                loadImage(imageView, img_list.get(position));
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // redraws every page after a delete
                return POSITION_NONE;
            }
        };
        vp_photo.setAdapter(adapter);
    }

    @Override
    protected void initFragment() {

    }

    @Override
    protected void initData() {
        // This runs after initView has set the adapter, so the pages exist to select. showIndex
        // reads the pager's current item, not position, because the pager clamps position to the
        // pages that exist.
        vp_photo.setCurrentItem(position);
        showIndex();
    }

    @Override
    protected void initListener() {
        vp_photo.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the shown entry by its index; after notifyDataSetChanged the pager keeps
                // that index, clamped to the new count. Example: with 3 images, deleting page 3
                // leaves 2, the pager moves to page 2 and the title reads 2/2; deleting page 2
                // instead shows the former third image as 2/2.
                img_list.remove(vp_photo.getCurrentItem());
                Intent data = new Intent();
                data.putStringArrayListExtra("img_list", img_list);
                // The result is set on every delete, not just the last one, so the caller gets the
                // shortened list however the screen is left.
                setResult(RESULT_OK, data);
                // With no image left there is no page to show, so the screen closes with the empty
                // list as its result.
                if (img_list.isEmpty()) {
                    finish();
                    return;
                }
                adapter.notifyDataSetChanged();
                showIndex();
            }
        });
    }

    private void showIndex() {
        titleName.setText((vp_photo.getCurrentItem() + 1) + "/" + img_list.size());
    }

    /**
     * File paths are decoded here; http URLs are fetched off the UI thread and set on it.
     */
    private void loadImage(final ImageView imageView, String path) {
        // Anything not starting with http is treated as a local path and decoded on the UI thread
        // at reduced size.
        if (!path.startsWith("http")) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(path, sampled(path)));
            return;
        }
        // enqueue runs the request and its callback on OkHttp's threads, so the bitmap is posted
        // back to the view's thread. An unsuccessful status gives a null bitmap, which clears the
        // view.
        client.newCall(new Request.Builder().url(path).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } finally {
                    // Closes the response on every path, including a decode that throws.
                    response.close();
                }
            }
        });
    }

    /**
     * Decodes camera photos at about the screen's width, not at full size.
     */
    private BitmapFactory.Options sampled(String path) {
        // The first pass decodes only the bounds. inSampleSize then doubles while one more halving
        // would still leave the image at least screen-wide. Example: a 4000 px photo on a 1080 px
        // screen gives 4000/2=2000, which is at least 1080, so the factor becomes 2; 4000/4=1000
        // is less, so decoding stops at 2000 px. An unreadable file leaves outWidth non-positive,
        // so the factor stays 1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= screenWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return options;
    }
}
