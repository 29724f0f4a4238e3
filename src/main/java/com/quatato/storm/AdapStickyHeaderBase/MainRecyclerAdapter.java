/*
 * A plain RecyclerView adapter that lists StromHisJson records with swipe actions. Each row shows
 * kmPer as its title and timePer as its index, and the record's idPer picks one of three holder
 * kinds. The data lives in mDatas, filled by setDatas or updateData, and only updateData notifies
 * the view. Delete buttons remove a row by its current adapter position, while content and refresh
 * taps only show toasts.
 */
package com.quatato.storm.AdapStickyHeaderBase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.loopeer.itemtouchhelperextension.Extension;
import com.quatato.storm.R;

import java.util.ArrayList;
import java.util.List;

public class MainRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Data owned by the adapter. setDatas clears it and adds all the given items, so later changes
     * to the caller's list are not seen.
     */
    private List<StromHisJson> mDatas = new ArrayList<>();

    public static final int ITEM_TYPE_RECYCLER_WIDTH = 1000;
    public static final int ITEM_TYPE_ACTION_WIDTH = 1001;
    public static final int ITEM_TYPE_ACTION_WIDTH_NO_SPRING = 1002;



        public MainRecyclerAdapter(Context context) {
            this.mContext = context;
        }

        /**
         * Does not notify the view; callers using it directly must notify the adapter themselves,
         * while updateData does both.
         */
        public void setDatas(List<StromHisJson> list) {
            this.mDatas.clear();
            this.mDatas.addAll(list);
        }

        public void updateData(List<StromHisJson> list) {
            this.setDatas(list);
            notifyDataSetChanged();
        }

        private LayoutInflater getLayoutInflater() {
            return LayoutInflater.from(mContext);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // list_item_main is inflated for every type, but type 1000 builds its holder from
            // list_item_with_single_delete instead.
            final View itemView = getLayoutInflater().inflate(R.layout.list_item_main, parent, false);
            if (viewType == ITEM_TYPE_ACTION_WIDTH) {
                return new MainRecyclerAdapter.ItemSwipeWithActionWidthViewHolder(itemView);
            } else if (viewType == ITEM_TYPE_RECYCLER_WIDTH) {
                final View itemViewWithPrimaryWidth = getLayoutInflater().inflate(R.layout.list_item_with_single_delete, parent, false);
                return new MainRecyclerAdapter.ItemViewHolderWithRecyclerWidth(itemViewWithPrimaryWidth);
            } else {
                return new MainRecyclerAdapter.ItemSwipeWithActionWidthNoSpringViewHolder(itemView);
            }
        }



        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because every holder built in onCreateViewHolder extends
            // ItemBaseViewHolder.
            MainRecyclerAdapter.ItemBaseViewHolder ivh = (MainRecyclerAdapter.ItemBaseViewHolder) holder;
            ivh.bind(mDatas.get(position));

            ivh.mViewContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, "Item Content click: #" + holder.getAdapterPosition(), Toast.LENGTH_SHORT).show();
                }
            });
            // The recycler-width holder has only delete, while swipe holders get refresh and
            // delete. Both delete paths take the adapter position at click time, not the bound
            // position, so earlier removals do not shift them onto the wrong row.
            if (holder instanceof MainRecyclerAdapter.ItemViewHolderWithRecyclerWidth) {
                ((MainRecyclerAdapter.ItemViewHolderWithRecyclerWidth) holder).mActionViewDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doDelete(holder.getAdapterPosition());
                    }
                });
            } else if (holder instanceof MainRecyclerAdapter.ItemSwipeWithActionWidthViewHolder) {
                MainRecyclerAdapter.ItemSwipeWithActionWidthViewHolder swipeViewHolder = (MainRecyclerAdapter.ItemSwipeWithActionWidthViewHolder) holder;
                swipeViewHolder.mActionViewRefresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(mContext, "Refresh Click" + holder.getAdapterPosition(), Toast.LENGTH_SHORT).show();
                    }
                });
                swipeViewHolder.mActionViewDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doDelete(holder.getAdapterPosition());
                    }
                });
            }
        }

        /**
         * Data must be removed before notifyItemRemoved so the count the view reads already
         * matches. Only later rows shift up, with no full rebind. A row already removed has no
         * position and is left alone.
         */
        private void doDelete(int position) {
            if (position == RecyclerView.NO_POSITION) return;
            mDatas.remove(position);
            notifyItemRemoved(position);
        }

        /**
         * idPer "1" (any case) gives the no-spring swipe holder, "2" gives the single-delete
         * layout, and any other value gives the standard swipe holder.
         */
        @Override
        public int getItemViewType(int position) {
            if(mDatas.get(position).idPer.equalsIgnoreCase("1")){
                return ITEM_TYPE_ACTION_WIDTH_NO_SPRING;
            }
            else if(mDatas.get(position).idPer.equalsIgnoreCase("2")){
                return ITEM_TYPE_RECYCLER_WIDTH;
            }
            else{
                return ITEM_TYPE_ACTION_WIDTH;
            }
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * Base holder for all three kinds. bind writes kmPer as the title and "#" plus timePer as
         * the index, so timePer "5" shows "#5".
         */
        public class ItemBaseViewHolder extends RecyclerView.ViewHolder {
            TextView mTextTitle;
            TextView mTextIndex;

            public View mViewContent;
            public View mActionContainer;


            public ItemBaseViewHolder(View itemView) {
                super(itemView);
                mTextTitle = itemView.findViewById(R.id.text_list_main_title);
                mTextIndex = itemView.findViewById(R.id.text_list_main_index);
                mViewContent = itemView.findViewById(R.id.view_list_main_content);
                mActionContainer = itemView.findViewById(R.id.view_list_repo_action_container);
            }

            public void bind(StromHisJson json) {
                mTextTitle.setText(json.kmPer);
                mTextIndex.setText("#"+ json.timePer);
            }
        }

        class ItemViewHolderWithRecyclerWidth extends MainRecyclerAdapter.ItemBaseViewHolder {


            View mActionViewDelete;

            public ItemViewHolderWithRecyclerWidth(View itemView) {
                super(itemView);
                mActionViewDelete = itemView.findViewById(R.id.view_list_repo_action_delete);


            }
        }

        /**
         * Adds refresh and delete action views; the swipe helper reads getActionWidth, which is
         * the action container's measured width and is 0 before layout.
         */
        class ItemSwipeWithActionWidthViewHolder extends MainRecyclerAdapter.ItemBaseViewHolder implements Extension {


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
         * Keeps the parent's action views and returns the same action width.
         */
        public class ItemSwipeWithActionWidthNoSpringViewHolder extends MainRecyclerAdapter.ItemSwipeWithActionWidthViewHolder implements Extension {

            public ItemSwipeWithActionWidthNoSpringViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public float getActionWidth() {
                return mActionContainer.getWidth();
            }
        }

}
