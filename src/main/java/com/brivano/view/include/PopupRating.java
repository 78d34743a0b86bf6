/*
 * Builds the rating popup. Its title and description come from string resources, the description
 * ends with an appended escaped character, and the second description is overridden to be empty.
 * Only the yes button acts: it stores the rating flag through myBddParam and then opens the store
 * rating page through MyUtils.
 */
package com.brivano.view.include;

import android.widget.Toast;

import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;
import com.ravencorp.ravenesslibrary.divers.MyUtils;

public class PopupRating extends PopupGenericAbstract {

    public PopupRating(MainActivity mMainActivity) {
        super(mMainActivity, new OnEvent() {
            @Override
            public void onClickYes() {

                // Both steps share one try block. If opening the store fails, the flag is already
                // stored. Any exception shows a short toast instead of propagating.
                try {
                    mMainActivity.myBddParam.setRatingDone(true);
                    MyUtils.openAppRating(mMainActivity);
                } catch (Exception e) {
                    Toast.makeText(
                            mMainActivity,
                            "Could not open market, please install the market app.",
                            Toast.LENGTH_SHORT
                    ).show();
                }
            }

            @Override
            public void onDisplayed() {

            }

            @Override
            public void onClickNo() {

            }
        }, false, false,
                "rating_no",
                "rating_yes",
                "rating_open");
    }

    @Override
    public String getTextTitre() {
        return mMainActivity.getString(R.string.notre_equipe);
    }

    @Override
    public String getTextDescription() {
        return mMainActivity.getString(R.string.si_vous_aimez) + " \uD83D\uDE42";
    }

    @Override
    public String getTextDescription2() {
        return "";
    }
}
