/*
 * Builds the remove-ads popup, with its title and description taken from string resources. The yes
 * button starts the purchase request through myInApp.askRemoveAds. Display and the no button do
 * nothing.
 */
package com.brivano.view.include;

import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;

public class PopupRemoveAds extends PopupGenericAbstract {

    public PopupRemoveAds(MainActivity mMainActivity) {
        super(mMainActivity, new OnEvent() {
            @Override
            public void onClickYes() {
                mMainActivity.myInApp.askRemoveAds();
            }

            @Override
            public void onDisplayed() {

            }

            @Override
            public void onClickNo() {

            }
        }, false, false,
                "popup_pay_no",
                "popup_pay_yes",
                "popup_pay_open");
    }

    @Override
    public String getTextTitre() {
        return mMainActivity.getString(R.string.remove_all_ads);
    }

    @Override
    public String getTextDescription() {
        return mMainActivity.getString(R.string.update_to_full_version_without_ads);
    }
}
