/*
 * Keeps favourite radio ids in an in-memory list. A lookup scans the whole list, and adding does
 * not check for duplicates.
 */
package com.brivano.objet;

import java.util.ArrayList;
import java.util.List;

public class Favoris {

    private List<Integer> Favoris = new ArrayList<>();

    public boolean isFav(int id) {
        for (int idFav : Favoris) {
            if (idFav == id) return true;
        }
        return false;
    }

    /**
     * Removes every matching entry, not just the first. After a removal the later items shift
     * left, so the index steps back and the bound shrinks; otherwise the next element would be
     * skipped.
     */
    public void removeFav(int id) {
        int taille = Favoris.size();
        for (int i = 0; i < taille; i++) {
            if (Favoris.get(i) == id) {
                Favoris.remove(i);
                taille--;
                i--;
            }
        }
    }

    public void addFav(int id) {
        this.Favoris.add(id);
    }


}
