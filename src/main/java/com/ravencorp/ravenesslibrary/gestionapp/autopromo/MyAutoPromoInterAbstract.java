/*
 * Shows a promotion campaign as a full-screen dialog. The subclass supplies a layout and the ids
 * of its views; show inflates the layout, fills the title, message, subtitle, call to action,
 * rating text and stars from the campaign, and wires the clicks. The content and call-to-action
 * blocks open the campaign link and then close, while the close block only closes. Every lookup
 * tolerates a missing id, so a layout may leave any of these views out. The dialog field,
 * forceClose and onDismiss are inherited, and dismissing the dialog by any means reaches
 * onDismiss.
 */
package com.ravencorp.ravenesslibrary.gestionapp.autopromo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.gestionapp.MyLoadingAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.PromoInter;

public abstract class MyAutoPromoInterAbstract extends MyLoadingAbstract {
    public Campagne campagne;
    protected Context context;
    protected MyFonts myFonts;

    public MyAutoPromoInterAbstract(Campagne campagne, Context context, MyFonts myFonts) {
        this.campagne = campagne;
        this.context = context;
        this.myFonts = myFonts;
    }

    public abstract int getLayoutId();
    public abstract int getBlockCloseId();
    public abstract int getBlockContentId();
    public abstract int getBlockCtaId();
    public abstract int getCircularProgressIndicatorId();
    public abstract int getCtaId();
    public abstract int getEtoile1Id();
    public abstract int getEtoile2Id();
    public abstract int getEtoile3Id();
    public abstract int getEtoile4Id();
    public abstract int getEtoile5Id();
    public abstract int getIconeId();
    public abstract int getImageStarHalfId();
    public abstract int getImageStarId();
    public abstract int getMessageId();
    public abstract int getSousTitreId();
    public abstract int getTextNoteId();
    public abstract int getTitreDescriptionId();
    public abstract int getTitreId();

    @Override
    public void show() {
        // Inflated without a parent, so the root's own layout parameters only take effect through
        // setContentView below.
        View root = LayoutInflater.from(context).inflate(getLayoutId(), null);
        PromoInter p = campagne.promo_inter;
        setText(root, getTitreId(), p.titre, myFonts.getDefautBold());
        setText(root, getMessageId(), p.message, myFonts.getDefautRegular());
        setText(root, getSousTitreId(), p.sous_titre, myFonts.getDefautRegular());
        setText(root, getCtaId(), p.cta_text, myFonts.getDefautBold());
        // Only a positive note is shown. For example, 4.5 gives "4.5", while 0 gives an empty
        // string that setText then hides.
        setText(root, getTextNoteId(), campagne.note > 0 ? String.valueOf(campagne.note) : "", myFonts.getDefautBold());

        // Each star is full, half or hidden according to the note. For example, a note of 3.5
        // makes stars 1 to 3 full, star 4 half because 3.5 >= 3.5, and star 5 gone; a note of 0
        // hides all five.
        int[] etoiles = {getEtoile1Id(), getEtoile2Id(), getEtoile3Id(), getEtoile4Id(), getEtoile5Id()};
        for (int i = 0; i < etoiles.length; i++) {
            ImageView iv = root.findViewById(etoiles[i]);
            if (iv == null)
                continue;
            if (campagne.note >= i + 1)
                iv.setImageResource(getImageStarId());
            else if (campagne.note >= i + 0.5f)
                iv.setImageResource(getImageStarHalfId());
            else
                iv.setVisibility(View.GONE);
        }
        // Nothing is loaded in this dialog, so the progress indicator is hidden from the start.
        View progress = root.findViewById(getCircularProgressIndicatorId());
        if (progress != null)
            progress.setVisibility(View.GONE);

        // Shared by the content and call-to-action blocks. If startActivity throws, for example
        // because no app handles the link, the error is printed and the dialog still closes.
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(campagne.link)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                forceClose();
            }
        };
        setClick(root, getBlockContentId(), open);
        setClick(root, getBlockCtaId(), open);
        setClick(root, getBlockCloseId(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forceClose();
            }
        });

        // The no-title fullscreen theme makes the promotion cover the whole screen.
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(root);
        // The dismiss listener fires for a click on close as well as for a dismissal by other
        // means, so the inherited onDismiss always runs once the dialog goes away.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                MyAutoPromoInterAbstract.this.onDismiss();
            }
        });
        dialog.show();
    }

    /**
     * Hides the view when the text is null or empty and shows it otherwise, so the layout
     * collapses around absent texts.
     */
    private void setText(View root, int id, String text, Typeface typeface) {
        TextView tv = root.findViewById(id);
        if (tv == null)
            return;
        tv.setText(text);
        tv.setTypeface(typeface);
        tv.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * A missing view is skipped, so the dialog still opens when a layout lacks one of the blocks.
     */
    private void setClick(View root, int id, View.OnClickListener l) {
        View v = root.findViewById(id);
        if (v != null)
            v.setOnClickListener(l);
    }
}
