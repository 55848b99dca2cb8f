/*
 * Feeds the captured-files grid. Each cell shows a Glide thumbnail of the record's pano file, a
 * duration label for videos, a 360 badge when the camera copy of the file is on storage, and a
 * check mark taken from the item's flag. Items are grouped under sticky headers by creation day:
 * getHeaderId turns the day into a number and getHeaderView prints the item's formatted date.
 * Cells and headers both reuse recycled views through small holder objects.
 */
package com.lanlevan.sphere.ui.mine.captured;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.hardware.camera.CameraSelector;
import com.lanlevan.sphere.hardware.camera.ICamera;
import com.lanlevan.sphere.libs.DateUtils;
import com.lanlevan.sphere.libs.FileTypeUtils;
import com.lanlevan.sphere.libs.FileUtils;
import com.lanlevan.sphere.libs.ImageTransform;
import com.lanlevan.sphere.ui.widget.CircleImageView;
import com.lanlevan.sphere.ui.widget.StickyGridHeadersGridView.StickyGridHeadersSimpleArrayAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

public class CapturedGridAdapter extends StickyGridHeadersSimpleArrayAdapter<CapturedFile> {

    /**
     * Used only for header ids; its pattern keeps just year, month and day, so any two times on
     * the same day format to the same eight digits.
     */
    private SimpleDateFormat dateFormat;
    private Context context;
    private RequestManager requestManager;

    public CapturedGridAdapter(Context context, List<CapturedFile> objects) {
        // Both layout ids are zero; getView and getHeaderView inflate their own layouts instead of
        // relying on them.
        super(context, objects, 0, 0);
        // The application context is kept for the thumbnail transform built in getView, while
        // Glide.with below receives the context passed in.
        this.context = context.getApplicationContext();
        dateFormat = new SimpleDateFormat("yyyyMMdd");

        requestManager = Glide.with(context);
    }

    public static class ItemHolder {
        public CircleImageView image;
        ImageView checkIcon, videoIcon, panoIcon;
        TextView durationText;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = View.inflate(parent.getContext(), R.layout.adapter_album_grid_item, null);

            holder.image = (CircleImageView) convertView.findViewById(R.id.civ_img);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.videoIcon = (ImageView) convertView.findViewById(R.id.iv_video);
            holder.panoIcon = (ImageView) convertView.findViewById(R.id.iv_360);
            holder.durationText = (TextView) convertView.findViewById(R.id.tv_duration);

            // The holder is stored under a keyed tag, and recycled cells read it back with the
            // same key in the branch below.
            convertView.setTag(R.id.expland_listview_holder_id, holder);
        } else {
            holder = (ItemHolder) convertView.getTag(R.id.expland_listview_holder_id);
        }
        final CapturedFile mf = getItem(position);
        // A null item leaves the recycled view showing whatever it showed before.
        if (mf != null) {

            String name = mf.getData().getFile().getName();
            if (FileTypeUtils.isVideo(name))//判断是否为视频
            {
                holder.durationText.setVisibility(View.VISIBLE);
                String duration = DateUtils.formatHourMinuteSecond(mf.getData().getFile().getDuration());
                holder.durationText.setText(duration);
            } else {
                // INVISIBLE keeps the label's space in the cell layout, unlike the GONE used for
                // the 360 badge.
                holder.durationText.setVisibility(View.INVISIBLE);
            }

            // findCameraByType must return a camera for the device, because getDisplayName is called on
            // it below.
            ICamera camera = CameraSelector.findCameraByType(mf.getData().getDevice());
            // The badge depends only on whether the camera copy of the file, located from the
            // record's device and file name, exists at bind time; it is checked again on every
            // bind.
            String hasPano = FileUtils.getCameraFilePath(camera, mf.getData().getFile().getName());
            if (FileUtils.fileExists(hasPano)) {
                holder.panoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.panoIcon.setVisibility(View.GONE);
            }

            // The thumbnail comes from the pano file, not the camera file; the placeholder
            // drawable shows until it loads.
            DrawableRequestBuilder<File> request = requestManager.load(mf.getData().getPanoFile()).placeholder(R.drawable.thumb_temp).crossFade();
            // The match ignores case, so a display name containing Twin or TWIN gets the
            // transform; names with sphere, or with neither word, load the image unchanged.
            if ( camera.getDisplayName().toLowerCase().contains("twin")) {

                request.transform(new ImageTransform(context) {
                    // The transform id is the pano file's absolute path, which Glide uses in the
                    // cache key of the transformed result, so each file keeps its own transformed
                    // copy.
                    @Override public String getId() {
                        return mf.getData().getPanoFile().getAbsolutePath();
                    }
                });
            }  else if ( camera.getDisplayName().toLowerCase().contains("sphere")) {
                //Nothing
            }
            request.into(holder.image);

            // Set on every bind because a recycled cell may still show the mark of the item it
            // held before.
            holder.checkIcon.setVisibility(mf.isChecked() ? View.VISIBLE : View.INVISIBLE);
        }

        return convertView;
    }

    @Override public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = View.inflate(parent.getContext(), R.layout.header_album_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        CapturedFile item = getItem(position);
        if (item != null) {
            // Only the shown text comes from here; which items share this header is decided by
            // getHeaderId.
            holder.title.setText(DateUtils.formatDate(item.getData().getFile().getCreateTimeCode()));
        }
        return convertView;
    }

    @Override public long getHeaderId(int position) {
        CapturedFile item = getItem(position);
        // A creation time formats to its yyyyMMdd digits and parseLong turns them into one long,
        // so items from one day share an id and later days get larger ids; a null item gives 0.
        return item != null ? Long.parseLong(dateFormat.format(item.getData().getFile().getCreateTimeCode())) : 0;
    }

    public static class HeaderHolder {
        public TextView title;
    }
}
