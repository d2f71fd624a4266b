/*
 * Binds cursor rows to list items for two modules, news and videos, chosen by the module id given
 * to the constructor and compared against Utilities.getModuleid on each bind. As in the classified
 * adapter, the first bind of an inflated view caches its child views and column indexes in a
 * ViewHolder tag. The language column picks the typeface, defaulting to Gujrati, and the
 * description is rendered as HTML. The imageids value serves as an image URL for news, opened full
 * screen on tap, and as a video id for videos, whose thumbnail comes from a URL template and which
 * opens a player fragment on tap.
 */
package com.renrenix.bks.data;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrenix.bks.MyApplication;
import com.renrenix.bks.R;
import com.renrenix.bks.Utilities;
import com.renrenix.bks.fullImageActivity;
import com.renrenix.bks.youtubeFragment;

import java.text.SimpleDateFormat;

public class newsCursorAdapter extends CursorAdapter {
    private final LayoutInflater mInflater;
    SimpleDateFormat postFormater = new SimpleDateFormat("MMMM dd, yyyy");
    Typeface tfGujrati, tfEnglish;
    int currentClickedRecordId = 0;
    /**
     * Template whose VIDEO_ID placeholder is replaced with the row's stored id to form the
     * thumbnail image address.
     */
    String strThumbnailUrl="http://img.youtube.com/vi/VIDEO_ID/0.jpg";
    private Context mContext;
    /**
     * Fixed at construction; bindView and the click listeners compare it against module ids each
     * time, so one adapter class serves either module.
     */
    public int mCurrentModuleId;

    public newsCursorAdapter(Context context, Cursor c, Boolean auto, int moduleId) {

        super(context, c, auto);
        mInflater=LayoutInflater.from(context);
        this.mContext=context;
        // Loaded once per adapter and reused for every row whose language is 1.
        tfGujrati = Typeface.createFromAsset(context.getAssets(),"aakar-medium.ttf");
        tfEnglish=Typeface.DEFAULT;
        mCurrentModuleId = moduleId;
    }

    @Override
    public void bindView(View convertView, final Context context, Cursor cursor) {


        // get back and update the view holder
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // A recycled view already holds its ViewHolder; only a freshly inflated view does the
        // lookups below.
        if(holder==null)
        {
            holder = new ViewHolder();



            holder.txtisPushed = (TextView) convertView.findViewById(R.id.txtAlreadyPushedNews);
            holder.imgPush = (ImageView) convertView.findViewById(R.id.imgNewPushNews);
            holder.imgDeletePush = (ImageView) convertView.findViewById(R.id.imgDeletePushNews);
            holder.linearAdmin = (LinearLayout) convertView.findViewById(R.id.linearAdminNews);
            // Throws IllegalArgumentException if a column is absent. The indexes stay cached with
            // the view, so cursors bound later need the same column layout.
            holder.clsIndexRecordId= cursor.getColumnIndexOrThrow("recordid");
            holder.clsIndexIsPushed = cursor.getColumnIndexOrThrow("flag");
            // get Index for all fields from cursor details
            holder.txtDesc = (TextView) convertView.findViewById(R.id.txtDesc);
            holder.imgNews = (ImageView) convertView.findViewById(R.id.imgNews);


            holder.clsIndexPostedDate= cursor.getColumnIndexOrThrow("posteddate");
            holder.clsIndexDesc = cursor.getColumnIndexOrThrow("description");
            holder.clsIndexImage = cursor.getColumnIndexOrThrow("imageids");
            holder.clsIndexLanguage = cursor.getColumnIndexOrThrow("language");
            convertView.setTag(holder);
        }


        // now set content for each cell
        holder.RecordId = Integer.parseInt(cursor.getString(holder.clsIndexRecordId));
        holder.txtisPushed.setText(cursor.getString(holder.clsIndexIsPushed));


        // A null language takes the Gujrati fallback below, as any value that does not parse.
        {
            // unparsable language values fall back to Gujrati
            int languageId = 1;
            try {
                // The starting value here is 1, so a missing or non-numeric language shows
                // Gujrati, unlike the classified adapter, which starts at 2.
                languageId = Integer.parseInt(cursor.getString(holder.clsIndexLanguage).toLowerCase());
            } catch (Exception e) {
            }


            // Only 1 picks the Gujrati face; both branches render the description through
            // Html.fromHtml.
            switch (languageId) {
                case 1:
                    holder.txtDesc.setTypeface(tfGujrati);
                    holder.txtDesc.setText(Html.fromHtml(cursor.getString(holder.clsIndexDesc)));//Gujrati
                    break;

                default:

                    holder.txtDesc.setTypeface(tfEnglish);
                    holder.txtDesc.setText(Html.fromHtml(cursor.getString(holder.clsIndexDesc)));//English
                    break;
            }



            //now set URL for image
            final String strImageUrl;
            // The value counts only if it is non-null and over ten characters once trimmed; an
            // 11-character video id passes, while a 10-character one hides the image.
            if(cursor.getString(holder.clsIndexImage) != null && cursor.getString(holder.clsIndexImage).trim().length() > 10) {
                strImageUrl = cursor.getString(holder.clsIndexImage);
                holder.imgNews.setVisibility(View.VISIBLE);
                // For news the stored value is itself the image URL; for videos it is the id
                // substituted into strThumbnailUrl to load a thumbnail.
                if(mCurrentModuleId == Utilities.getModuleid("news"))
                {

                    MyApplication.imageLoader.displayImage(strImageUrl, holder.imgNews,
                            MyApplication.options);
                }
                else if(mCurrentModuleId == Utilities.getModuleid("videos"))
                {

                    MyApplication.imageLoader.displayImage(strThumbnailUrl.replace("VIDEO_ID" , strImageUrl), holder.imgNews,
                            MyApplication.options);
                }
                holder.imgNews.setTag(strImageUrl);
                // Each bind sets a new listener capturing this row's value, replacing the one left
                // by the row this view showed before.
                holder.imgNews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The module is checked again at tap time, using the same rule as the
                        // thumbnail choice above.
                        if(mCurrentModuleId == Utilities.getModuleid("news"))
                        {
                            Intent intent = new Intent(mContext, fullImageActivity.class);
                            intent.putExtra("imageurl", strImageUrl);
                            MyApplication.mActivity.startActivity(intent);
                        }
                        else if(mCurrentModuleId == Utilities.getModuleid("videos"))
                        {
                            // The video id is handed to the fragment, which is added into
                            // R.id.content_main of the activity held by MyApplication.mActivity;
                            // add rather than replace keeps the existing content in that
                            // container.
                            youtubeFragment fragment = youtubeFragment.newInstance(strImageUrl);
                            MyApplication.mActivity.getSupportFragmentManager().beginTransaction().add(R.id.content_main,
                                    fragment).commit();
                        }


                    }
                });
            }
            else   holder.imgNews.setVisibility(View.GONE);
        }
    }

    /**
     * Per-view cache of child views and column indexes; RecordId is refreshed on every bind.
     */
    static class ViewHolder
    {
        int RecordId, clsIndexRecordId, clsIndexIsPushed;
        TextView txtisPushed;
        LinearLayout linearAdmin;
        ImageView imgPush, imgNews, imgDeletePush;



        int clsIndexPostedDate, clsIndexDesc ,clsIndexImage, clsIndexLanguage;

        TextView  txtDesc;



    }



    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without attaching so the list can add it itself; CursorAdapter calls bindView
        // afterwards to fill it.
        return mInflater.inflate(R.layout.newsitem_layout, parent, false);
    }

}
