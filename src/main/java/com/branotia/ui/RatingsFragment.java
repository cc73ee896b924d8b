/*
 * Lists the reviews of one item, each with author, date, text and a star rating, and lets the user
 * open a screen to leave a new review. The host passes the activity, the comment list and the item
 * id. onCreateView chooses between the list and a no-review message, and the add-review control
 * forwards the stored item id to LeaveACommentActivity.
 */
package com.branotia.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.branotia.LeaveACommentActivity;
import com.branotia.NavigationDrawer;
import com.branotia.R;
import com.branotia.model.Comment;

import java.util.ArrayList;

public class RatingsFragment extends Fragment {

    private String TAG = RatingsFragment.class.getSimpleName();
    private ArrayList<Comment> comment;
    private ListView listview;
    private LinearLayout llreview;
    /**
     * Id of the item being reviewed; it is 0 until the constructor sets it.
     */
    private int Item_id = 0;
    private TextView noreview;
    private NavigationDrawer context;

    public RatingsFragment(NavigationDrawer context, ArrayList<Comment> comment, int itemId) {
        this.context = context;
        this.comment = comment;
        this.Item_id = itemId;
        Log.d(TAG, "Item ID::" + Item_id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ratting_fragment, container, false);
        listview = (ListView) v.findViewById(R.id.listView1);
        llreview = (LinearLayout) v.findViewById(R.id.ll_add_review);
        noreview = (TextView) v.findViewById(R.id.txt_no_review);
        // A centered fallback message is built in code and registered as the list's empty view.
        TextView tvEmpty = new TextView(context);
        tvEmpty.setGravity(Gravity.CENTER);
        tvEmpty.setText(getResources().getString(R.string.strNoReviewRecordsFound));
        tvEmpty.setTextSize(22);
        listview.setEmptyView(tvEmpty);
        // A null or empty list shows the "no review" text and no adapter.
        if (comment != null && !comment.isEmpty()) {
            noreview.setVisibility(View.GONE);
            listview.setAdapter(new CommentsItemsAdapter(comment));
        } else {
            noreview.setVisibility(View.VISIBLE);
            listview.setAdapter(null);
        }
        llreview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the review screen through the host's setFragment, passing along the item
                // id given at construction.
                context.setFragment(new LeaveACommentActivity(context, Item_id));
            }
        });

        return v;
    }


    class CommentsItemsAdapter extends BaseAdapter {
        Typeface font;
        Typeface font_light;
        ArrayList<Comment> comment;

        /**
         * Both typefaces are loaded from the app's assets when the adapter is built;
         * createFromAsset throws if a font file is missing.
         */
        public CommentsItemsAdapter(ArrayList<Comment> comment) {
            this.comment = comment;
            font = Typeface.createFromAsset(
                    context.getAssets(), "fonts/HelveticaNeueLTPro-Roman.otf");

            font_light = Typeface.createFromAsset(
                    context.getAssets(), "fonts/HelveticaNeueLTPro-Lt.otf");
        }

        @Override
        public int getCount() {
            Log.d(TAG, "review size" + comment.size());
            return comment.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows read the list by position, so no item object or stable id is exposed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call; convertView is not reused.
            View v = inflater.inflate(R.layout.single_comment_item, null, false);
            TextView tvAuthorName = (TextView) v.findViewById(R.id.tvAuthorName);
            tvAuthorName.setText(comment.get(position).author);
            TextView tvdate = (TextView) v.findViewById(R.id.tvDate);
            tvdate.setText(comment.get(position).date_added);
            TextView tvReview = (TextView) v.findViewById(R.id.tvCommentContent);
            tvReview.setText(comment.get(position).text);
            RatingBar rbCommnetRating = (RatingBar) v.findViewById(R.id.rbCommnetRating);

            // The rating arrives as a string and is parsed here: "4.5" gives 4.5 stars. A
            // non-numeric string throws NumberFormatException, and a null one throws
            // NullPointerException.
            float rating = Float.parseFloat(comment.get(position).rating);
            rbCommnetRating.setRating(rating);
            return v;
        }
    }
}
