/*
 * Supplies the app's parts to the player service base: its WsApi, its Android Auto service and the
 * radio stored for the alarm. createWsApi is also where myBddParam is opened, so getRadioAlarm
 * works only after createWsApi has run.
 */
package com.brivano.utils;

import com.brivano.lituanie.R;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.AndroidAutoService;
import com.radios.radiolib.utils.MyPlayerServiceAbstract;
import com.radios.radiolib.utils.WsApiBase;

public class MyPlayerService extends MyPlayerServiceAbstract {

    MyBddParam myBddParam;

    @Override
    protected WsApiBase createWsApi() {
        myBddParam = new MyBddParam(new MyBdd(this).getLink());
        // The identifier sent with API calls comes from MyBddParam.
        return new WsApi(this, getString(R.string.type_radio), myBddParam.getIdentifiant(this));
    }

    @Override
    protected AndroidAutoService createAndroidAutoService() {
        return new MyAndroidAutoService(this);
    }

    @Override
    protected UneRadio getRadioAlarm() {
        return myBddParam.getAlarm().radio;
    }
}
