/*
 * Holds an array of UneRadio, empty by default rather than null, and the NB_RADIOS_LIKED count.
 */
package com.brivano.objet;

import com.radios.radiolib.objet.UneRadio;

public class JsonData {
    public UneRadio[] RADIOS = new UneRadio[0];
    public int NB_RADIOS_LIKED = 0;
}
