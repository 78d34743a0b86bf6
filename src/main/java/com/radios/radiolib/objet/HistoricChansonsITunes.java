/*
 * Wraps the HISTORIC array of ChansonITunes, empty by default rather than null.
 */
package com.radios.radiolib.objet;

public class HistoricChansonsITunes {
    public ChansonITunes[] HISTORIC = new ChansonITunes[0];
}
