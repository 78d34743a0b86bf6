/*
 * Stores app settings and cached data in the key-value parameter store of BddParam, each under one
 * of the integer keys declared below. Flags are kept as the strings "1" or "0", counters as
 * decimal strings read back with Integer.valueOf, and objects such as the radio list, country,
 * alarm and song history as Gson JSON. The getters for JSON-backed objects build a fresh object
 * when parsing yields null, and several string getters pass a default to getParam.
 */
package com.brivano.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.brivano.objet.JsonData;
import com.radios.radiolib.objet.ChansonITunes;
import com.radios.radiolib.objet.HistoricChansonsITunes;
import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.objet.Pays;
import com.radios.radiolib.objet.TabPays;
import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.divers.BddParam;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class MyBddParam extends BddParam {
	/**
	 * Each setting needs its own key; two settings sharing a key would overwrite each other in the
	 * store.
	 */
	public static final int POSITION_COURANTE = 0;
	public static final int SEARCH_TEXT = 1;
	public static final int DATE_MAJ_RADIO = 2;
	public static final int NB_LAUNCH = 3;
	public static final int DATE_PUB = 4;
	public static final int HAS_RATING = 5;
	public static final int COOKIE_MESSAGE = 6;
	public static final int RADIO_JSON = 7;
	public static final int HISTORIC_CHANSONS_ITUNES = 8;
	public static final int PAYS_SELECTED = 9;
	public static final int LIST_PAYS = 10;
	public static final int NIGHT_MODE = 11;
	public static final int OBJ_ALARM = 12;
	public static final int ONGLET_ORDER_SELECTED = 13;
	public static final int SORT_BY = 14;
	public static final int ORDER_BY = 15;
	public static final int ADS_REMOVED = 16;
	public static final int PARAM_GESTION_APP = 17;
	public static final int POPUP_PODCAST_DONE = 18;

	/**
	 * Falls back to "POPULAR", and a stored "TRENDING" is also returned as "POPULAR", so callers
	 * never receive "TRENDING".
	 */
	public String getOngletOrderSelected(){
		String lastOnglet = getParam(ONGLET_ORDER_SELECTED, "POPULAR");

		if(lastOnglet.equals("TRENDING")){
			lastOnglet = "POPULAR";
		}

		return lastOnglet;
	}

	public void setOngletOrderSelected(String value){
		setParam(ONGLET_ORDER_SELECTED, value);
	}

	public void setPosition(int position){
		setParam(POSITION_COURANTE, position);
	}

	@Override
	public void resetNbLaunchWithoutClick() {
		// Key 10007 (10000+7) lies outside the 0 to 18 range of the named keys, so this counter
		// cannot collide with them.
		setParam(10000+7,0);
	}

	@Override
	public void addNbLaunchWithoutClick() {
		// Read, add one, write back: a stored "4" becomes 5.
		setParam(10000+7,getNbLaunchWithoutClick()+1);
	}

	@Override
	public int getNbLaunchWithoutClick() {
		// "0" is the fallback handed to getParam; a non-numeric stored string makes
		// Integer.valueOf throw NumberFormatException.
		return Integer.valueOf(getParam(10000+7, "0"));
	}

	public void AddNbLaunch(){
		setParam(NB_LAUNCH, getNbLaunch() + 1);
	}

	@Override
	public int getNbLaunch(){
		return Integer.valueOf(getParam(NB_LAUNCH, "0"));
	}

	@Override
	public boolean isRatingDone(){
		// True only for the exact string "1", the value setRatingDone(true) writes.
		return getParam(HAS_RATING).equals("1");
	}

	public void setRatingDone(boolean value){
		if(value)
			setParam(HAS_RATING, "1");
		else
			setParam(HAS_RATING, "0");
	}

	public boolean isNightMode(){
		return getParam(NIGHT_MODE).equals("1");
	}

	public void setNightMode(boolean value){
		if(value)
			setParam(NIGHT_MODE, "1");
		else
			setParam(NIGHT_MODE, "0");
	}

	public List<ChansonITunes> getHistoricChanonsITunes(){
		// The fallback is the JSON of an empty HistoricChansonsITunes, so a first read goes
		// through the same parse as a saved history.
		String st = getParam(HISTORIC_CHANSONS_ITUNES, new Gson().toJson(new HistoricChansonsITunes()));

		HistoricChansonsITunes historicChansonsITunes = new Gson().fromJson(st, HistoricChansonsITunes.class);

		// Copying into an ArrayList gives callers a resizable list; the list from Arrays.asList
		// alone has a fixed size.
		return new ArrayList<ChansonITunes>(Arrays.asList(historicChansonsITunes.HISTORIC));
	}

	public void setHistoricChanonsITunes(List<ChansonITunes> listChansons){
		HistoricChansonsITunes historicChansonsITunes = new HistoricChansonsITunes();
		// HISTORIC is an array, so the list is converted first; the whole history is then
		// rewritten as one JSON string.
		historicChansonsITunes.HISTORIC = listChansons.toArray(new ChansonITunes[listChansons.size()]);
		setParam(HISTORIC_CHANSONS_ITUNES, new Gson().toJson(historicChansonsITunes));
	}

	public MyBddParam(SQLiteDatabase db) {
		super(db);
	}

	public void setSearchText(String text){
		setParam(SEARCH_TEXT, text);
	}

	public String getSearchText(){
		return getParam(SEARCH_TEXT, "");
	}

	public void setListeRadio(JsonData jsonData){
		// Written with WsApi.ListeRadioToJson but read back by getJsonData with Gson, so both must
		// agree on the JSON shape.
		setParam(RADIO_JSON, WsApi.ListeRadioToJson(jsonData));
	}

	/**
	 * Returns a non-null JsonData: an empty stored string keeps the fresh instance, and a null
	 * RADIOS becomes an empty array. If Gson yields null, reading data.RADIOS throws, the
	 * exception is printed and swallowed, and the check after the try substitutes a new JsonData.
	 */
	public JsonData getJsonData(){
		JsonData data = new JsonData();

		try{
			String st = getParam(RADIO_JSON);
			if(!st.equals("")){
				data = new Gson().fromJson(st, JsonData.class);
			}
			if(data.RADIOS == null){
				data.RADIOS = new UneRadio[0];
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		if(data == null){
			data = new JsonData();
		}

		return data;
	}

	public void setDateMajRadio(){
		setParam(DATE_MAJ_RADIO, generateDateMajRadio());
	}

	public String generateDateMajRadio(){
		Calendar calendar = Calendar.getInstance();

		// Calendar.MONTH is zero-based and is joined to the day with no separator: 5 March gives
		// month 2 and day 5, so "25". setDateMajRadio and setDatePub both store this stamp.
		return String.valueOf(calendar.get(Calendar.MONTH)) + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
	}

	public String getDateMajRadio(){
		return getParam(DATE_MAJ_RADIO);
	}

	public void setDatePub(){
		setParam(DATE_PUB, generateDateMajRadio());
	}

	public String getDatePub(){
		return getParam(DATE_PUB);
	}

	public Pays getPaysSelected(){
		// Gson returns null for empty or null input, and that result is replaced by a default
		// Pays.
		Pays pays = new Gson().fromJson(getParam(PAYS_SELECTED), Pays.class);

		if(pays == null){
			pays = new Pays();
		}

		return pays;
	}

	public void setPaysSelected(Pays pays){
		setParam(PAYS_SELECTED, new Gson().toJson(pays));
	}

	public ObjAlarm getAlarm(){
		ObjAlarm oblAlarm = new Gson().fromJson(getParam(OBJ_ALARM), ObjAlarm.class);

		if(oblAlarm == null){
			oblAlarm = new ObjAlarm();
		}

		return oblAlarm;
	}

	public void setAlarm(ObjAlarm alarm){
		setParam(OBJ_ALARM, new Gson().toJson(alarm));
	}

	public TabPays getPays(){
		TabPays tabPays = new Gson().fromJson(getParam(LIST_PAYS), TabPays.class);

		if(tabPays == null){
			tabPays = new TabPays();
		}

		return tabPays;
	}

	public void setPays(TabPays tabPays){
		setParam(LIST_PAYS, new Gson().toJson(tabPays));
	}

	public void setCookieMessage(){
		setParam(COOKIE_MESSAGE, "1");
	}

	public boolean isCookieMessageDone(){
		return getParam(COOKIE_MESSAGE).equals("1");
	}

	@Override
	public String getIdentifiant(Context context) {
		// Appends "_v6" to the identifier built by BddParam, so this identifier always differs
		// from the inherited one.
		return super.getIdentifiant(context)+"_v6";
	}

	public void setSortBy(String sort){
		setParam(SORT_BY, sort);
	}
	public String getSortBy(){
		// Defaults to sorting by date, in descending order per getOrderBy.
		return getParam(SORT_BY, "SORT_BY_DATE");
	}
	public void setOrderBy(String sort){
		setParam(ORDER_BY, sort);
	}
	public String getOrderBy(){
		return getParam(ORDER_BY, "desc");
	}

	public boolean isAdsRemoved(){
		return getParam(ADS_REMOVED).equals("1");
	}

	public void setAdsRemoved(boolean value){
		// Same "1"/"0" encoding as the other boolean flags, read back by isAdsRemoved.
		setParam(ADS_REMOVED, value ? "1" : "0");
	}

	public ParamGestionApp getParamGestionApp(){
		ParamGestionApp param = new Gson().fromJson(getParam(PARAM_GESTION_APP), ParamGestionApp.class);

		if(param == null){
			param = new ParamGestionApp();
		}

		return param;
	}

	public void setParamGestionApp(ParamGestionApp param){
		setParam(PARAM_GESTION_APP, new Gson().toJson(param));
	}

	public boolean isPopupPodcastDone(){
		return getParam(POPUP_PODCAST_DONE).equals("1");
	}

	public void setPopupPodcastDone(boolean value){
		setParam(POPUP_PODCAST_DONE, value ? "1" : "0");
	}
}
