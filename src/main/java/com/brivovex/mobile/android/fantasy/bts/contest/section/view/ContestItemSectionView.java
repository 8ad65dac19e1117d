/*
 * Inflates a contest card and fills it from a Contest in setData. The title and description are
 * set directly, and the prize gets a bold coloured label rendered through Html.fromHtml. The image
 * loads through ImageHelper with this view's Handler, and the status description fills the last
 * text line. The info area is hidden only in the PRE state; tapping it opens the rules URL in
 * WebViewActivity when one is present. A null contest leaves every view as it was.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.section.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.activity.WebViewActivity;
import com.brivovex.mobile.android.fantasy.bts.contest.model.Contest;
import com.brivovex.mobile.android.fantasy.bts.contest.section.IContestSection;
import com.brivovex.mobile.android.fantasy.bts.util.ImageHelper;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

public class ContestItemSectionView extends RelativeLayout implements IContestSection {

    private static final String TAG = ContestItemSectionView.class.getSimpleName();
    //View

    TextView contestTitleView;
    TextView contestDescView;
    TextView contestPrizeView;
    TextView contestOtherInfoView;
    ImageView contestImageView;
    ImageView infoImageView;
    View infoView;
    /**
     * Passed to ImageHelper.setImage for loading the contest image.
     */
    Handler mHandler = new Handler();

    public ContestItemSectionView(Context context) {
        super(context);

        // Inflating with this as the root attaches the layout's children, so the findViewById
        // calls below find them inside this view.
        LayoutInflater.from(context).inflate(R.layout.view_contest_item_section, this);

        contestTitleView = (TextView)findViewById(R.id.contest_title_view);
        contestDescView = (TextView)findViewById(R.id.contest_description_view);
        contestPrizeView = (TextView)findViewById(R.id.contest_prize_view);
        contestOtherInfoView = (TextView)findViewById(R.id.contest_other_info_view);
        contestImageView = (ImageView)findViewById(R.id.contest_image_view);
        infoImageView = (ImageView)findViewById(R.id.contest_info_imageview);
        infoView = findViewById(R.id.contest_info_view);
    }

    @Override
    public void setData(final Contest contest) {

        if(contest != null) {

            // Logs the full JSON of each contest that gets bound.
            LogHelper.i(TAG,contest.toJSON().toString());

            contestTitleView.setText(contest.getTitle());
            contestDescView.setText(contest.getDescription());

            // Prize, image and status text are set only when non-empty. Otherwise the views are
            // cleared.
            if (!TextUtils.isEmpty(contest.getPrize())) {
                setPrizeTextView(contest.getPrize());
            } else {
                contestPrizeView.setText("");
            }

            if (!TextUtils.isEmpty(contest.getContestImageUrl())) {
                ImageHelper.setImage(contestImageView, contest.getContestImageUrl(), mHandler);
            } else {
                // Clearing the drawable keeps an image from an earlier setData call from remaining
                // when the URL is empty.
                contestImageView.setImageDrawable(null);
            }

            // Only the PRE state hides the info area; every other state shows it.
            if(contest.getCurrentState() == Contest.ContestState.PRE){
                infoView.setVisibility(View.GONE);
                infoImageView.setVisibility(View.GONE);
            }else{
                infoView.setVisibility(View.VISIBLE);
                infoImageView.setVisibility(View.VISIBLE);
            }

            // Set on every call and captures this contest, so a later setData replaces it with one
            // bound to the new contest.
            infoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is read at click time; a null or empty URL makes the tap do nothing.
                    String url = contest.getGameRulesUrl();
                    if (!TextUtils.isEmpty(url)) {
                        // "Rules" is passed to WebViewActivity.newIntent together with the rules
                        // URL.
                        Intent webIntent = WebViewActivity.newIntent(getContext(), "Rules", url);
                        getContext().startActivity(webIntent);
                    }
                }
            });

            if(!TextUtils.isEmpty(contest.getContestStatusDescription())) {
                contestOtherInfoView.setText(contest.getContestStatusDescription());
            } else {
                contestOtherInfoView.setText("");
            }
        }
    }

    private void setPrizeTextView(String value) {
        // The label is bold with a fixed colour and is followed by the raw value; Html.fromHtml
        // turns the markup into styled text.
        String prize = "<b><font color=\"#00501F\">Prize:</font></b> " + value;
        contestPrizeView.setText(Html.fromHtml(prize));
    }
}
