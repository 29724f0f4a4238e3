/*
 * Shows stored storm history records in a sticky-header list, with one header for each run of
 * records that share a date. Each row shows its time, its distance, a status colour and a static
 * map of the storm circle. setRecords must be called before anything appears, because it splits
 * the records into Section objects that the count, header and item callbacks all read by index.
 * Tapping a row opens StromRange with that record's fields. A swipe row's delete button removes
 * the record from MyDataBases and then from the sections, or restarts HistoryScreen once the
 * database is empty.
 */
package com.quatato.storm.AdapStickyHeaderBase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.loopeer.itemtouchhelperextension.Extension;
import com.quatato.storm.Activities.HistoryScreen;
import com.quatato.storm.Activities.StromRange;
import com.quatato.storm.R;
import com.quatato.storm.Utils.SharePref;
import com.quatato.storm.database.MyDataBases;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import org.zakariya.stickyheaders.SectioningAdapter;

/**
 * Extends the sticky-headers SectioningAdapter, which asks for the number of sections, the items
 * in each and whether headers or footers exist, then calls the create and bind methods below with
 * section and item indexes.
 */
public class HistoryAdapter extends SectioningAdapter {

    private static final boolean USE_DEBUG_APPEARANCE = false;
    String TAG = "HistoryAdapter  ";

    /**
     * Item types checked in onCreateItemViewHolder: 1001 gets the swipe holder with refresh and
     * delete actions, 1000 gets the single-delete layout, and any other value gets the no-spring
     * swipe holder.
     */
    public static final int ITEM_TYPE_RECYCLER_WIDTH = 1000;
    public static final int ITEM_TYPE_ACTION_WIDTH = 1001;


    /**
     * The very list last passed to setRecords; the reference is kept as given, not copied.
     */
    private ArrayList<StromHisJson> records;

    private Locale locale = Locale.getDefault();

    /**
     * Counter and index list filled by setRecords. The list gets one entry per header, one per
     * record and one extra per section closed inside the loop; doDelete only reads it for logging.
     */
    int validItemCount=0;

    Context context;
    public MyDataBases myDataBases =null;

    public SharePref sharedPref = null;

    ArrayList<Integer> arrLstValidItemIndx=new ArrayList<>();

    /**
     * Sections in the order setRecords builds them; every section index the library passes in is
     * an index into this list.
     */
    private ArrayList<Section> sections;

    public ArrayList<StromHisJson> getRecords() {
        return records;
    }

    /**
     * One header's group: a date and the consecutive records that carry it.
     */
    private class Section {
        String date;
        ArrayList<StromHisJson> records;
        Section() {
            this.records = new ArrayList<StromHisJson>();
        }
    }

    public HistoryAdapter(Activity context) {
        sections = new ArrayList<Section>();
        this.context=context;
        myDataBases= new MyDataBases(context);
        sharedPref= new SharePref(context);
    }

    /**
     * Groups only consecutive records with equal datePer, so the records must arrive ordered by
     * date or one date shows as several sections. For dates A, A, B the result is section A with 2
     * records and section B with 1, arrLstValidItemIndx becomes [0, 0, 1, 2, 3, 3], and
     * validItemCount ends at 4.
     */
    public void setRecords(ArrayList<StromHisJson> records) {
        this.records = records;

        // Earlier sections and counters are reset, so repeated calls rebuild from scratch rather
        // than appending.
        sections.clear();

        validItemCount=0;
        arrLstValidItemIndx.clear();

        Section currentSection = null;
        String currentDate="";



        for (StromHisJson record : records) {
            // A change of date closes the open section, recording an extra index slot for it, and
            // starts a new section whose date becomes its header text.
            if (!record.datePer.equals(currentDate)) {
                if (currentSection != null) {
                    sections.add(currentSection);
                    arrLstValidItemIndx.add(validItemCount);
                    validItemCount++;
                }
                currentSection = new Section();
                currentDate = record.datePer;
                currentSection.date = currentDate;
                Log.e(TAG,"   date added "+currentDate);
                arrLstValidItemIndx.add(validItemCount);
            }
            // Records are added only once a section is open.
            if(currentSection!=null){
                currentSection.records.add(record);
                arrLstValidItemIndx.add(validItemCount);
                validItemCount++;
    }

        }

        // The loop only stores a section when the next one begins, so the last open section is
        // added here, if there is one.
        if (currentSection != null) sections.add(currentSection);

        // Tells the library every section changed, so it queries the counts again and rebinds.
        notifyAllSectionsDataSetChanged();


    }

