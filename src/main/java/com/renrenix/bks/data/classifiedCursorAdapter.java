/*
 * Fills list rows from a cursor: newView inflates the item layout and bindView writes the current
 * row into it. On a view's first bind, bindView looks up its child views and the column indexes
 * once and keeps them in a ViewHolder stored as the view's tag, so later binds of that recycled
 * view skip those lookups. Each bind sets the flag text, picks a typeface from the language
 * column, renders the description as HTML, and shows the image only when its value is long enough,
 * opening it full screen on tap.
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
import com.renrenix.bks.fullImageActivity;

// This is  classified CursorAdapter which define views for each item in List view of classified Module
public class classifiedCursorAdapter extends CursorAdapter {
    /**
     * Created once from the constructor's context and reused by newView for every row.
     */
    private final LayoutInflater mInflater;
    Typeface tfGujrati;
    int currentClickedRecordId = 0;
    Typeface tfEnglish; // get typeface for set view with proper language
    private Context mContext;
    public int mCurrentModuleId;

    public classifiedCursorAdapter(Context context, Cursor c, Boolean auto, int moduleId) {

        super(context, c, auto);
        mInflater=LayoutInflater.from(context);
        this.mContext=context;
        // Loaded from the app assets once per adapter, then shared by every row whose language
        // parses to 1.
        tfGujrati = Typeface.createFromAsset(context.getAssets(),"aakar-medium.ttf");
        tfEnglish=Typeface.DEFAULT;
        mCurrentModuleId = moduleId;
    }

    @Override
    public void bindView(View convertView, final Context context, Cursor cursor) {


        // get back and update the view holder
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // A null tag means this view has never been bound; a recycled view already carries its
        // holder, so the lookups below run once per inflated view, not once per row.
        if(holder==null)
        {
            holder = new ViewHolder();



            holder.imgDeletePush = (ImageView) convertView.findViewById(R.id.imgDeletePushClassified);
            holder.imgPush = (ImageView) convertView.findViewById(R.id.imgNewPushClassified);
            holder.txtisPushed = (TextView) convertView.findViewById(R.id.txtAlreadyPushed);
            holder.linearAdmin = (LinearLayout) convertView.findViewById(R.id.linearAdmin);
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing. The
            // indexes stay cached in the holder, so every cursor later bound to this view must
            // keep the same column order.
            holder.clsIndexRecordId= cursor.getColumnIndexOrThrow("recordid");
            holder.clsIndexIsPushed = cursor.getColumnIndexOrThrow("flag");
            // get Index for all fields from cursor details
            holder.txtDesc = (TextView) convertView.findViewById(R.id.txtClassifiedDesc);
            holder.imgNews = (ImageView) convertView.findViewById(R.id.imgClassified);


            holder.clsIndexPostedDate= cursor.getColumnIndexOrThrow("posteddate");
            holder.clsIndexDesc = cursor.getColumnIndexOrThrow("description");
            holder.clsIndexImage = cursor.getColumnIndexOrThrow("imageids");

            holder.clsIndexLanguage = cursor.getColumnIndexOrThrow("language");



            convertView.setTag(holder);
        }
        // now set content for each cell
        holder.RecordId = Integer.parseInt(cursor.getString(holder.clsIndexRecordId));
        // The flag column is shown as raw text, with no mapping.
        holder.txtisPushed.setText(cursor.getString(holder.clsIndexIsPushed));

        // A null language takes the English fallback below, as any value that does not parse.
        {
            // unparsable language values fall back to English
            int languageId = 2;
            try {
                // toLowerCase does not change digit strings, so "1" parses to 1 and picks Gujrati,
                // while "2" parses to 2 and takes the default branch.
                languageId = Integer.parseInt(cursor.getString(holder.clsIndexLanguage).toLowerCase());
            } catch (Exception e) {
            }


            // Only 1 selects Gujrati; every other value, including the fallback 2, uses the
            // default typeface. Both branches pass the description through Html.fromHtml, so tags
            // in the stored text are rendered as styling.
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
            strImageUrl = cursor.getString(holder.clsIndexImage);
            // The value must be non-null and longer than ten characters after trimming; a blank or
            // 9-character value hides the image with GONE, so it takes no space in the row.
            if(strImageUrl != null && strImageUrl.trim().length() > 10)
            {
                holder.imgNews.setVisibility(View.VISIBLE);
                // The loader and its display options are shared through MyApplication, and this
                // row's image view is passed in as the target.
                MyApplication.imageLoader.displayImage(strImageUrl, holder.imgNews,
                        MyApplication.options);

                // A new listener replaces any earlier one on this recycled view and captures this
                // row's strImageUrl, so a tap opens the image of the row currently shown.
                holder.imgNews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(mContext, fullImageActivity.class);
                        intent.putExtra("imageurl", strImageUrl);
                        // The Intent is built with the adapter's context but started through the
                        // activity held in MyApplication.mActivity.
                        MyApplication.mActivity.startActivity(intent);

                    }
                });
            }
            else   holder.imgNews.setVisibility(View.GONE);
        }

    }

    /**
     * Caches child views and cursor column indexes for one inflated row view; RecordId is
     * rewritten on every bind with the current row's id.
     */
    static class ViewHolder
    {
        int RecordId, clsIndexRecordId, clsIndexIsPushed;
        TextView txtisPushed;
        ImageView imgPush, imgNews, imgDeletePush;
        LinearLayout linearAdmin;




        int clsIndexPostedDate, clsIndexDesc ,clsIndexImage, clsIndexLanguage;

        TextView  txtDesc;



    }



    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing parent with false gives the new view the parent's layout params without
        // attaching it; CursorAdapter then calls bindView to fill it.
        return mInflater.inflate(R.layout.classifieditem_layout, parent, false);
    }

}
