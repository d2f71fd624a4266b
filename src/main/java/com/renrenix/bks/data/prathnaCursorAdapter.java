/*
 * Binds each cursor row of the prathna list to an item view showing the flag text, a posted date,
 * an HTML description, an address and an event time. As in the other adapters, bindView caches
 * child views and column indexes in a ViewHolder tag the first time it sees an inflated view, and
 * newView only inflates. The posted date is read as a millisecond count and reformatted for
 * display, and the language column picks the description typeface, defaulting to Gujrati. Unlike
 * the other two, it takes no module id and shows no image.
 */
package com.renrenix.bks.data;

import android.content.Context;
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

import com.renrenix.bks.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class prathnaCursorAdapter extends CursorAdapter {
    private final LayoutInflater mInflater;
    Typeface tfGujrati, tfEnglish;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Display format for the posted date, applied in bindView to the column read as epoch
     * milliseconds.
     */
    SimpleDateFormat newsdf = new SimpleDateFormat("dd MMM yyyy");
    private Context mContext;
    public int mCurrentModuleId;

    public prathnaCursorAdapter(Context context, Cursor c, Boolean auto) {

        super(context, c, auto);
        mInflater=LayoutInflater.from(context);
        this.mContext=context;
        // Loaded once per adapter and reused for every row whose language is 1.
        tfGujrati = Typeface.createFromAsset(context.getAssets(),"aakar-medium.ttf");
        tfEnglish=Typeface.DEFAULT;
    }

    @Override
    public void bindView(View convertView, final Context context, Cursor cursor) {


        // get back and update the view holder
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // Only a freshly inflated view has no tag; recycled views reuse the holder and skip these
        // lookups.
        if(holder==null)
        {
            holder = new ViewHolder();



            holder.txtisPushed = (TextView) convertView.findViewById(R.id.txtAlreadyPushedPrathna);
            holder.imgPush = (ImageView) convertView.findViewById(R.id.imgNewPushPrathna);
            holder.imgDeletePush = (ImageView) convertView.findViewById(R.id.imgDeletePushPrathna);
            holder.linearAdmin = (LinearLayout) convertView.findViewById(R.id.linearAdminPrathna);
            holder.clsIndexRecordId= cursor.getColumnIndexOrThrow("recordid");
            holder.clsIndexIsPushed = cursor.getColumnIndexOrThrow("flag");
            // get Index for all fields from cursor details
            holder.txtAppliedDate = (TextView) convertView.findViewById(R.id.txtPrathnaAppliedDate);

            holder.txtDesc = (TextView) convertView.findViewById(R.id.txtPrathnaDesc);
            holder.txtAddress = (TextView) convertView.findViewById(R.id.txtPrathnaAddress);

             holder.txtTime = (TextView) convertView.findViewById(R.id.txtPrathnaTimeOfEvent);


            // Throws IllegalArgumentException for a missing column; the cached indexes assume
            // every later cursor has the same columns in the same order.
            holder.clsIndexAddress= cursor.getColumnIndexOrThrow("address");
            holder.clsIndexAppliedDate= cursor.getColumnIndexOrThrow("posteddate");
            holder.clsIndexDesc = cursor.getColumnIndexOrThrow("description");
            holder.clsIndexTime = cursor.getColumnIndexOrThrow("timeofevent");

            holder.clsIndexLanguage = cursor.getColumnIndexOrThrow("language");



            convertView.setTag(holder);
        }

        // now set content for each cell
        holder.RecordId = Integer.parseInt(cursor.getString(holder.clsIndexRecordId));
        holder.txtisPushed.setText(cursor.getString(holder.clsIndexIsPushed));


        // posteddate is read as milliseconds since 1970; for example 86400000 formats as 02 Jan
        // 1970 when the device zone is UTC, since SimpleDateFormat uses the default time zone and
        // locale.
        Date dateApplied = new Date(cursor.getLong(holder.clsIndexAppliedDate));
        String formattedDate = newsdf.format(dateApplied);

        holder.txtAppliedDate.setText(formattedDate);

        // A null language takes the Gujrati fallback below, as any value that does not parse.
        {
            // unparsable language values fall back to Gujrati
            int languageId = 1;
            try {
                // Digit strings are unchanged by toLowerCase, so "1" gives the Gujrati face and
                // "2" gives the default one.
                languageId = Integer.parseInt(cursor.getString(holder.clsIndexLanguage).toLowerCase());
            } catch (Exception e) {
            }


            // Only 1 selects Gujrati; both branches run the description through Html.fromHtml.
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


            // Address and event time are shown as stored, without changing their typeface for the
            // row's language.
            holder.txtAddress.setText(cursor.getString(holder.clsIndexAddress));
            holder.txtTime.setText(cursor.getString(holder.clsIndexTime));
        }


    }

    /**
     * Caches child views and column indexes for one inflated view; RecordId is overwritten on each
     * bind.
     */
    static class ViewHolder
    {
        int RecordId, clsIndexRecordId, clsIndexIsPushed;
        TextView txtisPushed;
        ImageView imgPush, imgDeletePush;
        LinearLayout linearAdmin;
        int clsIndexAppliedDate , clsIndexAddress, clsIndexDesc, clsIndexTime , clsIndexLanguage;

        TextView  txtAddress, txtDesc, txtTime, txtAppliedDate;



    }



    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated unattached but with the parent's layout params; bindView fills it afterwards.
        return mInflater.inflate(R.layout.prathnaitem_layout, parent, false);
    }

}
