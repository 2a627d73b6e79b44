/*
 * Supplies list rows for group users, each showing a name, a designation and a photo decoded from
 * a Base64 string held in the model. The constructor keeps the given list and loads the medium
 * font from Utility once. getView then reuses or inflates a row, applies that font, and fills the
 * views from the entry at the position. A default profile drawable is shown whenever no usable
 * image exists.
 */
package research.srtek.com.research;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import research.srtek.com.research.model.GroupUser_Model;

public class Management_Adapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<GroupUser_Model> mGroupUserList;
/**
 * Loaded once and shared by every row, so getView does not fetch the font again for each row.
 */
private Typeface mTypeface;
    public Management_Adapter(Context c, ArrayList<GroupUser_Model> groupUserList) {
        mContext = c;
        mGroupUserList = groupUserList;
        mTypeface =  Utility.getMediumFont(mContext);

    }
    public int getCount() {
        // The row count comes straight from the list held by reference, so a null list fails here.
        return mGroupUserList.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // Inflates a management row and fills in the member's name, designation and photo
    public View getView(int position, View convertView, ViewGroup parent) {
        View grid;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row keeps its earlier contents, so every field below is set explicitly rather
        // than only when data exists.
        if (convertView == null) {

            grid = new View(mContext);
            convertView = inflater.inflate(R.layout.management_row, null);

        }

        TextView txtView_name ,txtView_desg ;
        ImageView imgView_user  ;
       txtView_name = (TextView) convertView.findViewById(R.id.name);
       txtView_desg = (TextView) convertView.findViewById(R.id.designation);
        imgView_user = (ImageView) convertView.findViewById(R.id.user_img);

        if(mTypeface!=null){
            txtView_name.setTypeface(mTypeface);
            txtView_desg.setTypeface(mTypeface);

        }

        // A null entry leaves the row's views as they were.
        if(mGroupUserList.get(position) !=null){
        String name = mGroupUserList.get(position).getName();
        String designation = mGroupUserList.get(position).getDesignation();
        String imgStr = mGroupUserList.get(position).getlImgStr();
            // Falls back to the profile drawable when the string is empty, when Base64.decode
            // throws, or when decodeByteArray returns null for bytes that are not an image.
            if(!TextUtils.isEmpty(imgStr)){
                try {
                    byte[] imageAsBytes = Base64.decode(imgStr, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                    if(bitmap!=null){
                        imgView_user.setImageBitmap(bitmap);
                    }else{
                        imgView_user.setImageResource(R.drawable.profile);
                    }
                }catch (Exception e){
                    imgView_user.setImageResource(R.drawable.profile);
                }
            }else{
                imgView_user.setImageResource(R.drawable.profile);
            }


       if(!TextUtils.isEmpty(name)){
           txtView_name.setText(name);
       }else{
           // Cleared explicitly so a reused row cannot keep another user's name.
           txtView_name.setText("");
       }
            // The literal text "null" in any letter case, such as "NULL", counts as missing, so
            // the designation view is hidden.
            if(!TextUtils.isEmpty(designation)&&!designation.equalsIgnoreCase("null")){
                txtView_desg.setVisibility(View.VISIBLE);
                txtView_desg.setText(designation);
            }
            else{
                txtView_desg.setVisibility(View.GONE);
            }





        }

        return convertView;
    }


}