    @Override
    public int getNumberOfSections() {
        return sections.size();
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        // Never zero after setRecords: a section is created at its first record, and the delete
        // handler removes a whole section rather than leaving it empty.
        return sections.get(sectionIndex).records.size();
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        // Every section shows its date header, and none has a footer.
        return true;
    }

    @Override
    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    @Override
    public HistoryAdapter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {



        // item_history_parent is inflated up front but not used on the 1000 path, which inflates
        // its own layout.
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View itemView = inflater.inflate(R.layout.item_history_parent, parent, false);

        if(itemType==ITEM_TYPE_ACTION_WIDTH){

            return new ItemSwipeWithActionWidthViewHolder(itemView);
        }
        else if(itemType==ITEM_TYPE_RECYCLER_WIDTH){
            final View itemViewWithPrimaryWidth = inflater.inflate(R.layout.list_item_with_single_delete, parent, false);


            return new ItemViewHolderWithRecyclerWidth(itemViewWithPrimaryWidth);
        }
        else{


            return new ItemSwipeWithActionWidthNoSpringViewHolder(itemView);
        }

    }

    /**
     * Holder for the single-delete layout; onBindItemViewHolder wires listeners only for swipe
     * holders, so this one gets no delete listener.
     */
    class ItemViewHolderWithRecyclerWidth extends HistoryAdapter.ItemViewHolder {


        View mActionViewDelete;

        public ItemViewHolderWithRecyclerWidth(View itemView) {
            super(itemView);
            mActionViewDelete = itemView.findViewById(R.id.view_list_repo_action_delete);

        }
    }

    /**
     * Implements the swipe library's Extension, which reads getActionWidth to know how far the row
     * may slide open. That is the measured width of the action container, so it is 0 until the
     * view has been laid out.
     */
    class ItemSwipeWithActionWidthViewHolder extends HistoryAdapter.ItemViewHolder implements Extension {


        View mActionViewRefresh;
        View mActionViewDelete;

        public ItemSwipeWithActionWidthViewHolder(View itemView) {
            super(itemView);
            mActionViewDelete = itemView.findViewById(R.id.view_list_repo_action_delete);
            mActionViewRefresh = itemView.findViewById(R.id.view_list_repo_action_update);
        }

        @Override
        public float getActionWidth() {
            return mActionContainer.getWidth();
        }
    }

    /**
     * Keeps the parent's refresh and delete views and returns the same action width.
     */
    public class ItemSwipeWithActionWidthNoSpringViewHolder extends ItemSwipeWithActionWidthViewHolder implements Extension {
        public ItemSwipeWithActionWidthNoSpringViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public float getActionWidth() {
            return mActionContainer.getWidth();
        }
    }


    /**
     * Every section header uses item_history_header; headerType is not consulted.
     */
    @Override
    public HistoryAdapter.HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View header = inflater.inflate(R.layout.item_history_header, parent, false);


