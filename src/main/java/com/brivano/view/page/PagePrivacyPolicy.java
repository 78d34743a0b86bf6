/*
 * Shows the privacy-policy overlay: the constructor finds its views, applies the activity's bold
 * and regular typefaces and makes the close icon hide the page. Each setDisplayed(true) makes root
 * visible first and then starts a WrapperGetPolicy fetch, whose HTML result is rendered into
 * tv_text_message, so the earlier text stays until the new result arrives.
 */
package com.brivano.view.page;

import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;
import com.radios.radiolib.utils.WsApiBase;
import com.radios.radiolib.wrapper.WrapperGetPolicy;

public class PagePrivacyPolicy
{
    WsApiBase api;
    MainActivity mMainActivity;
    View root;
    TextView tv_text_privacy;
    TextView tv_text_message;
    ImageView iv_close;

    public PagePrivacyPolicy(View root, MainActivity activity, WsApiBase api)
    {
        this.api=api;
        this.mMainActivity=activity;
        this.root=root;
        // swallow clicks so they don't reach the views underneath
        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        tv_text_privacy = (TextView) this.root.findViewById(R.id.tv_text_privacy);
        // This id comes from the radiolib R class, not from this app's R.
        tv_text_message = (TextView) this.root.findViewById(com.radios.radiolib.R.id.tv_text_message);
        iv_close = (ImageView) this.root.findViewById(R.id.iv_close);

        // Lets long policy text scroll inside the TextView itself.
        tv_text_message.setMovementMethod(new ScrollingMovementMethod());
        tv_text_privacy.setTypeface(activity.mf.getDefautBold());
        tv_text_message.setTypeface(activity.mf.getDefautRegular());
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    setDisplayed(false);
            }
        });
    }


    public void setDisplayed(boolean b)
    {
        if(b) {
            root.setVisibility(View.VISIBLE);

            // A new wrapper is built each time the page opens, so the policy is fetched again on
            // every opening.
            WrapperGetPolicy w = new WrapperGetPolicy(api);
            w.setOnEvent(new WrapperGetPolicy.OnEvent() {
                @Override
                public void OnGetHtml(String result)
                {
                    tv_text_message.setText(Html.fromHtml(result));
                }
            });
            w.execute("http://api.radio.example/privacy_policy.html");
        }
        else
        {
            root.setVisibility(View.GONE);
        }
    }
}
