/*
 * Base class for yes or no popups shown in a full-screen, transparent, non-cancelable Dialog. show
 * inflates the popup layout, builds the dialog, lets init fill in the texts, fonts and listeners
 * from the subclass hooks, then displays it and fires onDisplayed. The popup closes only through a
 * tap on the background, the close icon, Yes or No; each one dismisses and clears the dialog, and
 * all but the background tap then call back. Optional analytics tags are logged only when
 * non-empty.
 */
package com.brivano.view.include;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;

public abstract class PopupGenericAbstract {
    protected OnEvent onEvent;
    View root;
    /**
     * Non-null exactly while a popup is shown; isDisplayed relies on this, and close() requires
     * it.
     */
    Dialog dialog = null;
    LinearLayout ll_include;
    String tag_yes;
    String tag_no;
    String tag_open;
    boolean avecImageBtYes;
    boolean avecImageBtNo;

    MainActivity mMainActivity;

    /**
     * The tags must not be null, since equals is called on them; an empty string turns off that
     * event.
     */
    public PopupGenericAbstract(MainActivity main, OnEvent onEvent, boolean avecImageBtYes, boolean avecImageBtNo, String tag_no, String tag_yes, String tag_open) {
        this.avecImageBtYes = avecImageBtYes;
        this.avecImageBtNo = avecImageBtNo;
        this.tag_open = tag_open;
        this.tag_yes = tag_yes;
        this.tag_no = tag_no;
        this.onEvent = onEvent;
        mMainActivity = main;
    }

    private void init() {
        final RelativeLayout rl_block = root.findViewById(R.id.rl_block);

        // The root fills the window, so a tap outside the card logs the no tag and closes, but
        // unlike the close icon it does not call onClickNo.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tag_no.equals("")) {
                    FlurryAgent.logEvent(tag_no);
                }

                close();
            }
        });

        // An empty listener on the card consumes its taps so they never reach the root's close
        // handler.
        rl_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        TextView tv_do_you = (TextView) root.findViewById(R.id.tv_do_you);
        tv_do_you.setTypeface(mMainActivity.mf.getDefautBold());
        // Titles and descriptions are parsed as HTML, so subclasses can return markup.
        tv_do_you.setText(Html.fromHtml(getTextTitre()));

        TextView tv_help = (TextView) root.findViewById(R.id.tv_help);
        tv_help.setTypeface(mMainActivity.mf.getDefautRegular());
        tv_help.setText(Html.fromHtml(getTextDescription()));

        if (getTextDescription() == null || getTextDescription().isEmpty())
            tv_help.setVisibility(View.GONE);

        TextView tv_please = root.findViewById(R.id.tv_please);
        // The default getTextDescription2 returns null, which hides this text unless a subclass
        // overrides it.
        if (getTextDescription2() == null || getTextDescription2().isEmpty()) {
            root.findViewById(R.id.tv_please).setVisibility(View.GONE);
        } else {
            tv_please.setTypeface(mMainActivity.mf.getDefautRegular());
            tv_please.setText(Html.fromHtml(getTextDescription2()));
        }

        if (!avecImageBtYes) {
            root.findViewById(R.id.iv_yes).setVisibility(View.GONE);
        }
        if (!avecImageBtNo) {
            root.findViewById(R.id.iv_no).setVisibility(View.GONE);
        }

        final TextView tv_rating_button_yes = (TextView) root.findViewById(R.id.rating_button_yes);
        tv_rating_button_yes.setTypeface(mMainActivity.mf.getDefautBold());
        tv_rating_button_yes.setText(getTextYes());

        final TextView tv_rating_button_no = (TextView) root.findViewById(R.id.rating_button_no);
        tv_rating_button_no.setTypeface(mMainActivity.mf.getDefautBold());
        tv_rating_button_no.setText(getTextNo());

        LinearLayout bt_yes = (LinearLayout) root.findViewById(R.id.ll_yes);
        bt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!tag_yes.equals("")) {
                    FlurryAgent.logEvent(tag_yes);
                }

                // Closing before the callback means isDisplayed() already returns false inside
                // onClickYes.
                close();

                onEvent.onClickYes();
            }
        });

        LinearLayout bt_no = (LinearLayout) root.findViewById(R.id.ll_no);
        bt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tag_no.equals("")) {
                    FlurryAgent.logEvent(tag_no);
                }

                close();

                onEvent.onClickNo();
            }
        });

        // The close icon acts exactly like the No button, including the onClickNo callback.
        root.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tag_no.equals("")) {
                    FlurryAgent.logEvent(tag_no);
                }

                close();

                onEvent.onClickNo();
            }
        });

        // Only the No button is hidden; the close icon stays and still calls onClickNo.
        if (!withBtNo()) {
            bt_no.setVisibility(View.GONE);
        }

        // getDescriptionView is called twice here, so an override should return the same view on
        // each call, as PopupAlertUploadLogo does.
        if (getDescriptionView() != null) {
            this.ll_include = (LinearLayout) root.findViewById(R.id.ll_include);
            this.ll_include.addView(getDescriptionView());
        }
    }

    public View getDescriptionView() {
        return null;
    }

    public abstract String getTextDescription();

    public String getTextDescription2() {
        return null;
    }

    public abstract String getTextTitre();

    public String getTextYes() {
        return mMainActivity.getString(com.radios.radiolib.R.string.yes);
    }

    public boolean withBtNo() {
        return true;
    }

    public String getTextNo() {
        return mMainActivity.getString(com.radios.radiolib.R.string.no);
    }

    public boolean isDisplayed() {
        return dialog != null;
    }

    /**
     * Must only be called while shown: a second call finds dialog null and throws a
     * NullPointerException.
     */
    public void close() {
        this.dialog.dismiss();
        this.dialog = null;
    }

    /**
     * Every call inflates a fresh root and dialog, so init wires up the new views each time.
     */
    public void show() {
        if (!tag_open.equals("")) {
            FlurryAgent.logEvent(tag_open);
        }

        root = LayoutInflater.from(mMainActivity).inflate(R.layout.popup_rating, null);

        dialog = new Dialog(mMainActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);

        // A failure while setting the window background or size is printed, and the dialog still
        // shows with its default window settings.
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.setTitle(null);
        // Not cancelable, so the back key does not dismiss the popup; only the handlers in init
        // close it.
        dialog.setCancelable(false);

        init();

        dialog.show();

        // Fired only after the dialog is shown.
        onEvent.onDisplayed();
    }

    public interface OnEvent {
        void onClickYes();

        void onClickNo();

        void onDisplayed();
    }
}
