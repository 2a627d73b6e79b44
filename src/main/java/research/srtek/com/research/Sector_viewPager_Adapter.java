/*
 * Lays out a list of sector models as a swipeable grid, eight cells per page, with four cells in
 * each of two rows. For each page, instantiateItem inflates the page layout and stores its two row
 * containers and the font in fields. It then feeds the page's slice of models to addInLayoutRow1
 * and addInLayoutRow2, which build the cells and append them to those stored rows. Each cell shows
 * an icon, picked by matching the sector name against a fixed list of drawable prefixes, and the
 * sector name. Taps hand the cell's model to Sectors_Fragment.setSectorList.
 */
package research.srtek.com.research;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import research.srtek.com.research.model.Sector_Model;

public class Sector_viewPager_Adapter extends PagerAdapter {

    /**
     * Backing list shared with the caller. getCount and instantiateItem read its size on every
     * call, so a change to the list shows up the next time pages are counted or built.
     */
    private ArrayList<Sector_Model> mSectorModel;
    private Context mContext;
    /**
     * itemsPerPage sets both the page capacity and the row split: indices 0..3 of a page go to row
     * 1 and 4..7 to row 2. layoutIdBase feeds the cell container ids. Row 1 gets 7900*675 =
     * 5,332,500 and row 2 gets 2*7900*1875 = 29,625,000.
     */
    int itemsPerPage = 8, layoutIdBase = 7900;
    /**
     * These three fields are overwritten by every instantiateItem call. addInLayoutRow1 and
     * addInLayoutRow2 append to whichever rows were stored last, so they must run after
     * instantiateItem has set them.
     */
    Typeface typeface;
    LinearLayout row1Layout, row2Layout;
    /**
     * Drawable name prefixes. A cell shows key+"_b" normally and key+"_o" when selected.
     * getImageName returns the first key in this order that matches, so the order decides ties
     * between keys.
     */
    private String[] mSectorImages = {"agri", "aif", "auto", "aviation",
            "bfsi", "cement", "clearing", "construction", "credit",
            "custody","economy", "engg", "real", "export", "fmcg", "fpi"
            ,"import", "it", "las", "logistics", "media","metal", "mid",
            "miscellaneous", "oil","pharma", "power","telecom"
    };


    public Sector_viewPager_Adapter(Context context, ArrayList<Sector_Model> sectorModel) {
        mContext = context;
        mSectorModel = sectorModel;

    }

    /**
     * Maps a sector name to one of the keys above, or returns null when none matches. Each key is
     * tested in array order. A key matches if it equals the name's first word, ignoring case (only
     * when the name contains a space), or if it appears anywhere in the lower-cased name. Example:
     * "Oil & Gas" splits into "Oil", "&", "Gas". No earlier key equals "oil" or appears in "oil &
     * gas", so index 24 returns "oil".
     */
    private String getImageName(String imageName)
    {
        String imagePath = null;
        try
        {
            // Hyphens become underscores before matching, e.g. "Mid-Cap" becomes "Mid_Cap". None
            // of the keys contains either character, so this only changes which substrings can
            // match. "mid_cap" still contains "mid".
            if(!TextUtils.isEmpty(imageName))
            {
                if(imageName.contains("-"))
                {
                    imageName = imageName.replace("-", "_");
                }
            }
            if(mSectorImages != null && mSectorImages.length>0)
            {
                for(int i=0; i<mSectorImages.length; i++)
                {
                    String[] nameWords = null;
                    // A null name gets past the isEmpty check and throws here. The catch then
                    // returns null, so the caller falls back to the thumbnail icon. An empty name
                    // matches nothing and also returns null.
                    if(imageName.contains(" "))
                    {
                        nameWords = imageName.split(" ");
                    }
                    if(nameWords != null && nameWords.length>0 && nameWords[0].toLowerCase().equalsIgnoreCase(mSectorImages[i]))
                    {
                        return mSectorImages[i];
                    }
                    else if(imageName.toLowerCase().contains(mSectorImages[i]))
                    {
                        return mSectorImages[i];
                    }
                }
            }
        }
        catch (Exception e){}
        return imagePath;
    }

