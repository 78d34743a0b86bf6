/*
 * Drives a city filter bar that shows either the chosen city or a prompt, and opens a city picker
 * popup when its grey area is tapped. Each way a city gets chosen (a pick in the popup, a
 * nearest-city lookup, or the bar being displayed) writes that city's ID into the main activity's
 * radio list, or an empty string when there is none, then reloads the list and redraws the bar's
 * labels. The first time the bar is displayed, it asks for fine location permission, or reads the
 * last known location if permission is already granted. The bar starts hidden, and
 * checkCanDisplayed hides it again, closing the popup, while the category bar is shown.
 */
package com.brivano.view.bar;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;
import com.brivano.view.include.PopupVille;
import com.radios.radiolib.objet.Ville;
import com.radios.radiolib.wrapper.WrapperVilleNearest;
import com.ravencorp.ravenesslibrary.divers.MyPage;

public class BarVille extends MyPage {
    /**
     * Created on the first tap of the grey area and reused after that, so it stays null until
     * then; closePopup and checkCanDisplayed check for null before using it.
     */
    public PopupVille popupVille = null;
    MainActivity mainActivity;
    TextView tv_text;
    TextView tv_edit;
    RelativeLayout rl_gris;
    /**
     * Null means no city filter, and the radio list then receives an empty string as its city ID.
     */
    Ville villeSelected = null;

    /**
     * Set right after the first requestLocation call, whatever its outcome, so later displays
     * never ask for location again.
     */
    boolean locationAsked = false;

    public BarVille(View root, MainActivity mMainActivity, RelativeLayout container_popup_ville, RelativeLayout container_popup_ville_top) {
        super(root);
        this.mainActivity = mMainActivity;
        this.tv_text = root.findViewById(R.id.tv_text);
        this.tv_edit = root.findViewById(R.id.tv_edit);
        this.rl_gris = root.findViewById(R.id.rl_gris);

        this.rl_gris.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupVille == null)
                    popupVille = new PopupVille(mMainActivity, container_popup_ville, container_popup_ville_top, new PopupVille.OnEvent() {
                        @Override
                        public void onVilleSelected(Ville ville) {
                            villeSelected = ville;

                            // The city ID has to be written before reload() so that the reload
                            // uses the new filter.
                            mMainActivity.myListViewRadio.ville_id = villeSelected != null ? villeSelected.ID : "";
                            mMainActivity.myListViewRadio.reload();

                            refresh();
                        }
                    });

                popupVille.setDisplay(true);
            }
        });

        // Calling setDisplayed(false) hides the bar without the reload and the location request,
        // which only happen when the argument is true.
        setDisplayed(false);
    }

    public void closePopup() {
        if (popupVille != null)
            popupVille.setDisplay(false);
    }

    public void requestLocation() {
        // When permission is missing, this call only raises the system request, and the last
        // location is read here only once permission is already granted.
        if (ContextCompat.checkSelfPermission(this.mainActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this.mainActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MainActivity.LOCATION_PERMISSION_REQUEST_CODE);
        } else {
            getLastLocation();
        }
    }

    public void refresh() {
        // With no city, the edit label is hidden and the text shows the prompt in the regular
        // font; with a city, the label shows and the full city name appears in bold.
        this.tv_edit.setVisibility(villeSelected == null ? View.GONE : View.VISIBLE);

        tv_text.setTypeface(villeSelected == null ? mainActivity.mf.getDefautRegular() : mainActivity.mf.getDefautBold());
        tv_text.setText(villeSelected == null ? mainActivity.getString(R.string.look_for_a_city) : villeSelected.getComplet());
    }

    @Override
    public void setDisplayed(boolean b) {
        super.setDisplayed(b);

        //On met à jour les radio
        if (b) {
            this.mainActivity.myListViewRadio.ville_id = villeSelected != null ? villeSelected.ID : "";
            this.mainActivity.myListViewRadio.reload();
            refresh();

            if (!locationAsked) {
                requestLocation();
                locationAsked = true;
            }
        }
    }

    /**
     * Asynchronous: the callbacks run later, after this method has returned. A null location,
     * meaning the system has no cached fix, changes nothing, and a failure is only printed.
     */
    private void getLastLocation() {
        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(mainActivity);

        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            // The lookup is scoped to the code of the country selected in the
                            // app's stored parameters and receives latitude and longitude as
                            // decimal strings.
                            WrapperVilleNearest wrapperVilleNearest = new WrapperVilleNearest(mainActivity.api, mainActivity.myBddParam.getPaysSelected().CODE);
                            wrapperVilleNearest.setOnEvent(new WrapperVilleNearest.OnEventDataReceived() {
                                @Override
                                public void OnGetData(Ville villeSelected) {
                                    // The parameter shadows the field of the same name, so the
                                    // field is reached through BarVille.this.
                                    BarVille.this.villeSelected = villeSelected;
                                    mainActivity.myListViewRadio.ville_id = villeSelected != null ? villeSelected.ID : "";
                                    mainActivity.myListViewRadio.reload();
                                    refresh();
                                }

                                @Override
                                public void OnError(String error) {

                                }
                            });
                            wrapperVilleNearest.execute(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Only ever hides the bar and never shows it; if the category bar is null or not displayed,
     * nothing changes.
     */
    public void checkCanDisplayed() {
        // The city bar is hidden while the category bar is shown
        boolean can_be_hided = mainActivity.barCategorie != null && mainActivity.barCategorie.isDisplayed();
        if (can_be_hided) {
            if (popupVille != null)
                popupVille.setDisplay(false);
            setDisplayed(false);
        }
    }
}
