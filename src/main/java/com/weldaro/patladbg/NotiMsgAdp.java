/*
 * Binds a list of NotiMsg entries to card_item views for a list widget. getView reuses recycled
 * views through a ViewHolder kept in the view's tag, so inflation and the findViewById lookups
 * happen only for new views. It fills title, date and message from the entry and shows the cover
 * area only when a picture path is present, loading the picture with Picasso. The list is held by
 * reference, so its current contents decide the count and each row.
 */
package com.weldaro.patladbg;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NotiMsgAdp extends BaseAdapter {
    private final Context mContext;

    /**
     * Not copied: the caller's list is the adapter's data, and getCount reads its size at each
     * call.
     */
    ArrayList<NotiMsg> msgList;
    public NotiMsgAdp(Context context, ArrayList<NotiMsg> msgList) {
        mContext = context;
        this.msgList=msgList;

    }

    @Override
    public int getCount() {
        return this.msgList.size();
    }
    @Override
    public Object getItem(int position) {
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NotiMsg msg = msgList.get(position);

        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.card_item, null);
            TextView titleTextView=convertView.findViewById(R.id.txtTitle);
            TextView dateTextView=convertView.findViewById(R.id.txtDate);
            TextView messageTextView = convertView.findViewById(R.id.txtMessage);
            ImageView imgMsg=convertView.findViewById(R.id.image);
            RelativeLayout coverimage=convertView.findViewById(R.id.coverimage);
            holder = new ViewHolder(titleTextView,dateTextView,messageTextView,imgMsg,coverimage);
            convertView.setTag(holder);
        }
        // Read back from the tag for both fresh and recycled views, so the binding below runs the
        // same way in either case.
        holder = (ViewHolder) convertView.getTag();

        holder.titleTextView.setText(msg.getmsgTitle());
        holder.dateTextView.setText(msg.getmsgDate());
        holder.messageTextView.setText(msg.getmsgData());

        String pic_path=msg.getmsgpicPath();
        // Both null and empty paths hide the whole cover area, not only the image.
        if(pic_path==null || pic_path.isEmpty()) {
            holder.coverimage.setVisibility(View.GONE);
        } else {
            // a recycled view may have had its cover hidden
            holder.coverimage.setVisibility(View.VISIBLE);
            // Picasso loads asynchronously; the gradient placeholder shows until the picture
            // arrives or in place of one that never loads.
            Picasso.with(mContext)
                    .load(pic_path)
                    .placeholder(R.drawable.gradient_drawable)
                    .into(holder.imgMsg);
        }

        return convertView;
    }

    // this is used so you only ever have to do
    // inflation and finding by ID once ever per View
    private class ViewHolder {
        private final TextView titleTextView;
        private final TextView dateTextView;
        private final TextView messageTextView;
        private final ImageView imgMsg;
        private final RelativeLayout coverimage;
        public ViewHolder(TextView titleTextView, TextView dateTextView, TextView messageTextView, ImageView imgMsg, RelativeLayout coverimage) {
            this.titleTextView = titleTextView;
            // Bold is applied once when the holder is built, and recycled views keep it since the
            // same TextViews are reused.
            this.titleTextView.setTypeface(null, Typeface.BOLD);
            this.dateTextView = dateTextView;
            this.dateTextView.setTypeface(null, Typeface.BOLD);
            this.messageTextView = messageTextView;
            this.imgMsg=imgMsg;
            this.coverimage=coverimage;
        }
    }
}