        return new HistoryAdapter.HeaderViewHolder(header);
    }

    /**
     * Fills one row from sections[sectionIndex].records[itemIndex] and sets its listeners again.
     * The delete listener captures these indexes, so it uses the positions from this bind, not the
     * row's current place.
     */
    @Override
    public void onBindItemViewHolder(SectioningAdapter.ItemViewHolder viewHolder, final int sectionIndex, final int itemIndex, final int itemType) {

        final Section s = sections.get(sectionIndex);
        final HistoryAdapter.ItemViewHolder ivh = (HistoryAdapter.ItemViewHolder) viewHolder;
        final StromHisJson stromHisJson = s.records.get(itemIndex);

        Log.e(TAG,"timePer="+stromHisJson.timePer+"    kmPer="+stromHisJson.kmPer+"    statusPer="+stromHisJson.statusPer+"    degree="+stromHisJson.degree+"  date="+stromHisJson.datePer);

        String kmPer = stromHisJson.kmPer;

        ivh.tv_time.setText(stromHisJson.timePer);




       // Converts km to miles when SharePref's format is "mi"; for example, kmPer "10" gives
       // 6.21371 before trimming. Any other format shows kmPer as stored.
       String shownDistance = "";
       if(sharedPref.getDisctanceFormat().equalsIgnoreCase("mi")){
           double d = Double.parseDouble(kmPer)*0.6213709999975146;
           shownDistance=""+d;
       }
       else{
           shownDistance=kmPer;
       }

       // Cuts the fraction to three digits as text, so "6.213709999975146" becomes "6.213". A
       // value without a dot has no distArr[1]; the exception is caught and the text is shown
       // unchanged. Fractions shorter than three digits are also left as they are.
       String[] distArr = shownDistance.split("\\.");
       Log.e("" + TAG, "distArr.length " + distArr.length);
       try{

           if (distArr[1].length()>=3) {
               distArr[1] = distArr[1].substring(0, 3);
               shownDistance = distArr[0] + "."+distArr[1] ;
               Log.e(""+TAG, "shownDistance=" + shownDistance);
           }
       }catch (Exception es){
           Log.e(TAG+"exception distance", "" + es.toString());
       }

        // The unit suffix is the format string itself, for example "6.213 mi".
        ivh.tv_distance.setText(shownDistance+" "+sharedPref.getDisctanceFormat());


        // status image
        ivh.iv_status.setImageResource(R.drawable.ic_green_circle);
        // Green is the default. statusPer "orange" or "red" swaps both the status icon and the map
        // circle's border colour, and any other value stays green.
        String borderColor = "056F0B";//green color
        if(stromHisJson.statusPer.equals("orange")){

            borderColor="F5793F";
            ivh.iv_status.setImageResource(R.drawable.ic_orange_circle);
        }

        if(stromHisJson.statusPer.equals("red")){

            borderColor="E82901";
            ivh.iv_status.setImageResource(R.drawable.ic_red_circle);

        }








        // A tap opens StromRange with every record field as a string extra plus from=history. The
        // casts need context to be an Activity, which the constructor's parameter type ensures.
        ivh.ll_hisDetailItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, StromRange.class);
                intent.putExtra("id",""+stromHisJson.idPer);
                intent.putExtra("time",""+stromHisJson.timePer);
                intent.putExtra("km",""+stromHisJson.kmPer);
                intent.putExtra("date",""+stromHisJson.datePer);
                intent.putExtra("status",""+stromHisJson.statusPer);
                intent.putExtra("img",""+stromHisJson.imgPer);
                intent.putExtra("lati",""+stromHisJson.latiPer);
                intent.putExtra("longi",""+stromHisJson.longiPer);
                intent.putExtra("degree",""+stromHisJson.degree);
                intent.putExtra("from","history");
                ((Activity)context).startActivity(intent);
                ((Activity)context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                Log.e(TAG+"stromHisJson data","id="+stromHisJson.idPer+"   timePer"+ stromHisJson.timePer+"   datePer"+stromHisJson.datePer);


            }
        });


        // Point on the circle's edge, used as the second map marker. It is offset from the centre
        // by kmPer * 1000 metres (kmPer "2" gives 2000 m) along the heading given in degree.
        final LatLng edgeLatLng = SphericalUtil.computeOffset(new LatLng(Double.parseDouble(stromHisJson.latiPer), Double.parseDouble(stromHisJson.longiPer)), Double.parseDouble(stromHisJson.kmPer)*1000.0, Double.parseDouble(stromHisJson.degree));

        String kind = "";

        // imgPer "0" asks for a plain map and any other value for a hybrid one; the two URLs
        // differ only in the type parameter. Spaces become %20 so the URL stays valid, and Picasso
        // shows static_map_img while loading and on failure.
        if (stromHisJson.imgPer.equalsIgnoreCase("0")) {
            kind = "map";
            String mapUrl = ("https://open.mapquestapi.com/staticmap/v5/map?key=YOUR_MAPQUEST_KEY&shape=" + stromHisJson.latiPer + "," + stromHisJson.longiPer + "|radius:" + (stromHisJson.kmPer) + "|weight:15|border:"+borderColor+"&locations=" + stromHisJson.latiPer + "," + stromHisJson.longiPer + "|marker-lg-FB4F14-FB4F14||" + edgeLatLng.latitude + "," + edgeLatLng.longitude + "|marker-lg-FB4F14-FB4F14&type=" + kind).replaceAll(" ", "%20");

            Picasso.with(context).load(mapUrl).placeholder(R.drawable.static_map_img)
                .error(R.drawable.static_map_img)
                .into(ivh.iv_mapWithCircle);
        } else {
            kind = "hyb";
            String mapUrl = ("https://open.mapquestapi.com/staticmap/v5/map?key=YOUR_MAPQUEST_KEY&shape=" + stromHisJson.latiPer + "," + stromHisJson.longiPer + "|radius:" + (stromHisJson.kmPer) + "|weight:15|border:"+borderColor+"&locations=" + stromHisJson.latiPer + "," + stromHisJson.longiPer + "|marker-lg-FB4F14-FB4F14||" + edgeLatLng.latitude + "," + edgeLatLng.longitude + "|marker-lg-FB4F14-FB4F14&type=" + kind).replaceAll(" ", "%20");

            Picasso.with(context).load(mapUrl).placeholder(R.drawable.static_map_img)
                .error(R.drawable.static_map_img)
                .into(ivh.iv_mapWithCircle);
        }




        // Only swipe holders, including the no-spring subclass, get action listeners; refresh only
        // shows a toast with the adapter position.
        if (viewHolder instanceof ItemSwipeWithActionWidthViewHolder) {
            ItemSwipeWithActionWidthViewHolder swipeViewHolder = (ItemSwipeWithActionWidthViewHolder) viewHolder;

            swipeViewHolder.mActionViewRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "Refresh Click" + viewHolder.getAdapterPosition(), Toast.LENGTH_SHORT).show();
                }
            });

            swipeViewHolder.mActionViewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e(TAG,"doDelete  itemIndex="+itemIndex+"    sectionIndex="+sectionIndex+"   itemType="+itemType+"     viewHolder.getAdapterPosition="+viewHolder.getAdapterPosition()+"  stromHisJson.idPer="+stromHisJson.idPer);
                    Log.e(TAG,"doDelete   s.records.size()="+s.records.size()+"   recordsSize="+records.size());



                    // The database row is deleted by its time and date pair, not by id.
                    myDataBases.delByTimeDate(""+stromHisJson.timePer,""+stromHisJson.datePer);

                    // When no rows remain, HistoryScreen is started again and this activity is
                    // finished instead of updating the list.
                    if(myDataBases.getCount()==0){

                        Intent intent = new Intent(context, HistoryScreen.class);
                        context.startActivity(intent);

                        ((Activity)context).finish();
                    }
                    else{
                        try {
                            // A section with one record is removed whole, so no header is left
                            // without rows; otherwise only the item at itemIndex is removed. Index
                            // errors and the cast to HistoryScreen are caught and logged.
                            if(s.records.size()==1){
                                sections.remove(sectionIndex);

                            }
                            else{
                                s.records.remove(itemIndex);
                            }

                            // Both notifications are sent so the library recomputes its sections
                            // and the RecyclerView rebinds every row, which refreshes the indexes
                            // each delete listener holds.
                            notifyAllSectionsDataSetChanged();
                            notifyDataSetChanged();

                            ((HistoryScreen)context).updateCount();
                        }catch (Exception e){
                            Log.e(TAG,"doDelete   excep="+e.toString());

                        }


                    }





                }
            });
        }
    }

    /**
     * Only logs the index-list entry two places before the given adapter position; an out-of-range
     * position is caught and logged.
     */
    private void doDelete(int anAdapterPosition) {

        Log.e(TAG,"doDelete  adapterPosition="+anAdapterPosition+"    validItemCount="+validItemCount+" arrLstValidIte.size="+arrLstValidItemIndx.size());

        try{
            Log.e(TAG,"doDelete arrLstValidItemIndx value="+arrLstValidItemIndx.get(anAdapterPosition-2));
        }catch (Exception e){
            Log.e(TAG,"doDelete Exce="+e.toString());
        }

     }

    @Override
    public void onBindHeaderViewHolder(SectioningAdapter.HeaderViewHolder viewHolder, int sectionIndex, int headerType) {
        HistoryAdapter.HeaderViewHolder hvh = (HistoryAdapter.HeaderViewHolder) viewHolder;

        Section section = sections.get(sectionIndex);
        hvh.titleTextView.setText(section.date);
    }

    /**
     * Holds the header text view, which onBindHeaderViewHolder sets to the section date.
     */
    public class HeaderViewHolder extends SectioningAdapter.HeaderViewHolder {
        TextView titleTextView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.text_view);
        }
    }

    /**
     * Row views shared by all item holders. ll_hisDetailItem is the view with id ll_rowFG and
     * takes the tap, and mActionContainer supplies the swipe action width.
     */
    public class ItemViewHolder extends SectioningAdapter.ItemViewHolder {

        public TextView tv_time;
        public TextView tv_distance;

        ImageView iv_status;
        ImageView iv_mapWithCircle;

        public LinearLayout ll_hisDetailItem;

        public LinearLayout mActionContainer;


        ItemViewHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_distance = itemView.findViewById(R.id.tv_distance);


            iv_status = itemView.findViewById(R.id.iv_status);
            iv_mapWithCircle = itemView.findViewById(R.id.iv_mapWithCircle);

            ll_hisDetailItem= itemView.findViewById(R.id.ll_rowFG);

            mActionContainer = itemView.findViewById(R.id.view_list_repo_action_container);


        }
    }



    // returns a string of sectionIndex spaces
    private String pad(int sectionIndex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sectionIndex; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }


}
