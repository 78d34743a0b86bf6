/*
 * Base activity exposing player and myInApp as public fields for other classes to reach;
 * subclasses supply the list view, how a radio is played and the banner check.
 */
package com.radios.radiolib.utils;

import androidx.appcompat.app.AppCompatActivity;

import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.divers.MyInApp;
import com.ravencorp.ravenesslibrary.gestionapp.MyRecyclerView;

public abstract class MyMainActivity extends AppCompatActivity {
    public MyPlayerAbstract player;
    public MyInApp myInApp;

    public abstract MyRecyclerView getListView();

    public abstract void playRadio(UneRadio radio);

    public abstract void checkDisplayBanner();
}