    /**
     * Builds one row-1 cell (a vertical container holding an icon and a one-line label) and
     * appends it to row1Layout. Any exception is swallowed, which leaves the cell out of the row.
     * For example, a drawable that cannot be resolved throws before the addView call is reached.
     */
    public void addInLayoutRow1(Sector_Model sectorModel)
    {
        try
        {
            LinearLayout.LayoutParams layoutParams = null;

            LinearLayout linearLayout = new LinearLayout(mContext);
            // Zero width with weight 4 makes sibling cells share the row's width by weight, so
            // four cells split it evenly.
            layoutParams = new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT, 4f);
            layoutParams.gravity= Gravity.CENTER;
            linearLayout.setLayoutParams(layoutParams);
            // Every row-1 container gets this same id, so the id cannot tell cells apart. The
            // click handler instead reads the model from the tag.
            linearLayout.setId(1* layoutIdBase*675);
            if(sectorModel != null)
            {
                linearLayout.setTag(sectorModel);
            }
            linearLayout.setPadding(10,10,10,10);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundColor(Color.TRANSPARENT);

            ImageView imageView = new ImageView(mContext);
            // The icon is a fixed 120x120 pixels with 10 pixels of padding on every side.
            layoutParams = new LinearLayout.LayoutParams(120,120, 17f);
            layoutParams.gravity = Gravity.CENTER;
            if(sectorModel != null)
            {
                // The icon id is the sector id plus 3000. For example, sector 5 gives 3005.
                imageView.setId(Integer.valueOf(sectorModel.getSectorId())+3000);
                imageView.setTag(sectorModel);
            }
            imageView.setLayoutParams(layoutParams);
            imageView.setPadding(10, 10, 10, 10);
            if(sectorModel != null)
            {
                // Both branches of the "import" test load key+"_b". A selected model then
                // overwrites that with key+"_o". For example, a selected "Pharma" shows pharma_o.
                String sectorName = getImageName(sectorModel.getSectorName());

                if(!TextUtils.isEmpty(sectorName))
                {
                    if(sectorName.equalsIgnoreCase("import"))
                    {
                        imageView.setImageDrawable(mContext.getResources()
                                .getDrawable(mContext.getResources().getIdentifier(sectorName + "_b", "drawable", mContext.getPackageName())));
                    }
                    else
                    {
                        imageView.setImageDrawable(mContext.getResources()
                                .getDrawable(mContext.getResources().getIdentifier(sectorName + "_b", "drawable", mContext.getPackageName())));
                    }

                    if(sectorModel.isSectorSelected())
                    {
                        imageView.setImageDrawable(mContext.getResources()
                                .getDrawable(mContext.getResources().getIdentifier(sectorName + "_o", "drawable", mContext.getPackageName())));
                    }
                }
                else
                {
                    // When no key matches, a generic thumbnail is shown: orange if the sector is
                    // selected, "_b" otherwise.
                    if(sectorModel.isSectorSelected())
                    {
                        imageView.setImageDrawable(mContext.getResources()
                                .getDrawable(mContext.getResources().getIdentifier("thumbnail_orange", "drawable", mContext.getPackageName())));
                    }
                    else
                    {
                        imageView.setImageDrawable(mContext.getResources()
                                .getDrawable(mContext.getResources().getIdentifier("thumbnail_b", "drawable", mContext.getPackageName())));
                    }
                }
            }
            linearLayout.addView(imageView);

            TextView textView = new TextView(mContext);
            layoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, 17f);
            layoutParams.gravity = Gravity.CENTER;
            // Starts in the dark text color, which is switched to the button color below when the
            // sector is selected.
            textView.setTextColor(mContext.getResources().getColor(R.color.darkTextColor));
            // Only a non-null model gets a label, a listener and a place in row 1. A null model (a
            // slot past the end of the list) adds nothing to row 1. addInLayoutRow2 still adds an
            // empty cell for it.
            if(sectorModel != null)
            {
                // The label id is the sector id plus 10000. For example, sector 5 gives 10005.
                textView.setId(Integer.valueOf(sectorModel.getSectorId())+10000);
                textView.setTag(sectorModel);

                if(sectorModel.isSectorSelected())
                {
                    textView.setTextColor(mContext.getResources().getColor(R.color.buttonColor));
                }
                textView.setLayoutParams(layoutParams);
                if(sectorModel!=null)
                {
                    textView.setText(sectorModel.getSectorName());
                }
                textView.setTypeface(typeface);
                textView.setTextSize(10);
                textView.setGravity(4);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                linearLayout.addView(textView);
                row1Layout.addView(linearLayout);

                // Marks the tagged model as selected before passing it on. Any later rebuild of
                // this cell then shows the "_o" icon and the highlight color.
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try
                        {
                            LinearLayout layout = (LinearLayout)view;
                            if(layout != null && layout.getTag() != null)
                            {
                                Sector_Model model = (Sector_Model)layout.getTag();
                                model.setSectorSelected(true);

                                Sectors_Fragment.setSectorList(model);
                            }
                        }
                        catch (Exception e){}
                    }
                });

            }


        }
        catch (Exception e){}
    }

    /**
     * Builds one row-2 cell in the same shape as row 1, with a few differences. The cell is
     * appended even when the model is null, leaving an empty slot that still takes a quarter of
     * the row. The container, the icon and the label each get their own click listener.
     */
    public void addInLayoutRow2(Sector_Model sectorModel)
    {
        try
        {

            LinearLayout.LayoutParams layoutParams = null;

            LinearLayout linearLayout = new LinearLayout(mContext);
            layoutParams = new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT, 4f);
            layoutParams.gravity=Gravity.CENTER;
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundColor(Color.TRANSPARENT);
            linearLayout.setGravity(4);
            linearLayout.setPadding(10,10,10,10);
            // Every row-2 container shares the id 29,625,000.
            linearLayout.setId(2*layoutIdBase*1875);
            if(sectorModel != null)
            {
                linearLayout.setTag(sectorModel);
            }

            ImageView imageView = new ImageView(mContext);
            layoutParams = new LinearLayout.LayoutParams(120,120, 17f);
            layoutParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(layoutParams);
            imageView.setPadding(10, 10, 10, 10);
            if(sectorModel != null)
            {
                imageView.setTag(sectorModel);
                // Row-2 ids use offsets of 6000 (icon) and 20000 (label). For example, sector 12
                // gives 6012 and 20012. These stay distinct from row-1 ids while sector ids are
                // below 3000.
                imageView.setId(Integer.valueOf(sectorModel.getSectorId())+6000);
            }

            if(sectorModel != null)
            {
                String sectorName = getImageName(sectorModel.getSectorName());

                if(!TextUtils.isEmpty(sectorName))
                {
                    if(sectorName.equalsIgnoreCase("import"))
                    {
                        imageView.setImageDrawable(mContext.getResources()
                                .getDrawable(mContext.getResources().getIdentifier(sectorName + "_b", "drawable", mContext.getPackageName())));
                    }
                    else
                    {
                        imageView.setImageDrawable(mContext.getResources()
                                .getDrawable(mContext.getResources().getIdentifier(sectorName + "_b", "drawable", mContext.getPackageName())));
                    }

                    if(sectorModel.isSectorSelected())
                    {
                        imageView.setImageDrawable(mContext.getResources()
                                .getDrawable(mContext.getResources().getIdentifier(sectorName + "_o", "drawable", mContext.getPackageName())));
                    }
                }
                else
                {
                    if(sectorModel.isSectorSelected())
                    {
                        imageView.setImageDrawable(mContext.getResources()
                                .getDrawable(mContext.getResources().getIdentifier("thumbnail_orange", "drawable", mContext.getPackageName())));
                    }
                    else
                    {
                        imageView.setImageDrawable(mContext.getResources()
                                .getDrawable(mContext.getResources().getIdentifier("thumbnail_b", "drawable", mContext.getPackageName())));
                    }
                }
            }
            linearLayout.addView(imageView);

            TextView textView = new TextView(mContext);
            layoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, 17f);
            layoutParams.gravity = Gravity.CENTER;
            textView.setLayoutParams(layoutParams);

            if(sectorModel!=null)
            {
                textView.setText(sectorModel.getSectorName());
            }

            textView.setTextColor(mContext.getResources().getColor(R.color.darkTextColor));
            textView.setTypeface(typeface);
            textView.setSingleLine(true);
            textView.setTextSize(10);
            textView.setGravity(4);

            if(sectorModel != null)
            {
                textView.setId(Integer.valueOf(sectorModel.getSectorId())+20000);
                textView.setTag(sectorModel);

                if(sectorModel.isSectorSelected())
                {
                    textView.setTextColor(mContext.getResources().getColor(R.color.buttonColor));
                }
            }
            textView.setEllipsize(TextUtils.TruncateAt.END);
            linearLayout.addView(textView);

            // Passes the tagged model on without changing its selected flag.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try
                    {
                        LinearLayout layout = (LinearLayout)view;
                        if(layout != null && layout.getTag() != null)
                        {
                            Sector_Model model = (Sector_Model)layout.getTag();

                            Sectors_Fragment.setSectorList(model);
                        }
                    }
                    catch (Exception e){}
                }
            });

            // Swaps the tapped icon to its "_o" drawable straight away, or to thumbnail_orange
            // when no key matches, then passes the model on. The model's selected flag is left as
            // it was.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try
                    {
                        ImageView imageView1 = (ImageView)view;
                        if(imageView1 != null && imageView1.getTag() != null)
                        {
                            Sector_Model model = (Sector_Model)imageView1.getTag();

                            String sectorName = getImageName(model.getSectorName());

                            if(!TextUtils.isEmpty(sectorName))
                            {
                                if(sectorName.equalsIgnoreCase("import"))
                                {
                                    imageView1.setImageDrawable(mContext.getResources()
                                            .getDrawable(mContext.getResources().getIdentifier(sectorName + "_o", "drawable", mContext.getPackageName())));
                                }
                                else
                                {
                                    imageView1.setImageDrawable(mContext.getResources()
                                            .getDrawable(mContext.getResources().getIdentifier(sectorName + "_o", "drawable", mContext.getPackageName())));
                                }
                            }
                            else
                            {
                                imageView1.setImageDrawable(mContext.getResources()
                                        .getDrawable(mContext.getResources().getIdentifier("thumbnail_orange", "drawable", mContext.getPackageName())));
                            }
                            Sectors_Fragment.setSectorList(model);
                        }
                    }
                    catch (Exception e){}
                }
            });

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try
                    {
                        TextView textView1 = (TextView)view;
                        if(textView1 != null && textView1.getTag() != null)
                        {
                            Sector_Model model = (Sector_Model)textView1.getTag();

                            Sectors_Fragment.setSectorList(model);
                        }
                    }
                    catch (Exception e){}
                }
            });

            // Appended last, so an exception in any earlier step leaves this cell out of row 2.
            row2Layout.addView(linearLayout);
        }
        catch (Exception e){}
    }

    /**
     * Removes the page view that instantiateItem returned as this position's key object.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((ViewGroup)object);
    }

    /**
     * Rounds up: 20 models give (20+7)/8 = 3 pages, 8 give 1, and an empty list gives 0.
     */
    @Override
    public int getCount() {
        // One page per itemsPerPage models, the last one partly filled.
        return (mSectorModel.size() + itemsPerPage - 1) / itemsPerPage;
    }

    /**
     * Both return the position unchanged.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds the page for one position. Models position*8 to position*8+7 are taken in order, and
     * indices past the end of the list become null. Counters 0..3 go to row 1 and 4..7 to row 2. A
     * position at or beyond the page count returns null without adding anything to the container.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View pageView = null;
        LayoutInflater inflater = (LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the root's own layout attributes are not applied
        // until the ViewPager adds the view.
        View inflatedView = inflater.inflate(R.layout.sector_viewpager, null);
        // These row fields must be set before the fill loops, because addInLayoutRow1 and
        // addInLayoutRow2 write into them.
        row1Layout = (LinearLayout)inflatedView.findViewById(R.id.row1);
        row2Layout = (LinearLayout)inflatedView.findViewById(R.id.row2);

        typeface = Utility.getRegularFont(mContext);

        int dataSize = mSectorModel.size(), pages = 0;


        if(dataSize!=0)
        {
            pages = dataSize/itemsPerPage;
        }

        // A partly filled last page adds one: 20 models give 3 pages, positions 0..2, and 16
        // give 2.
        int sizeInPageCheck = pages;
        if(dataSize>itemsPerPage*pages)
        {
            sizeInPageCheck = pages+1;
        }

        if(position<sizeInPageCheck)
        {
            // Both branches fill page 0 from indices 0..7. With 5 models, indices 5, 6 and 7 are
            // null, so row 1 holds models 0..3 and row 2 holds model 4 plus three empty cells.
            if(position==0)
            {

                if(dataSize>=itemsPerPage)
                {
                    for(int i=0; i< itemsPerPage; i++)
                    {
                        Sector_Model sectorModel = null;
                        if(i<dataSize)
                        {
                            sectorModel = mSectorModel.get(i);
                        }

                        if(i<itemsPerPage/2)
                        {
                            addInLayoutRow1(sectorModel);
                        }
                        else
                        {
                            addInLayoutRow2(sectorModel);
                        }
                    }

                }
                else
                {
                    for(int i=0; i< itemsPerPage; i++)
                    {
                        Sector_Model sectorModel = null;
                        if(i<dataSize)
                        {
                            sectorModel = mSectorModel.get(i);
                        }

                        if(i<itemsPerPage/2)
                        {
                            addInLayoutRow1(sectorModel);
                        }
                        else
                        {
                            addInLayoutRow2(sectorModel);
                        }
                    }
                }
            }
            else
            {
                // Example with 20 models at position 2: sectorIndex is 16 and the loop runs over
                // 16..23. Models 16..19 fill row 1, and indices 20..23 become four empty row-2
                // cells.
                int sectorIndex = position*itemsPerPage;
                if(sectorIndex<dataSize && dataSize>sectorIndex+itemsPerPage)
                {
                    int sectorInFlateCounter = 0;
                    for (int i = sectorIndex; i < sectorIndex + itemsPerPage; i++)
                    {

                        Sector_Model sectorModel = null;
                        if (i < dataSize) {
                            sectorModel = mSectorModel.get(i);
                        }

                        if (sectorInFlateCounter < itemsPerPage / 2)
                        {
                            addInLayoutRow1(sectorModel);
                            sectorInFlateCounter++;
                        } else
                        {
                            addInLayoutRow2(sectorModel);
                            sectorInFlateCounter++;
                        }
                    }
                }
                else
                {
                    int sectorInFlateCounter = 0;
                    for (int i = sectorIndex; i < sectorIndex + itemsPerPage; i++)
                    {
                        Sector_Model sectorModel = null;

                        if (i < dataSize) {
                            sectorModel = mSectorModel.get(i);
                        }

                        if (sectorInFlateCounter< itemsPerPage / 2) {
                            addInLayoutRow1(sectorModel);
                            sectorInFlateCounter++;
                        } else {
                            addInLayoutRow2(sectorModel);
                            sectorInFlateCounter++;
                        }
                    }
                }
            }

            ((ViewPager) container).addView(inflatedView, 0);
            // The inflated view itself is the key object that isViewFromObject and destroyItem
            // compare against.
            pageView = inflatedView;
        }
        return pageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison, which works because the key object is the page view itself.
        return view == ((View) object);
    }
}
