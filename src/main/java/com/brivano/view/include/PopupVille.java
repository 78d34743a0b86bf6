/*
 * Inflates a city search panel into a container supplied by the caller. It wires a text field to a
 * RvVille list adapter, which searches as the user types or presses the search or done key.
 * Choosing a city or tapping close hides the keyboard and the container. Both report to the
 * caller's OnEvent: a choice passes the city, and close passes null. Visibility is read and set on
 * the passed container, not on the inflated view.
 */
package com.brivano.view.include;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivano.adapter.RvVille;
import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;
import com.radios.radiolib.objet.Ville;

public class PopupVille {

    View root;
    ImageView iv_close;
    EditText et_text;
    RelativeLayout container;
    RelativeLayout container_popup_ville_top;
    RecyclerView rv_histo;
    OnEvent onEvent;
    public RvVille rvVille;
    MainActivity mainActivity;

    /**
     * Receives the chosen city, or null when the panel is closed without a choice.
     */
    public interface OnEvent {
        void onVilleSelected(Ville v);
    }

    public PopupVille(MainActivity mMainActivity,
                      RelativeLayout container,
                      RelativeLayout container_popup_ville_top,OnEvent onEvent
                      ) {

        root = View.inflate(mMainActivity, R.layout.popup_ville,null);
        mMainActivity.mf.setRegularToAll(root);

        this.container = container;
        this.container_popup_ville_top = container_popup_ville_top;
        this.onEvent = onEvent;
        container.addView(root);

        iv_close = root.findViewById(R.id.iv_close);
        rv_histo = root.findViewById(R.id.rv_histo);
        et_text = root.findViewById(R.id.et_text);

        // An empty listener makes the root clickable, so taps inside the panel are consumed
        // instead of reaching the views beneath it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard();
                setDisplay(false);
                // Clearing the text fires the text watcher, which runs a search on the empty
                // string before the caller is told null.
                et_text.setText("");

                PopupVille.this.onEvent.onVilleSelected(null);
            }
        });

        rvVille = new RvVille(mMainActivity, root.findViewById(com.radios.radiolib.R.id.progressBar), new RvVille.OnEvent() {
            @Override
            public void onVilleSelected(Ville v) {
                // Here the caller is told first and the panel closes afterwards, the reverse of
                // the close button's order.
                PopupVille.this.onEvent.onVilleSelected(v);
                closeKeyboard();
                setDisplay(false);
            }
        });
        rv_histo.setAdapter(rvVille);
        rv_histo.setLayoutManager(new LinearLayoutManager(mMainActivity));

        initEditText();

        // closeKeyboard reads this field, so it must be set before any listener runs. The
        // listeners only fire after the constructor returns.
        this.mainActivity = mMainActivity;
    }

    /**
     * Clears focus first, then hides the keyboard using the field's window token with no hide
     * flags.
     */
    public void closeKeyboard() {
        et_text.clearFocus();
        InputMethodManager imm =
                (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
    }


    public void setDisplay(boolean display) {

        if (display) {
            container.setVisibility(View.VISIBLE);
            // Showing the panel puts focus in the field so typing goes straight into the search.
            et_text.requestFocus();

        } else {
            container.setVisibility(View.GONE);
        }
    }

    public boolean isVisible() {
        return container.getVisibility() == View.VISIBLE;
    }


    private void initEditText() {

        et_text.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    closeKeyboard();
                    rvVille.search(et_text.getText().toString());
                }

                // Returning false leaves the action unconsumed, so the system's default handling
                // still runs after the search.
                return false;
            }
        });

        et_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every text change starts a search, including changes made in code. Pressing search
            // or done therefore repeats the search already made on the last change.
            @Override
            public void afterTextChanged(Editable s) {
                rvVille.search(et_text.getText().toString());
            }
        });
    }
}
